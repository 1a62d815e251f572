/*
 * Defines the base for chainable tasks: a cancel flag, hooks a subclass can override for unhandled
 * exceptions, for showing a finished task's data and for the end of a whole chain, plus
 * TaskChainResult. TaskChainResult is the value a finishing task returns to say what data it
 * produced and which task, if any, runs next. SingleTask and BatchTask build these results in
 * their response handlers.
 */
package com.selvivo.kca;

/**
 * This task is the base class for chained KCA tasks.
 * @param <T> the type of state object
 */
public abstract class BaseTask<T, C>
{
    /**
     * Starts false and is only ever set to true by cancel; nothing here clears it, so a canceled
     * task stays canceled.
     */
    private boolean isCanceled;  // If this task has been marked as canceled

    /**
     * Method for handling a KCA exception that was unable to be handled automatically.
     * @param ex The exception
     * @return true if the exception was handled, false if should continue handling
     */
    public boolean handleException(Exception ex)
    {
        // The default declines every exception, so unless a subclass overrides this, the caller is
        // told to keep handling it.
        return false;
    }

    /**
     * Method for doing UI changes and actions after this task has succeeded.
     * @param taskData the state object from this task
     */
    public void doDisplayTaskData(T taskData) { }

    /**
     * Called after the task and any chained tasks have succeeded.
     * @param chainData the chain data of the final task result
     */
    public void onChainSuccess(C chainData)
    {

    }

    /**
     * Marks this task as canceled.
     */
    public void cancel()
    {
        isCanceled = true;
    }

    /**
     * @return If this task has been marked as canceled
     */
    public boolean isCanceled()
    {
        return isCanceled;
    }

    /**
     * An object wrapper for passing both the returned task data and next chained task from a task that has
     * just succeeded.
     */
    @SuppressWarnings({"rawtypes"})
    public static class TaskChainResult<T, C>
    {
        // Raw type so that any task, whatever its own type parameters, can follow this one in the
        // chain.
        final BaseTask nextTask;
        final T taskData;
        final C chainData;

        /**
         * Constructor for a task chain result when the task data and next task are known.
         * @param taskData The task data. May be null.
         * @param nextTask The next task. May be null
         */
        public TaskChainResult(T taskData, BaseTask nextTask)
        {
            this.taskData = taskData;
            this.nextTask = nextTask;
            // A result built with a next task carries no chain data, so a result never holds both
            // a next task and chain data.
            this.chainData = null;
        }

        /**
         * Constructor for a task chain result when the task data is known and there is no next task.
         * A chainData is what is propagated down and returned in the onChainSuccess method.
         * @param taskData the task data
         * @param chainData the completion data for onChainSuccess
         */
        public TaskChainResult(T taskData, C chainData)
        {
            this.taskData = taskData;
            this.chainData = chainData;
            // Chain data marks the end of the chain, so the next task is forced to null here.
            this.nextTask = null;
        }

        /**
         * Constructor for a task chain result when only the next task is known.
         * @param nextTask The next task
         */
        public TaskChainResult(BaseTask nextTask)
        {
            this.nextTask = nextTask;
            this.taskData = null;
            this.chainData = null;
        }

        /**
         * @return The task data. May be null.
         */
        public T getTaskData()
        {
            return this.taskData;
        }

        /**
         * @return the data to pass to the onChainSuccess method. May be null.
         */
        public C getChainData()
        {
            return this.chainData;
        }

        /**
         * @return The next task. May be null.
         */
        public BaseTask getNextTask()
        {
            return nextTask;
        }
    }
}
