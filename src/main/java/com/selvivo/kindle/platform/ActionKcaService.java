/*
 * Supplies the KcaService used for user-triggered actions that change backend state. newInstance
 * asks an injected profile provider whether the account is connected. It returns either this class
 * or the nested InactionKcaService, which refuses every execute and shows a sign-up dialog
 * instead. Executed tasks first get analytics page and component names stamped on their requests.
 * They are then wrapped so that a ProgressViewStateManager moves through loading and then success
 * or error, but only while the fragment is visible. defaultHandleException turns errors into a
 * retry dialog that re-executes the same task.
 */
package com.selvivo.kindle.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Map;

import javax.inject.Inject;

/**
 * The starting point for constructing KcaTasks that manipulate the state of the Goodreads
 * backend.  Handles errors by showing a retry dialog while the fragment is visible.
 */
public class ActionKcaService extends GktKcaService implements KcaService
{
    private final static Log LOG = new Log("GR.Kca.Gkt.Action");

    /**
     * Used for visibility checks before any view manager update and as the source of the analytics
     * page name.
     */
    private final Fragment fragment;

    /**
     * Checks the connection on every call with a freshly injected ConnectionTest, so the choice
     * reflects the provider's answer at that moment.
     */
    public static ActionKcaService newInstance(KcaService baseKcaService, Activity activity, GoodFragment fragment)
    {
        ActionTaskService.ConnectionTest connectionTester = new ActionTaskService.ConnectionTest();
        MyApplication.getInstance().getGoodreadsAppComponent().inject(connectionTester);

        // Both results share ActionKcaService's type, so callers cannot tell them apart until an
        // execute shows the sign-up dialog.
        return connectionTester.currentProfileProvider.isGoodreadsConnected()
                ? new ActionKcaService(baseKcaService, activity, fragment)
                : new InactionKcaService(baseKcaService, activity, fragment);
    }

    private ActionKcaService(KcaService kcaService, Context context, Fragment fragment)
    {
        super(kcaService, context, false);
        this.fragment = fragment;
    }

    /**
     * An ActionTaskService on the same base service, activity and fragment, for widgets that run
     * task-service tasks.
     */
    public ActionTaskService toActionTaskService(String pageName)
    {
        return ActionTaskService.newInstance(kcaService, (Activity) context, fragment, pageName);
    }

    /**
     * Executes the task without a progress view manager.
     */
    @Override
    @Deprecated
    public void execute(KcaSingleTask kcaTask)
    {
        // Goes straight to the private overload, so no analytics are stamped and no progress view
        // is updated.
        execute(kcaTask, null);
    }

    /**
     * Executes the task without a progress view manager.
     */
    @Override
    @Deprecated
    public void execute(KcaBatchTask kcaTask)
    {
        execute(kcaTask, null);
    }

    /**
     * Actions shouldn't do anything automatically with errors; the user is shown a retry
     * dialog if the fragment is still visible.
     */
    @Override
    protected void defaultHandleException(Exception e, KcaTask kcaTask)
    {
        // The exception is not shown; the dialog gets no title and no view manager, so a retry
        // started from it updates no progress view.
        defaultExceptionHandling(null, kcaTask, this, null, fragment);
    }

    /**
     * Executes an Action, and changes the state of the given progressViewManager correspondingly.
     */
    public void execute(KcaSingleTask kcaTask, ProgressViewStateManager taskViewManager, String componentName)
    {
        // Analytics are written onto the request object before execution, so they are still there
        // if the same task is retried.
        setAnalyticsMetrics(kcaTask, componentName);
        execute(kcaTask, taskViewManager);
    }

    /**
     * Executes an Action, and changes the state of the given progressViewManager correspondingly.
     */
    private void execute(KcaSingleTask kcaTask, final ProgressViewStateManager taskViewManager)
    {
        // onLoading runs before the task is handed on, so progress is shown even if the result
        // arrives quickly.
        if (taskViewManager != null)
        {
            taskViewManager.onLoading();
        }

        final DelegateKcaSingleTask myTask = new DelegateKcaSingleTask(kcaTask)
        {
            @Override
            public void onSuccess(KcaResponse response)
            {
                if (taskViewManager != null)
                {
                    // isVisible is false once the fragment is hidden or detached, so a result
                    // arriving after the user left is only logged.
                    if (fragment.isVisible())
                    {
                        taskViewManager.onSuccess();
                    }
                    else
                    {
                        LOG.d(DataClassification.NONE, false, "Action succeeded, but no longer visible");
                    }
                }
                // Runs after the view update and regardless of visibility, so the super
                // implementation's success handling always happens.
                super.onSuccess(response);
            }

            @Override
            public boolean handleException(final Exception e)
            {
                if (taskViewManager != null)
                {
                    if (fragment.isVisible())
                    {
                        taskViewManager.onError();
                    }
                    else
                    {
                        LOG.d(DataClassification.NONE, false, e, "Action failed, but no longer visible", e);
                    }
                }
                // The view is set to error first, then super's result is returned unchanged.
                return super.handleException(e);
            }
        };
        // Goes to GktKcaService's execute, not this class's public overloads, so they are not
        // re-entered.
        super.execute(myTask);
    }

    /**
     * Do not use this Action KcaService to batch requests.
     *
     * @deprecated Actions should not be batched
     */
    @Deprecated
    public void execute(KcaBatchTask kcaTask, ProgressViewStateManager taskViewManager, String componentName)
    {
        setAnalyticsMetrics(kcaTask, componentName);
        execute(kcaTask, taskViewManager);
    }

    /**
     * Do not use this Action KcaService to batch requests.
     */
    private void execute(KcaBatchTask kcaTask, final ProgressViewStateManager taskViewManager)
    {
        // The throwaway Exception makes the warning carry the caller's stack trace.
        LOG.w(DataClassification.NONE, false, new Exception("For stack trace"), "Should not batch Actions");
        if (taskViewManager != null)
        {
            taskViewManager.onLoading();
        }

        // Same visibility-guarded wrapping as the single-task path, but one success or error
        // update covers the whole batch.
        final DelegateKcaBatchTask myTask = new DelegateKcaBatchTask(kcaTask)
        {
            @Override
            public void handleResponses(Map<Integer, KcaResponse> idsToResponses)
            {
                if (taskViewManager != null)
                {
                    if (fragment.isVisible())
                    {
                        taskViewManager.onSuccess();
                    }
                    else
                    {
                        LOG.d(DataClassification.NONE, false, "Action succeeded, but no longer visible");
                    }
                }
                super.handleResponses(idsToResponses);
            }

            @Override
            public boolean handleException(Exception e)
            {
                if (taskViewManager != null)
                {
                    if (fragment.isVisible())
                    {
                        taskViewManager.onError();
                    }
                    else
                    {
                        LOG.d(DataClassification.NONE, false, e, "Action failed, but no longer visible");
                    }
                }
                return super.handleException(e);
            }
        };

        super.execute(myTask);
    }

    private void setAnalyticsMetrics(KcaSingleTask kcaTask, String componentName)
    {
        // A plain Fragment, which InactionKcaService's constructor accepts, gets nothing stamped.
        // A GoodFragment always adds the page name, and the component name only when it is
        // non-null.
        if (fragment instanceof GoodFragment)
        {
            String applicationPageName = ((GoodFragment) fragment).getAnalyticsPageName();
            kcaTask.getRequest().getAnalytics().addApplicationPageName(applicationPageName);
            if (componentName != null)
            {
                kcaTask.getRequest().getAnalytics().setComponentName(componentName);
            }
        }
    }

    /**
     * Batch counterpart: every request in the map gets the same names; for example, three requests
     * each receive the page name once.
     */
    private void setAnalyticsMetrics(KcaBatchTask kcaTask, String componentName)
    {
        if (fragment instanceof GoodFragment)
        {
            String applicationPageName = ((GoodFragment) fragment).getAnalyticsPageName();
            Map<Integer, GrokServiceRequest> requests = kcaTask.getRequestsToPerform();
            for (GrokServiceRequest request : requests.values())
            {
                request.getAnalytics().addApplicationPageName(applicationPageName);
                if (componentName != null)
                {
                    request.getAnalytics().setComponentName(componentName);
                }
            }
        }
    }

    /**
     * Static so the retry listener can reach the private execute overloads of the service passed
     * in. When the fragment is not visible nothing happens, so the error is dropped without any
     * message.
     */
    public static void defaultExceptionHandling(String dialogTitle, final KcaTask kcaTask, final ActionKcaService kcaService, final ProgressViewStateManager taskViewManager, Fragment fragment)
    {
        if (fragment.isVisible())
        {
            // The inherited context field supplies both the dialog and its string resources.
            Context context = kcaService.context;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (dialogTitle != null)
            {
                builder.setTitle(dialogTitle);
            }

            builder.setMessage(context.getString(R.string.error_message_generic));

            // A null listener still closes the dialog, because AlertDialog buttons dismiss it
            // after a click by default.
            builder.setNeutralButton(context.getString(R.string.close), null);

            builder.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Retry passes the same task object back through the private overload, which
                    // wraps it again and calls onLoading on the given view manager if there is
                    // one.
                    if (kcaTask instanceof KcaBatchTask)
                    {
                        kcaService.execute((KcaBatchTask) kcaTask, taskViewManager);
                    }
                    else
                    {
                        kcaService.execute((KcaSingleTask) kcaTask, taskViewManager);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Returned by newInstance when no account is connected; all four public execute overloads are
     * replaced, so no request is sent.
     */
    public static class InactionKcaService extends ActionKcaService
    {
        private Activity activity;

        public InactionKcaService(KcaService kcaService, Activity activity, Fragment fragment)
        {
            super(kcaService, activity, fragment);
            this.activity = activity;
        }

        @Override
        public void execute(KcaSingleTask task)
        {
            handleUnauthorizedExecuteAttempt(null);
        }

        @Override
        public void execute(KcaBatchTask task)
        {
            handleUnauthorizedExecuteAttempt(null);
        }

        @Override
        public void execute(KcaSingleTask task, ProgressViewStateManager taskViewManager, String componentName)
        {
            handleUnauthorizedExecuteAttempt(taskViewManager);
        }

        @Override
        public void execute(KcaBatchTask task, ProgressViewStateManager taskViewManager, String componentName)
        {
            handleUnauthorizedExecuteAttempt(taskViewManager);
        }

        /**
         * Cancels the view manager, if one was passed, instead of setting it to error, then
         * prompts the user to sign up.
         */
        private void handleUnauthorizedExecuteAttempt(ProgressViewStateManager progressViewStateManager)
        {
            if (progressViewStateManager != null)
            {
                progressViewStateManager.onCancel();
            }

            UiUtils.displaySignUpCancelDialog(activity, R.string.error_message_unlinkedAccount_signUp, false);
        }
    }

    /**
     * Holder for field injection, so newInstance can read the current profile provider without
     * injecting the service itself.
     */
    public static class ConnectionTest
    {
        @Inject
        public ICurrentProfileProvider currentProfileProvider;
    }
}
