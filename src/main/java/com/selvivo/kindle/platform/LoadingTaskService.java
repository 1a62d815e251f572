/*
 * Gives SingleTask and BatchTask chains run through TaskService the same page cycle of loading,
 * loaded and notice with retry. Each execute overload marks the page loading, then wraps the task
 * so that onChainSuccess marks the page loaded before the original task's chain callback runs.
 * Failures go through defaultExceptionHandling, which shows a notice whose retry button resubmits
 * the task through the given TaskService. The parent is built with true as its third argument.
 */
package com.selvivo.kindle.platform;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.view.View;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AndroidUtils;

public class LoadingTaskService extends TaskService{
    private static final Log LOG = new Log("GR.Task.Loading");

    /**
     * Shared with callers through the getter; all tasks run through this service drive this one
     * page state.
     */
    private final LoadingViewStateManager loadingViewStateManager;

    public LoadingTaskService(KcaService kcaService, Context context, LoadingViewStateManager loadingViewStateManager) {
        this(kcaService, context, loadingViewStateManager, null);
    }

    public LoadingTaskService(KcaService kcaService, Context context, LoadingViewStateManager loadingViewStateManager, String analyticsPageName) {
        super(kcaService, context, true, analyticsPageName);
        this.loadingViewStateManager = loadingViewStateManager;
    }

    public LoadingViewStateManager getLoadingViewStateManager() {
        return loadingViewStateManager;
    }

    public <T, C> void execute(final SingleTask<T, C> task) {
        // Loading is set before the wrapper exists, so the page is in the loading state even if
        // execution fails at once.
        loadingViewStateManager.onPageLoading();

        DelegateSingleTask<T, C> myTask = new DelegateSingleTask<T, C>(task) {

            @Override
            public void onChainSuccess(C chainData) {
                // Marked loaded before the original task's callback, so the task can fill its
                // views on a page that is already visible.
                loadingViewStateManager.onPageLoaded();
                task.onChainSuccess(chainData);
            }
        };

        super.execute(myTask);
    }

    public <T, C> void execute(final BatchTask<T, C> task) {
        loadingViewStateManager.onPageLoading();

        DelegateBatchTask<T, C> myTask = new DelegateBatchTask<T, C>(task) {

            @Override
            public void onChainSuccess(C chainData) {
                loadingViewStateManager.onPageLoaded();
                task.onChainSuccess(chainData);
            }
        };

        super.execute(myTask);
    }

    @Override
    protected
    void
    defaultHandleException(final Exception exception, final BaseTask task) {
        // Passes this service as the retry target, so a retry runs through the same loading
        // wrappers.
        defaultExceptionHandling(context, this, loadingViewStateManager, exception, task);
    }

    /**
     * Set the loading view state of the LoadingActivity to {@link LoadingViewState.NOTICE} and apply
     * a retry action to the UI elements of the {@link LoadingViewStub.NoticeView}.
     *
     * @param Context context - the context last selected.
     * @param TaskService taskService - the taskService that you will use to execute the retry action
     * @param LoadingViewStateManager loadingViewStateManager - the LoadingViewStateManager to use to manage the GRLoadingContainer.
     * @param Exception exception - the exception that initiated the failure.
     * @param BaseTask task - the task that will be executed upon selection of the retry view UI element.
     */
    public static void defaultExceptionHandling(final Context context,
                                                final TaskService taskService,
                                                final LoadingViewStateManager loadingViewStateManager,
                                                final Exception exception,
                                                final BaseTask task) {
        // One listener serves both notice variants below.
        View.OnClickListener retryButtonOnClickListener = createRetryListener(loadingViewStateManager, taskService, task);

        // Connected or connecting means the service is blamed, with the empty-book image; no
        // connection shows the connectivity message with the wifi image.
        if(AndroidUtils.isConnectedOrConnecting(context)) {
            loadingViewStateManager.setOnPageNotice(R.drawable.empty_book, null,
                    context.getResources().getString(R.string.error_message_goodreads_unavailable_read_book),
                    retryButtonOnClickListener);
        } else {
            loadingViewStateManager.setOnPageNotice(R.drawable.wifi, null,
                    context.getResources().getString(R.string.error_message_connectivity),
                    retryButtonOnClickListener);
        }

        try {
            // The IllegalStateException is caught so an error screen that cannot be shown costs
            // only a warning.
            loadingViewStateManager.onPageNotice();
        } catch (IllegalStateException e) {
            String screenName;
            // The screen name is the current fragment's class in MainActivity, the current step's
            // class name in NewUserActivity, and the context's class otherwise.
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                GoodFragmentManager fragmentStrategy = mainActivity.getFragmentStrategy();
                Fragment currentFragment = fragmentStrategy.getCurrentFragment();

                screenName = currentFragment.getClass().getName();
            } else if (context instanceof NewUserActivity) {
                NewUserActivity activity = (NewUserActivity) context;
                screenName = activity.getCurrentNuxStepClassName();
            } else {
                screenName = context.getClass().getName();
            }
            LOG.w(DataClassification.NONE, false, e, "Exception inflating NoticeView Stub. Fragment name: " + screenName);

        }

        // Logged on every call, including after the warning above.
        LOG.i(DataClassification.NONE, false, exception, "defaultExceptionHandling");
    }

    /**
     * Returns an OnClickListener that executes the retry action when the retry view UI element is interacted with in a view.
     * @param loadingViewStateManager - the loading view state manager to set into a loading state.
     * @param taskService - the task service to use to execute the original task
     * @param task - the task to execute upon interacting with the retry view UI element
     */
    public static View.OnClickListener createRetryListener(final LoadingViewStateManager loadingViewStateManager,
                                                      final TaskService taskService,
                                                      final BaseTask task) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on click so the notice gives way to loading before the task is resubmitted.
                loadingViewStateManager.onPageLoading();
                // Anything that is not a BatchTask is cast to SingleTask to select the matching
                // execute overload.
                if (task instanceof BatchTask) {
                    taskService.execute((BatchTask)task);
                } else {
                    taskService.execute((SingleTask)task);
                }
            }
        };
    }
}
