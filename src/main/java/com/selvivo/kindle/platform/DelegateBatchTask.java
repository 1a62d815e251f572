/*
 * A generic BatchTask that forwards every call to the wrapped task, including the TaskChainResult
 * from handleResponses. Subclasses override just the calls they want to intercept and call super
 * to pass them on. The one exception is onResponse, which throws, because responses are expected
 * to arrive through handleResponses. No state is kept apart from the wrapped task.
 */
package com.selvivo.kindle.platform;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;

import java.util.Map;

/**
 * Wraps an existing BatchTask, allowing subclasses to override only the methods they wish.
 */
abstract class DelegateBatchTask<T, C> extends BatchTask<T, C> {

    /**
     * The constructor does not check this for null; a null task would only fail on the first
     * forwarded call.
     */
    private final BatchTask<T, C> delegated;

    /**
     * Constructs a DelegateBatchTask wrapping an existing BatchTask
     * @param delegated the wrapped task, all method calls are propagated to it
     */
    protected DelegateBatchTask(BatchTask<T, C> delegated) {
        this.delegated = delegated;
    }

    /**
     * Retrieves the wrapped task
     */
    protected BatchTask getDelegatedTask() {
        // This is the same instance passed to the constructor, exposed with the raw BatchTask
        // type.
        return delegated;
    }

    @Override
    public Map<Integer, GrokServiceRequest> getRequestsToPerform() {
        return delegated.getRequestsToPerform();
    }

    @Override
    public Map<Integer, GrokServiceRequest> getRequestsDebug() {
        return delegated.getRequestsDebug();
    }

    @Override
    public BaseTask.TaskChainResult<T, C> handleResponses(Map<Integer, KcaResponse> responsesById) {
        // The delegate's own response handling, including any onResponse it calls itself, runs
        // from here.
        return delegated.handleResponses(responsesById);
    }

    @Override
    public BaseTask.TaskChainResult<T, C> onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean successful) {
        // A call that reaches this wrapper's onResponse is rejected with
        // UnsupportedOperationException instead of being forwarded.
        throw new UnsupportedOperationException("onResponse of a delegate was not expected to be called");
    }

    @Override
    public void doDisplayTaskData(T data) {
        delegated.doDisplayTaskData(data);
    }

    @Override
    public void onChainSuccess(C data) {
        delegated.onChainSuccess(data);
    }

    @Override
    public boolean handleException(Exception ex) {
        return delegated.handleException(ex);
    }

    @Override
    public boolean isCanceled() {
        return delegated.isCanceled();
    }

    @Override
    public void cancel() {
        delegated.cancel();
    }

}
