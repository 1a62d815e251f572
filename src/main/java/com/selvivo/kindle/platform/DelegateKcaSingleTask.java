/*
 * A KcaSingleTask that forwards success, exception, extra success codes and cancellation to the
 * wrapped task. The superclass is built from the wrapped task's request, so whichever service
 * executes the wrapper performs the same request. Subclasses intercept calls and use super to pass
 * them on.
 */
package com.selvivo.kindle.platform;

import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;

import java.util.Set;

/**
 * Wraps an existing KcaSingleTask, allowing subclasses to override only the methods they wish.
 */
public abstract class DelegateKcaSingleTask extends KcaSingleTask {

    private final KcaSingleTask delegated;

    /**
     * Constructs a DelegateKcaSingleTask wrapping an existing KcaSingleTask
     * @param delegated the wrapped task, all method calls are propagated to it
     */
    protected DelegateKcaSingleTask(KcaSingleTask delegated) {
        // The request and return-response flag are read from the delegate before it is stored. A
        // null delegate therefore throws here, before any field is set.
        super(delegated.getRequest(), delegated.isReturnResponse());
        this.delegated = delegated;
    }

    /**
     * Retrieves the wrapped task
     */
    protected KcaSingleTask getDelegatedTask() {
        return delegated;
    }

    @Override
    public void onSuccess(KcaResponse kcaResponse) {
        delegated.onSuccess(kcaResponse);
    }

    @Override
    public Set<Integer> getAdditionalSuccessfulCodes() {
        // Forwarding this means the wrapper treats the same extra status codes as success that the
        // original task does.
        return delegated.getAdditionalSuccessfulCodes();
    }

    @Override
    public boolean handleException(Exception ex) {
        return delegated.handleException(ex);
    }

    @Override
    public void cancel() {
        delegated.cancel();
    }

    @Override
    public boolean isCanceled() {
        // Cancellation state lives only in the delegate, so canceling either the wrapper or the
        // original task is seen by both.
        return delegated.isCanceled();
    }

}
