/*
 * Wraps caller tasks in proxy objects, submits them to the KcaService and keeps the proxies in a
 * set so they can all be cancelled at once. When a proxy gets its response, it leaves the set and
 * runs cleanup. If it was cancelled with stopping on, it does nothing more; otherwise it hands the
 * response to the wrapped task. If that task returns a next task, the proxy wraps it in a new
 * proxy linked to itself and to the chain's root, submits it, and the root's task gets the final
 * chain data when a step returns no next task. Failures climb from a proxy to its parent and on up
 * to the root, then reach handleException, which probes the profile link on a 401 and otherwise
 * calls the subclass's defaultHandleException.
 */
package com.selvivo.kindle.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.kindle.restricted.ResponseBodyPolicy;
import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.utils.UiUtils;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The superclass of all task services. A task service is an entry point that provides execution of
 * tasks.
 */
public abstract class TaskService {
    private static final Log LOG = new Log("GR.TaskService");

    /**
     * Every task submitted through this service, including chained follow-ups and the 401
     * profile-link probe, goes to this one KcaService instance.
     */
    protected final KcaService kcaService;
    /**
     * Used to build the quit and retry dialogs shown after a 401, so it must be able to host an
     * AlertDialog.
     */
    protected Context context;

    /**
     * Page name stamped on the analytics of every request this service executes; may be null.
     */
    protected final String analyticsPageName;


    /**
     * A CancelableTask is something that proxies a Task from an external source and allows it
     * to be canceled if needed.
     */
    private interface CancelableTask {
        void cancel();
        BaseTask getTask();
    	/**
    	 * cancelAll calls this before cancel(), so any callback that arrives later reads the new
    	 * flag when it decides whether to skip the wrapped task's handlers.
    	 */
    	void setStopIfCanceled(boolean stopIfCanceled);
    }

    /**
     * The default action for whether or not the service will attempt to execute tasks that
     * have been canceled.
     */
    private boolean defaultStopIfCanceled;

    /**
     * Holds tasks that are executing so they can be cancelled. Only contains tasks constructed
     * by this service. Tasks remove themselves once they succeed or fail.
     */
    private Set<CancelableTask> executingCancelableTasks;

    /**
     * stopCanceledByDefault seeds the stopIfCanceled field of every proxy built afterwards; it is
     * only assigned here, so it stays fixed for the life of the service.
     */
    public TaskService(KcaService kcaService, Context context, boolean stopCanceledByDefault) {
        this(kcaService, context, stopCanceledByDefault, null);
    }

    public TaskService(KcaService kcaService, Context context, boolean stopCanceledByDefault, String analyticsPageName) {
        this.kcaService = kcaService;
        this.context = context;
        this.executingCancelableTasks = new HashSet<CancelableTask>();
        this.defaultStopIfCanceled = stopCanceledByDefault;
        this.analyticsPageName = analyticsPageName;
    }

    /**
     * Points the dialogs of this service at a new activity, e.g. after a retained fragment is
     * attached again.
     */
    public void setActivityContext(Context context) {
        this.context = context;
    }

    /**
     * Stamps the page name and, when non-null, the component name on the analytics of every
     * request of the task.
     */
    protected static void setAnalyticsMetrics(BaseTask task, String pageName, String componentName) {
        Collection<GrokServiceRequest> requests = task instanceof SingleTask
                ? Collections.singleton(((SingleTask) task).getRequest())
                : ((BatchTask) task).getRequestsToPerform().values();
        for (GrokServiceRequest request : requests) {
            request.getAnalytics().addApplicationPageName(pageName);
            if (componentName != null) {
                request.getAnalytics().setComponentName(componentName);
            }
        }
    }

    public <T, C> void executeWithComponentName(SingleTask<T, C> task, String componentName) {
        setAnalyticsMetrics(task, analyticsPageName, componentName);
        execute(task);
    }

    /**
     * True while some tracked proxy has not yet reached onSuccess, handleResponses or
     * handleException and has not been cancelled; the 401 probe task is never added to the set, so
     * it does not count.
     */
    public boolean isExecutingTasks() {
        return !this.executingCancelableTasks.isEmpty();
    }

    /**
     * Cancel all currently executing tasks.
     * Note: this may not actually cause the task to immediately stop. It really just prevents
     * any specific handlers from being called.
     */
    public void cancelAll() {
    	cancelAll(this.defaultStopIfCanceled);
    }

    /**
     * For each tracked proxy, the flag is set before cancel() is called, so a late callback sees
     * it. With stopIfCanceled false, a cancelled task's handlers still run if its response
     * arrives.
     */
    public void cancelAll(boolean stopIfCanceled){
        for (Iterator<CancelableTask> it = this.executingCancelableTasks.iterator(); it.hasNext();) {
            CancelableTask task = it.next();
            task.setStopIfCanceled(stopIfCanceled);
            task.cancel();
            // Cleanup runs here with IOExceptionOccurred false. A proxy's own callbacks call
            // cleanup before they check for cancellation, so the same task can be cleaned up a
            // second time if its response still comes back.
            cleanup(task.getTask(), false);
            // Removing through the iterator lets the set be emptied while it is being walked.
            it.remove();
        }
    }

    /**
     * Cleanup code that runs when a tracked task finishes, fails or is canceled.
     * @param task the task relevant to the cleanup
     * @param IOExceptionOccurred whether an exception occurred
     */
    protected void cleanup(BaseTask task, boolean IOExceptionOccurred) {}

    /**
     * Handles an exception that the generic recovery in handleException did not handle.
     * @param ex The exception that happened.
     * @param t The task that had the exception
     */
    protected abstract void defaultHandleException(Exception ex, BaseTask t);

    /**
     * Every call builds a new proxy, so submitting the same task twice gives two tracked proxies
     * that finish independently. The new proxy has no parent and becomes the root of any chain
     * that follows.
     */
    public <T, C> void execute(SingleTask<T, C> task) {
        setAnalyticsMetrics(task, analyticsPageName, null);
    	SingleTaskProxy<T, C> wrapper = new SingleTaskProxy<T, C>(task);
        this.executingCancelableTasks.add(wrapper);
        this.kcaService.execute(wrapper);
    }

    public <T, C> void execute(BatchTask<T, C> task) {
        setAnalyticsMetrics(task, analyticsPageName, null);
    	BatchTaskProxy<T, C> wrapper = new BatchTaskProxy<T, C>(task);
        this.executingCancelableTasks.add(wrapper);
        this.kcaService.execute(wrapper);
    }

    /**
     * Your first point of contact when you get an exception. First this will try to handle a
     * 401 response, then it will call defaultHandleException.
     */
    public final void handleException(Exception ex, BaseTask t) {
        // A 401 is always reported as handled here, even though the real decision is made later
        // when the profile-link probe answers; defaultHandleException is then not called for it.
        if (!handleIf401(ex, t)) {
        	defaultHandleException(ex, t);
        }
    }

    /**
     * Registers a proxy that a parent already built and linked, without wrapping it again, so the
     * parentTask and rootTask links it carries are kept.
     */
    private void execute(SingleTaskProxy task) {
        this.executingCancelableTasks.add(task);
        this.kcaService.execute(task);
    }

    private void execute(BatchTaskProxy task) {
        this.executingCancelableTasks.add(task);
        this.kcaService.execute(task);
    }

    private boolean handleIf401(Exception e, BaseTask t) {
        LOG.v(DataClassification.CONFIDENTIAL, true, e, "in handleIf401");
        // Only a KcaVolleyException that carries HTTP 401 takes this path; any other exception, or
        // another status code, returns false so the subclass handler runs.
        if (e instanceof KcaVolleyException && ((KcaVolleyException)e).getHttpStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LOG.i(DataClassification.NONE, false, "Unhandled 401 response...");
            final BaseTask task = t;
            final GetProfileLinkRequest request = new GetProfileLinkRequest();
            // The profile-link response is asked for raw, since only its status code is read
            // below.
            request.setResponseBodyPolicy(ResponseBodyPolicy.RETURN_RAW);
            KcaSingleTask profileLinkTask = new KcaSingleTask(request) {
                public void onSuccess(KcaResponse response) {
                    // A 404 from the profile link is treated as the account really being
                    // unauthorized, so the app offers only the quit dialog.
                    if (response.getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        UiUtils.displayUnauthorizedQuitDialog(context);
                    } else {
                        LOG.w(DataClassification.NONE, false, "Request returned 401, but profilelink returned: %d", response.getHttpStatusCode());
                        // Any other successful code means the original 401 cannot be explained, so
                        // the user gets the generic dialog with retry or close.
                        doDialogForStrangeAuthSequence(task);
                    }
                }
                
                // A failed probe is logged and treated like an unexplained 401; returning true
                // stops the probe's own error path from going further.
                public boolean handleException(Exception ex) {
                	LOG.w(DataClassification.CONFIDENTIAL, true, ex, "Request returned 401, but profilelink returned non-404");
                	doDialogForStrangeAuthSequence(task);
                    return true;
                }
            };
            // Marking 404 as a success code sends a 404 probe result to onSuccess above instead of
            // to handleException.
            profileLinkTask.setAdditionalSuccessfulCodes(new Integer[] { HttpURLConnection.HTTP_NOT_FOUND });
            // The probe goes straight to kcaService and is not added to executingCancelableTasks,
            // so cancelAll does not cancel it.
            this.kcaService.execute(profileLinkTask);
            return true;
        }
        return false;
    }

    private void doDialogForStrangeAuthSequence(final BaseTask task) {
        // Both Close and dismissing the dialog clear the cache and exit the app; only Retry keeps
        // it running.
        AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
        adb.setMessage(R.string.error_message_generic);
        adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.clearCache();
                MyApplication.exitApplication();
            }
        });
        adb.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry clears the cache and resubmits the original wrapped task through the
                // public execute, so it starts again as a new root with a fresh proxy. Any parent
                // chain it used to belong to is not rebuilt.
                MyApplication.clearCache();
                if (task instanceof SingleTask) {
                    execute((SingleTask) task);
                } else if (task instanceof BatchTask) {
                    execute((BatchTask) task);
                } else {
                    // Only SingleTask and BatchTask can be retried; any other BaseTask makes the
                    // retry click throw.
                    throw new RuntimeException("Unknown KcaTask type in doDialogForStrangeAuthSequence");
                }
            }
        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyApplication.clearCache();
                MyApplication.exitApplication();
            }
        });
        AlertDialog ad = adb.create();
        // Touching outside is disabled because that would fire the cancel listener and exit the
        // app; the back key can still cancel the dialog.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }


    /**
     * Inner class that wraps BatchTasks and handles interacting with this task service.
     * The user should not see this class at all. Instead, this wrapper forwards calls
     * to the delegate safely while monitoring for exceptions thrown, and tracks the
     * chain of work so that it can be canceled.
     */
    private class BatchTaskProxy<T, C> extends KcaBatchTask implements CancelableTask {
        private final BatchTask<T, C> delegated;
        /**
         * Taken from the service default when the proxy is built, and changed only by cancelAll
         * through setStopIfCanceled.
         */
        private boolean stopIfCanceled = defaultStopIfCanceled;

        // The most root task request in a chain of work. If no chaining occurs,
        // this will equal this proxy.
        private KcaTask rootTask;

        // The task that links to this chain of work. For root tasks, it is null.
        private KcaTask parentTask;

        /* It is expected that you are calling execute() using the outer class, not through
         * the proxies explicitly.*/
        protected BatchTaskProxy(BatchTask<T, C> task) {
            super();
            this.delegated = task;
        }

        @Override
		public BaseTask getTask() {
        	return this.delegated;
        }
        
        @Override
        public void setStopIfCanceled(boolean stop) {
        	this.stopIfCanceled = stop;
        }

        @Override
        public Map<Integer, GrokServiceRequest> getRequestsToPerform() {
            // Requests come straight from the wrapped task, which decides what this batch sends.
            return this.delegated.getRequestsToPerform();
        }

        @Override
        public Map<Integer, GrokServiceRequest> getRequestsDebug() {
            return this.delegated.getRequestsDebug();
        }

        @Override
        public void handleResponses(Map<Integer,KcaResponse> responses) {
            // The proxy untracks itself and runs cleanup before anything else, so the set shrinks
            // and cleanup runs even when the rest of this callback is skipped for cancellation.
            executingCancelableTasks.remove(this);
            cleanup(delegated, false);
            if (stopIfCanceled && isCanceled()) {
            	// We already removed ourselves from the active list, so a canceled task is
            	// simply ignored from here on.
            	return;
            }
            BaseTask.TaskChainResult<T, C> next;
            try {
                // If the wrapped task throws, this proxy's handleException gets the error, which
                // may pass it to the parent and on up the chain; no follow-up task is started.
                next = this.delegated.handleResponses(responses);
            }  catch (Exception e) {
                LOG.e("batch", DataClassification.NONE, false, e, "Exception in handleResponses");
                handleException(e);
                return;
            }
            BaseTask.TaskChainResult<T, C> next2 = next;
            // A null result means this step has no follow-up task, no task data and no chain data.
            BaseTask nextTask = next2 != null ? next2.getNextTask() : null;

            // Only call onChainSuccess on the root once the chain is complete.
            if (this.parentTask == null) {
                // A proxy with no parent is the root of its chain. Children get rootTask from
                // their parent before they run, so every proxy in the chain points to the same
                // root.
                this.rootTask = this;
            }

            // Chained tasks are wrapped in proxies that point back to this task and the
            // root of the chain.
            if (nextTask != null) {
                // The follow-up is wrapped according to its type and submitted before this step's
                // data is displayed. A follow-up of any other type is silently dropped, and the
                // chain then ends here.
                if (nextTask instanceof SingleTask) {
                    SingleTaskProxy<?, ?> proxy = new SingleTaskProxy((SingleTask) nextTask);
                    proxy.parentTask = this;
                    proxy.rootTask = this.rootTask;
                    execute(proxy);
                } else if (nextTask instanceof BatchTask) {
                    BatchTaskProxy<?, ?> proxy = new BatchTaskProxy((BatchTask) nextTask);
                    proxy.parentTask = this;
                    proxy.rootTask = this.rootTask;
                    execute(proxy);
                }
            }

            // Each step's task data is displayed by that step's own task, even in the middle of a
            // chain.
            T data = next2 != null ? next2.getTaskData() : null;
            this.doDisplayTaskData(data);
            // The chain ends at the first step that returns no next task. That step's chain data
            // goes to the root task. For example, if root A chains to B and B returns chain data X
            // with no next task, A's task gets onChainSuccess(X).
            if (nextTask == null) {
                C chainData = next2 != null ? next2.getChainData() : null;
                if (this.rootTask instanceof SingleTaskProxy) {
                    ((SingleTaskProxy) this.rootTask).onChainSuccess(chainData);
                } else if (this.rootTask instanceof BatchTaskProxy) {
                    ((BatchTaskProxy) this.rootTask).onChainSuccess(chainData);
                } else {
                    throw new RuntimeException("Unknown KcaTask proxy type present as root of this chain.");
                }
            }

        }
        
        @Override
        public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean exception) {
        	// Responses for this proxy come through handleResponses; any call to onResponse
        	// throws.
        	throw new UnsupportedOperationException("onResponse of a delegate was not expected to be called");
        }

        @Override
        public boolean handleException(Exception e) {
            // As in handleResponses, untracking and cleanup (here with IOExceptionOccurred true)
            // happen before the cancellation check. When a failure climbs up a chain, each
            // parent's cleanup therefore runs again with true.
            executingCancelableTasks.remove(this);
            cleanup(delegated, true);
            if (stopIfCanceled && isCanceled()) {
            	// We already removed ourselves from the active list, so a canceled task is
            	// simply ignored from here on.
            	return true;
            }
            // One error tracepoint is emitted for each proxy that gets this far, so a failure that
            // climbs through three proxies emits three.
            emitTrapzErrorTracepoint();
            try {
                // The wrapped task gets the first chance. If it throws while handling, the throw
                // is logged and the error is treated as unhandled.
                if (this.delegated.handleException(e)) {
                    return true;
                }
            } catch (Exception e2) {
                LOG.e("batch", DataClassification.NONE, false, "batch", e2, "Exception in task's handleException");
            }
            if (this.parentTask != null) {
                // Unhandled errors move to the parent proxy, which asks its own task and may pass
                // them on again. For example, if C fails in a chain A→B→C and no task handles it,
                // the service receives it together with A's task.
                return this.parentTask.handleException(e);
            } else {
                // Only the root reaches the service-level handler, and it reports the error as
                // handled.
                TaskService.this.handleException(e, this.delegated);
                return true;
            }
        }

        public void doDisplayTaskData(T data) {
            try {
                this.delegated.doDisplayTaskData(data);
            } catch (Exception e2) {
                LOG.e("batch", DataClassification.NONE, false, "batch", e2, "Exception in task's doDisplayTaskData");
                // A throw while displaying data goes through this proxy's full error path, so it
                // can also climb to the parent and then the service.
                handleException(e2);
            }
        }

        /**
         * It is necessary to have a special onChainSuccess for ourselves that delegates
         * to our true instance in case we are the root task in a chain.
         */
        public void onChainSuccess(C data) {
            // Called on the root proxy by whichever proxy ends the chain, so the root's own task
            // gets the chain data even though another step produced it.
            this.delegated.onChainSuccess(data);
        }

        @Override
        public void cancel() {
            this.delegated.cancel();
        }

        @Override
        public boolean isCanceled() {
            return this.delegated.isCanceled();
        }
}

    /**
     * Inner class that wraps SingleTasks and handles interacting with this task service.
     * The user should not see this class at all. Instead, this wrapper forwards calls
     * to the delegate safely while monitoring for exceptions thrown, and tracks the
     * chain of work so that it can be canceled.
     */
    private class SingleTaskProxy<T, C> extends KcaSingleTask implements CancelableTask {
        private final SingleTask<T, C> delegated;
        private boolean stopIfCanceled = defaultStopIfCanceled;

        // The most root task request in a chain of work. If no chaining occurs,
        // this will equal this proxy.
        private KcaTask rootTask;

        // The task that links to this chain of work. For root tasks, it is null.
        private KcaTask parentTask;

        /* It is expected that you are calling execute() using the outer class, not through
         * the proxies explicitly.*/
        protected SingleTaskProxy(SingleTask<T, C> task) {
            // The request and return-response flag are read from the wrapped task once, at wrap
            // time; later changes on the task do not reach this proxy.
            super(task.getRequest(), task.isReturnResponse());
            this.delegated = task;
        }
        
        @Override
		public BaseTask getTask() {
        	return this.delegated;
        }
        
        @Override
        public void setStopIfCanceled(boolean stop) {
        	this.stopIfCanceled = stop;
        }

        @Override
        public void onSuccess(KcaResponse response) {
            // Untracking and cleanup come before the cancellation check, so both happen even when
            // the rest of this callback is skipped.
            executingCancelableTasks.remove(this);
        	cleanup(this.delegated, false);
            if (stopIfCanceled && isCanceled()) {
            	// We already removed ourselves from the active list, so a canceled task is
            	// simply ignored from here on.
            	return;
            }
            BaseTask.TaskChainResult<T, C> next;
            try {
                // Same chain handling as BatchTaskProxy.handleResponses: a throw here goes to
                // handleException and no follow-up is started.
                next = this.delegated.onSuccess(response);
            }  catch (Exception e) {
                LOG.e("single", DataClassification.NONE, false, e, "Exception in handleResponses");
                handleException(e);
                return;
            }
            BaseTask.TaskChainResult<T, C> next2 = next;
            BaseTask nextTask = next2 != null ? next2.getNextTask() : null;

            // Only call onChainSuccess on the root once the chain is complete.
            if (this.parentTask == null) {
                // No parent means this proxy is the root, and it will later receive
                // onChainSuccess.
                this.rootTask = this;
            }

            // Chained tasks are wrapped in proxies that point back to this task and the
            // root of the chain.
            if (nextTask != null) {
                // The follow-up is submitted before this step's data is displayed; other task
                // types are dropped, which ends the chain at this step.
                if (nextTask instanceof SingleTask) {
                    SingleTaskProxy<?, ?> proxy = new SingleTaskProxy((SingleTask) nextTask);
                    proxy.parentTask = this;
                    proxy.rootTask = this.rootTask;
                    execute(proxy);
                } else if (nextTask instanceof BatchTask) {
                    BatchTaskProxy<?, ?> proxy = new BatchTaskProxy((BatchTask) nextTask);
                    proxy.parentTask = this;
                    proxy.rootTask = this.rootTask;
                    execute(proxy);
                }
            }

            // If this step ends the chain, its chain data is sent to the root's task right after
            // its own task data is displayed.
            T data = next2 != null ? next2.getTaskData() : null;
            this.doDisplayTaskData(data);
            if (nextTask == null) {
                C chainData = next2 != null ? next2.getChainData() : null;
                if (this.rootTask instanceof SingleTaskProxy) {
                    ((SingleTaskProxy) this.rootTask).onChainSuccess(chainData);
                } else if (this.rootTask instanceof BatchTaskProxy) {
                    ((BatchTaskProxy) this.rootTask).onChainSuccess(chainData);
                } else {
                    throw new RuntimeException("Unknown KcaTask proxy type present as root of this chain.");
                }
            }
            
        }

        /**
         * It is necessary to have a special onChainSuccess for ourselves that delegates
         * to our true instance in case we are the root task in a chain.
         */
        public void onChainSuccess(C data) {
            this.delegated.onChainSuccess(data);
        }

        @Override
        public boolean handleException(Exception e) {
            // Same failure path as the batch proxy: untrack, cleanup with true, then skip if
            // cancelled with stopping on.
            executingCancelableTasks.remove(this);
            cleanup(this.delegated, true);
            if (stopIfCanceled && isCanceled()) {
            	// We already removed ourselves from the active list, so a canceled task is
            	// simply ignored from here on.
            	return true;
            }
            emitTrapzErrorTracepoint();
            try {
                // A true result from the wrapped task stops the error here, and the parent and
                // service never see it.
                if (this.delegated.handleException(e)) {
                    return true;
                }
            } catch (Exception e2) {
                LOG.e("single", DataClassification.NONE, false, "single", e2, "Exception in task's handleException");
            }
            // An unhandled error climbs to the parent proxy, and from the root it goes to
            // TaskService.handleException.
            if (this.parentTask != null) {
                return this.parentTask.handleException(e);
            } else {
                TaskService.this.handleException(e, this.delegated);
                return true;
            }
        }

        public void doDisplayTaskData(T data) {
            try {
                this.delegated.doDisplayTaskData(data);
            } catch (Exception e2) {
                LOG.e("batch", DataClassification.NONE, false, "batch", e2, "Exception in task's doDisplayTaskData");
                // A throw while displaying data goes through the full error path above, including
                // climbing to the parent.
                handleException(e2);
            }
        }

        @Override
        public void cancel() {
            this.delegated.cancel();
        }

        @Override
        public boolean isCanceled() {
            return this.delegated.isCanceled();
        }
        
        @Override
        public Set<Integer> getAdditionalSuccessfulCodes() {
        	// Extra HTTP codes that count as success come from the wrapped task, just as the 401
        	// probe marks 404 as successful.
        	return this.delegated.getAdditionalSuccessfulCodes();
        }
    }
    
    /**
     * A failure while emitting the metric is logged and swallowed, so it never interrupts error
     * handling in the proxies.
     */
    private void emitTrapzErrorTracepoint() {
        try {
            TrapzMetrics.getInstance().getErrorsTpz().emitGenericError();
        } catch (Exception e) {
            LOG.e("Trapz", DataClassification.NONE, false, e, "Exception emitting Error tracepoint.");
        }
    }
}
