/*
 * Runs single tasks that fill one section of a page and drives a LoadingViewStateManager through
 * its loading, loaded and notice states. On failure it shows an
 * on-page notice with a retry button, not a dialog. The message depends on whether the device has
 * connectivity. Unlike ActionTaskService, the wrapped task's own handleException is never called,
 * so every failure ends up in defaultExceptionHandling.
 */
package com.selvivo.kindle.platform;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.LogUtils;

/**
 * Service that runs single tasks for a page section and shows an on-page notice with retry when one fails.
 */
public class SectionLoadingTaskService extends TaskService {

    private static final Log LOG = new Log("GR.Task.Loading.Section");

    public SectionLoadingTaskService(KcaService service, Context a, String analyticsPageName) {
        super(service, a, false, analyticsPageName);
    }

    @Override
    protected void defaultHandleException(Exception ex, BaseTask task) {
        // No view state manager is passed here, and defaultExceptionHandling acts only when one is
        // given, so this fallback shows nothing.
        defaultExceptionHandling(context, this, null, ex, task);
    }

    public <T, C> void execute(final SingleTask<T, C> task, final LoadingViewStateManager vsm) {

        if (vsm != null) {
            vsm.onPageLoading();
        }

        SingleTask<T, C> myTask = new DelegateSingleTask<T, C>(task) {
            @Override
            public void onChainSuccess(C data) {
                if (vsm != null) {
                    vsm.onPageLoaded();
                }
                super.onChainSuccess(data);
            }

            @Override
            public boolean handleException(Exception e) {
                if (vsm != null) {
                    // The section switches to its notice state here. defaultExceptionHandling
                    // below then fills in the notice content and calls onPageNotice again.
                    try {
                        vsm.onPageNotice();
                    } catch (IllegalStateException exception) {
                        LOG.w(DataClassification.NONE, false, exception,
                                "Exception inflating NoticeView Stub");
                    }
                }

                // The delegate itself is passed as the task, so the retry listener re-runs the
                // wrapper and its view state handling, not just the inner task.
                defaultExceptionHandling(context, SectionLoadingTaskService.this, vsm, e, this);
                return true;
            }
        };

        super.execute(myTask);
    }

    /**
     * Used to display a default notice element indicate task failure.
     *
     * @param context A context to access of string resources
     * @param task the {@link BaseTask} that failed execution
     * @param taskService the related {@link TaskService} that the task was attempted in
     * @param lvsm a {@link LoadingViewStateManager} the view manager to notify on retry failure
     */
    public static void defaultExceptionHandling(Context context, final TaskService taskService,
                                                final LoadingViewStateManager lvsm,
                                                final Exception e, final BaseTask task) {
        if (lvsm != null) {
            View.OnClickListener retryListener =
                LoadingTaskService.createRetryListener(lvsm, taskService, task);
            // Only the error message and retry button ids are supplied; the other three slots get
            // 0.
            LoadingViewStateManager.NoticeElements noticeElements = lvsm.new NoticeElements(
                0, 0, R.id.error_message, R.id.retry_button, 0);

            Resources res = context.getResources();
            // Offline, the notice shows the wifi icon with the connectivity message. Otherwise it
            // shows the generic message with icon 0.
            if (!AndroidUtils.isConnectedOrConnecting(context)) {
                String msg = res.getString(R.string.error_message_connectivity);
                lvsm.setOnPageNotice(R.drawable.wifi, null, msg, retryListener, noticeElements);
            } else {
                String msg = res.getString(R.string.error_message_generic);
                lvsm.setOnPageNotice(0, null, msg, retryListener, noticeElements);
            }
            // onPageNotice can throw IllegalStateException, which the log message ties to
            // inflating the notice stub. It is caught and logged with the current screen name, so
            // showing the failure does not crash the caller.
            try {
                lvsm.onPageNotice();
            } catch (IllegalStateException exception) {
                LOG.w(DataClassification.NONE, false, exception,
                        "Exception inflating NoticeView Stub. Fragment name: " +
                        LogUtils.getCurrentScreenName(context));
            }
            // The original task exception is logged at info level every time a manager is present,
            // including when the notice could not be shown.
            LOG.i(DataClassification.NONE, false, e, "defaultExceptionHandling");
        }
    }
}
