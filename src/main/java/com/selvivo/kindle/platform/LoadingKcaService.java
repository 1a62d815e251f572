/*
 * Decorates a KcaService so a whole page shows a loading state while a request runs and a notice
 * with a retry button when it fails. Each execute overload marks the page loading, then wraps the
 * task so the page is marked loaded before the original success callback runs, and passes the
 * wrapper to the parent. defaultHandleException delegates to the static defaultExceptionHandling.
 * The retry listener from that helper marks the page loading again and resubmits the failed task
 * through the given service. The static helpers take the service and the state manager as
 * arguments, so any KcaService can use them with its own LoadingViewStateManager.
 */
package com.selvivo.kindle.platform;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.view.View;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AndroidUtils;

import java.util.Map;

public class LoadingKcaService extends GktKcaService implements KcaService {
    private static final Log LOG = new Log("GR.Kca.Gkt.Loading");

    /**
     * Exposed through the getter; every task run through this service drives this same page state.
     */
    private final LoadingViewStateManager loadingViewStateManager;


    public LoadingKcaService(KcaService kcaService, Context context, LoadingViewStateManager loadingViewStateManager) {
        super(kcaService, context, false);
        this.loadingViewStateManager = loadingViewStateManager;
    }

    /**
     * The page name is accepted for the callers that pass one; this service stamps no analytics.
     */
    public LoadingKcaService(KcaService kcaService, Context context, LoadingViewStateManager loadingViewStateManager, String analyticsPageName) {
        this(kcaService, context, loadingViewStateManager);
    }

    public LoadingViewStateManager getLoadingViewStateManager() {
        return loadingViewStateManager;
    }

    /**
     * Set the page to loading and wraps the task execution in the task to make setting
     * the loaded state happen in the callback.
     * @param kcaTask
     */
    public void execute(final KcaSingleTask kcaTask) {
        // Loading is shown before the request is handed on, so during the call the page shows
        // neither old content nor an earlier notice.
        loadingViewStateManager.onPageLoading();
        DelegateKcaSingleTask myTask = new DelegateKcaSingleTask(kcaTask){
            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                // Marked loaded first, so the page has left the loading state before the task's
                // own callback updates its views.
                loadingViewStateManager.onPageLoaded();
                kcaTask.onSuccess(kcaResponse);
            }
        };
        super.execute(myTask);
    }

    /**
     * Set the page to loading and wraps the task execution in the task to make setting
     * the loaded state happen in the callback.
     * @param kcaTask
     */
    public void execute(final KcaBatchTask kcaTask) {
        loadingViewStateManager.onPageLoading();
        DelegateKcaBatchTask myTask = new DelegateKcaBatchTask(kcaTask){
            @Override
            public void handleResponses(Map<Integer, KcaResponse> responsesMap){
                // All batch responses arrive together in one map, so the page is marked loaded
                // once for the whole batch.
                loadingViewStateManager.onPageLoaded();
                kcaTask.handleResponses(responsesMap);
            };
        };
        super.execute(myTask);
    }

    /**
     * Set the loading view state of the LoadingActivity to {@link LoadingViewState.NOTICE} and apply
     * a retry action to the UI elements of the {@link LoadingViewStub.NoticeView}.
     *
     * @param exception - the exception that initiated the failure.
     * @param kcaTask - the task that will be executed upon selection of the retry view UI element.
     */
    @Override
    protected
            void
            defaultHandleException(final Exception exception, final KcaTask kcaTask) {
        // Passes this service as the one to retry with, so a retry goes through the loading
        // wrappers again.
        defaultExceptionHandling(context, this, loadingViewStateManager, exception, kcaTask);
    }



    /**
     * Set the loading view state of the LoadingActivity to {@link LoadingViewState.NOTICE} and apply
     * a retry action to the UI elements of the {@link LoadingViewStub.NoticeView}.
     * 
     * @param Context context - the context last selected.
     * @param KcaService kcaService - the kcaService that you will use to execute the retry action
     * @param LoadingViewStateManager loadingViewStateManager - the LoadingViewStateManager to use to manage the GRLoadingContainer.
     * @param Exception exception - the exception that initiated the failure.
     * @param KcaTask task - the task that will be executed upon selection of the retry view UI element.
     */
    public static void defaultExceptionHandling(final Context context,
                                                final KcaService kcaService,
                                                final LoadingViewStateManager loadingViewStateManager,
                                                final Exception exception,
                                                final KcaTask task) {
        // Built before the message is chosen because both notice variants share the same retry
        // action.
        View.OnClickListener retryButtonOnClickListener = createRetryListener(loadingViewStateManager, kcaService, task);
        
        // When a network is connected or connecting, the failure is shown as the
        // service-unavailable message with the empty-book image; otherwise the connectivity
        // message with the wifi image is shown.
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
            // Showing the notice can throw IllegalStateException. It is caught so the failure is
            // only logged, and the screen name is worked out only to say in that log line where it
            // happened.
            loadingViewStateManager.onPageNotice();
        } catch (IllegalStateException e) {
            String screenName;
            // For MainActivity the screen is the current fragment's class, for NewUserActivity the
            // current step's class name, and otherwise the context's own class.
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
            // Logged as a warning with the notice's exception attached and the screen name found
            // above.
            LOG.w(DataClassification.NONE, false, e, "Exception inflating NoticeView Stub. Fragment name: " + screenName);

        }

        // Logged at info level on every call, whether or not the notice could be shown.
        LOG.i(DataClassification.NONE, false, exception, "defaultExceptionHandling");
    }

    /**
     * Returns an OnClickListener that executes the retry action when the retry view UI element is interacted with in a view.
     * @param loadingViewStateManager - the loading view state manager to set into a loading state.
     * @param kcaService - the kca service to use to execute the original task
     * @param task - the task to execute upon interacting with the retry view UI element
     */
    public static View.OnClickListener createRetryListener(final LoadingViewStateManager loadingViewStateManager,
                                                      final KcaService kcaService,
                                                      final KcaTask task) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set right away on click so the notice is replaced at once, whichever KcaService
                // runs the retry.
                loadingViewStateManager.onPageLoading();
                // The cast picks the matching execute overload; any task that is not a
                // KcaBatchTask is treated as a KcaSingleTask.
                if (task instanceof KcaBatchTask) {
                    kcaService.execute((KcaBatchTask)task);
                } else {
                    kcaService.execute((KcaSingleTask)task);
                }
            }
        };
    }
}
