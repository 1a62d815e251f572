/*
 * Runs single tasks started by user actions. Each task is wrapped in a delegate that moves an
 * optional progress view state manager to success or error, but only while the fragment is still
 * visible. The wrapped task gets the first chance to handle an exception; if it declines, a dialog
 * offers Close and Retry. Retry sends the same task back through execute, so it is wrapped again
 * and reports to the same manager. Construction goes through newInstance. When the profile is not
 * connected to Goodreads, newInstance returns a subclass that never runs tasks and prompts sign-up
 * instead.
 */
package com.selvivo.kindle.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.amazon.kindle.restricted.webservices.grok.Analytics;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.UiUtils;

import javax.inject.Inject;

/**
 * Executes {@link SingleTask}s associated with action UI elements. On failure it shows a generic message
 * dialog offering a retry, unless the task handles the error itself.
 */
public class ActionTaskService extends TaskService {

    private static final Log LOG = new Log("GR.Task.Action");
    private final Fragment fragment;
    /**
     * The page name is applied to the analytics of every task this instance executes.
     */
    private String analyticsPageName;

    private ActionTaskService(KcaService service, Context a, Fragment containingFragment, String pageName) {
        super(service, a, false, pageName);

        this.fragment = containingFragment;
        this.analyticsPageName = pageName;
    }

    public static ActionTaskService newInstance(KcaService service, Activity a, Fragment f,
                                                String pageName) {
        ConnectionTest connectionTest = new ConnectionTest();
        MyApplication.getInstance().getGoodreadsAppComponent().inject(connectionTest);
        // The connection check happens once, at creation, so a service made while disconnected
        // keeps refusing tasks until it is replaced.
        if (!connectionTest.currentProfileProvider.isGoodreadsConnected()) {
            return new InactionTaskService(a);
        } else {
            return new ActionTaskService(service, a, f, pageName);
        }
    }

    @Override
    protected void defaultHandleException(final Exception ex, BaseTask task) {
        // This path passes no title and no view state manager, so a retry started from its dialog
        // notifies no progress view.
        ActionTaskService.defaultExceptionHandling(null, task, this, null, fragment);
    }

    /**
     * Execute an action task and display error messaging for any caught exceptions.
     *
     * @param task the task to execute
     * @param taskVsm an optional ProgressViewStateManager to notify error/success
     */
    public <T, C> void execute(final SingleTask<T, C> task,
                               final ProgressViewStateManager taskVsm,
                               String componentName) {

        // Analytics are attached before the task runs, and the retry path later reads the
        // component name back from the request's analytics.
        setAnalyticsMetrics(task, analyticsPageName, componentName);

        if (taskVsm != null) {
            taskVsm.onLoading();
        }

        // The delegate runs its view state update first and then calls the wrapped task's own
        // success callback through super.
        SingleTask<T, C> myTask = new DelegateSingleTask<T, C>(task) {
            @Override
            public void onChainSuccess(C data) {
                if (taskVsm != null) {
                    // The visibility check keeps a finished task from updating views of a fragment
                    // that is no longer shown; the task's own callback still runs.
                    if (fragment.isVisible()) {
                        taskVsm.onSuccess();
                    } else {
                        LOG.d(DataClassification.NONE, false, "Action succeeded, but no longer visible");
                    }
                }
                super.onChainSuccess(data);
            }

            @Override
            public boolean handleException(Exception ex) {
                if (taskVsm != null) {
                    if (fragment.isVisible()) {
                        taskVsm.onError();
                    } else {
                        LOG.d(DataClassification.NONE, false, ex, "Action failed, but no longer visible");
                    }
                }

                // The original task, not the wrapper, decides whether the generic dialog is
                // needed. If it returns true, no dialog appears.
                if (!task.handleException(ex)) {
                    defaultExceptionHandling(null, task, ActionTaskService.this, taskVsm, fragment);
                }

                // Returns true every time, reporting the exception as handled whether the task or
                // the dialog dealt with it.
                return true;
            }
        };

        super.execute(myTask);
    }

    /**
     * Batch form of the above; a failed batch shows the dialog with Close only.
     */
    public <T, C> void execute(final BatchTask<T, C> task,
                               final ProgressViewStateManager taskVsm,
                               String componentName) {
        setAnalyticsMetrics(task, analyticsPageName, componentName);
        if (taskVsm != null) {
            taskVsm.onLoading();
        }
        super.execute(new DelegateBatchTask<T, C>(task) {
            @Override
            public void onChainSuccess(C data) {
                if (taskVsm != null && fragment.isVisible()) {
                    taskVsm.onSuccess();
                }
                super.onChainSuccess(data);
            }

            @Override
            public boolean handleException(Exception ex) {
                if (taskVsm != null && fragment.isVisible()) {
                    taskVsm.onError();
                }
                if (!task.handleException(ex)) {
                    defaultExceptionHandling(null, task, ActionTaskService.this, taskVsm, fragment);
                }
                return true;
            }
        });
    }

    /**
     * Used to display a default message dialog to indicate task failure.
     *
     * @param title an optional dialog title
     * @param task the {@link BaseTask} that failed execution
     * @param taskService the related {@link ActionTaskService} that the task was attempted in
     * @param taskVsm a {@link ProgressViewStateManager} the view manager to notify on retry failure
     * @param containingFragment the fragment that must still be visible for the dialog to be shown
     */
    public static void defaultExceptionHandling(final String title, final BaseTask task,
                                                final ActionTaskService taskService,
                                                final ProgressViewStateManager taskVsm,
                                                Fragment containingFragment) {

        // No good can come of trying to interact when our view is gone.
        if (containingFragment.isVisible()) {
            // The dialog is built from the service's context, not the fragment's.
            final Context a = taskService.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(a);

            if (title != null) {
                builder.setTitle(title);
            }

            builder.setMessage(a.getString(R.string.error_message_generic));

            // Close has no listener, so it only dismisses the dialog.
            builder.setNeutralButton(a.getString(R.string.close), null);

            if (!(task instanceof BatchTask)) {
            builder.setPositiveButton(a.getString(R.string.retry), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface d, int which) {
                    // Only a SingleTask can be retried, so Retry is not offered for a BatchTask.
                    if (task instanceof BatchTask) {
                        throw new UnsupportedOperationException("BatchTask not supported");
                    } else {
                        SingleTask singleTask = (SingleTask) task;

                        Analytics analytics = singleTask.getRequest().getAnalytics();
                        // The component name is read back from the request's analytics under
                        // x-gr-application-component, so the retry is tagged like the first
                        // attempt.
                        taskService.execute(singleTask, taskVsm, analytics.getMetric("x-gr-application-component"));
                    }
                }
            });
            }

            builder.show();
        }
    }

    /**
     * Used when the profile is not connected. Its superclass fields, including fragment and
     * context, are all null, which is why every inherited path that needs them is bypassed by the
     * execute override.
     */
    public static class InactionTaskService extends ActionTaskService {

        private Activity activity;

        public InactionTaskService(Activity activity) {
            super(null, null, null, null);
            this.activity = activity;
        }

        @Override
        public <T, C> void execute(SingleTask<T, C> task, ProgressViewStateManager taskVsm, String componentName) {
            // The task and componentName are ignored, so nothing is sent to the service.
            handleUnauthorizedExecuteAttempt(taskVsm);
        }

        @Override
        public <T, C> void execute(BatchTask<T, C> task, ProgressViewStateManager taskVsm, String componentName) {
            handleUnauthorizedExecuteAttempt(taskVsm);
        }

        private void handleUnauthorizedExecuteAttempt(final ProgressViewStateManager progressViewStateManager) {
            if (progressViewStateManager != null) {
                // onCancel takes the progress view out of its loading state, because no success or
                // error will ever follow.
                progressViewStateManager.onCancel();
            }

            UiUtils.displaySignUpCancelDialog(activity, R.string.error_message_unlinkedAccount_signUp, false);
        }
    }

    /**
     * Filled by the app component with the current profile, for newInstance's connection check.
     */
    public static class ConnectionTest {
        @Inject
        public ICurrentProfileProvider currentProfileProvider;
    }
}
