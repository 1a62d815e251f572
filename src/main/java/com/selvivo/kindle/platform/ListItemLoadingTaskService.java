/*
 * Wraps tasks so one GoodContainer shows a loading state while a task runs, content on success and
 * a notice on failure, with no error message shown to the user. Both execute overloads set LOADING
 * before delegating to the parent. Their wrappers change the container state first and then pass
 * the callback on to the original task. The parent is built with false as its third argument, and
 * this class's default exception handler does nothing.
 */
package com.selvivo.kindle.platform;

import android.content.Context;

import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;

/**
 * A TaskService decorator that shows a loading indicator inside a GoodContainer element.
 */
public class ListItemLoadingTaskService extends TaskService {
    /**
     * Every task run through this service updates this one container, so when tasks overlap, the
     * last callback to arrive decides what it shows.
     */
    private GoodContainer container;

    public ListItemLoadingTaskService(KcaService kcaService, Context context, GoodContainer container) {
        super(kcaService, context, false);
        this.container = container;
    }

    /**
     * Set LoadingState.LOADING state and delegates super.execute
     */
    @Override
    public <T, C> void execute(SingleTask<T, C> singleTask) {

        // Set before the wrapped task is handed on, so the container shows loading for the whole
        // request.
        container.setLoadingState(LoadingState.LOADING);
        
        DelegateSingleTask<T, C> myTask = new DelegateSingleTask<T, C>(singleTask) {
            @Override
            public void onChainSuccess(C chainData) {
                // The container leaves LOADING before the original task's callback runs, so that
                // callback works on a container already showing content.
                container.setLoadingState(LoadingState.CONTENT);
                super.onChainSuccess(chainData);
            }
            
            @Override
            public boolean handleException(Exception e) {
                container.setLoadingState(LoadingState.NOTICE);
                // The original task's handler still runs, but its return value is ignored.
                super.handleException(e);
                
                // return true because we are not interested in showing any error message to the user.
                // We set the GoodContainer state to NOTICE, and that will make the internal state reflect what 
                // the user is ready to see
                return true;
            }
        };

        super.execute(myTask);
    }

    @Override
    public <T, C> void execute(BatchTask<T, C> batchTask) {
        // Same order as the single-task path: loading first, then the wrapper is built and
        // executed.
        container.setLoadingState(LoadingState.LOADING);
        
        DelegateBatchTask<T, C> myTask = new DelegateBatchTask<T, C>(batchTask) {
            @Override
            public void onChainSuccess(C chainData) {
                container.setLoadingState(LoadingState.CONTENT);
                super.onChainSuccess(chainData);
            }
            
            @Override
            public boolean handleException(Exception e) {
                container.setLoadingState(LoadingState.NOTICE);
                super.handleException(e);
                // return true because we are not interested in showing any error message to the user
                return true;
            }
        };

        super.execute(myTask);
    }

    @Override
    protected void defaultHandleException(Exception ex, BaseTask task) {
        // Left empty, so this service adds no page-level notice or retry of its own on failure.
        return;
    }

}
