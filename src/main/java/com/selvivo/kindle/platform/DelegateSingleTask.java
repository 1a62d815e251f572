/*
 * A generic SingleTask that forwards every call to the wrapped task, returning its TaskChainResult
 * from onSuccess unchanged and passing chain display and completion calls through. The superclass
 * is built from the wrapped task's request and return-response flag, so the wrapper performs the
 * same request. Subclasses override only what they need and call super to forward.
 */
package com.selvivo.kindle.platform;

import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;

import java.util.Set;

/**
 * Wraps an existing SingleTask, allowing subclasses to override only the methods they wish.
 */
abstract class DelegateSingleTask<T, C> extends SingleTask<T, C> {

    private final SingleTask<T, C> delegated;

    /**
     * Constructs a DelegateSingleTask wrapping an existing SingleTask
     * @param delegated the wrapped task, all method calls are propagated to it
     */
    protected DelegateSingleTask(SingleTask<T, C> delegated) {
        // Reading the request and flag from the delegate before it is assigned means a null
        // delegate fails here.
        super(delegated.getRequest(), delegated.isReturnResponse());
        this.delegated = delegated;
    }

    /**
     * Retrieves the wrapped task
     */
    protected SingleTask<T, C> getDelegatedTask() {
        return delegated;
    }

    @Override
    public BaseTask.TaskChainResult<T, C> onSuccess(KcaResponse kcaResponse) {
        // The chain result comes from the original task, so the chain continues exactly as it
        // would without the wrapper.
        return delegated.onSuccess(kcaResponse);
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
        // The boolean from the original task decides whether the exception is treated as handled.
        return delegated.handleException(ex);
    }

    @Override
    public Set<Integer> getAdditionalSuccessfulCodes() {
        return delegated.getAdditionalSuccessfulCodes();
    }

    @Override
    public void cancel() {
        delegated.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegated.isCanceled();
    }
}
