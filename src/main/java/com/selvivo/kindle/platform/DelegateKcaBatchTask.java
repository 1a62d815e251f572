/*
 * A KcaBatchTask that forwards every call to the wrapped task, so a subclass such as a logging or
 * tracking wrapper overrides only the calls it needs. handleResponses is the route by which
 * results reach the original task, and onResponse is final and always throws. A subclass that
 * overrides handleResponses or handleException must call super, or call the delegate directly, or
 * the original task never sees the result.
 */
package com.selvivo.kindle.platform;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;

import java.util.Map;

/**
 * Wraps an existing KcaBatchTask, allowing subclasses to override only the methods they wish.
 */
public abstract class DelegateKcaBatchTask extends KcaBatchTask {

    /**
     * This is fixed at construction; every forwarded call goes to this same task.
     */
    private final KcaBatchTask delegated;

    /**
     * Constructs a DelegateKcaBatchTask wrapping an existing KcaBatchTask
     * @param delegated the wrapped task, all method calls are propagated to it
     */
    protected DelegateKcaBatchTask(KcaBatchTask delegated) {
        this.delegated = delegated;
    }

    /**
     * Retrieves the wrapped task
     */
    protected KcaBatchTask getDelegatedTask() {
        return delegated;
    }

    @Override
    public Map<Integer, GrokServiceRequest> getRequestsToPerform() {
        return delegated.getRequestsToPerform();
    }

    @Override
    public Map<Integer, GrokServiceRequest> getRequestsDebug() {
        // Wrappers such as the debug service iterate over this map to match responses to request
        // ids.
        return delegated.getRequestsDebug();
    }

    @Override
    public void handleResponses(Map<Integer, KcaResponse> responsesById) {
        delegated.handleResponses(responsesById);
    }

    @Override
    public final void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean successful) {
        // Declaring this final means no subclass can revive it; results must travel through
        // handleResponses.
        throw new UnsupportedOperationException("onResponse of a delegate was not expected to be called");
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
