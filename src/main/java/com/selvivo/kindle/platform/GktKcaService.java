/*
 * Wraps another KcaService, putting each task inside a tracking delegate that is recorded in a set
 * while it runs. When a result or exception arrives, the delegate removes itself, calls cleanup,
 * and then, unless it was canceled with dropping enabled, delivers the result to the original
 * task. An exception the task does not handle goes to handleException. There a 401 triggers a
 * profile-link request whose outcome decides between the quit dialog and a retry-or-quit dialog,
 * and everything else goes to the subclass's defaultHandleException.
 */
package com.selvivo.kindle.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.kindle.restricted.ResponseBodyPolicy;
import com.amazon.kindle.restricted.webservices.grok.GetProfileLinkRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.utils.UiUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Communicates with the Goodreads service using the GKT (Grok Kindle Toolkit) data types and concepts.
 * Wraps another KcaService, tracks the executing tasks so they can be canceled, and routes exceptions
 * that the tasks don't handle themselves to a central handler.
 * 
 * A 401 response is examined by requesting the profilelink: a 404 from it means access is denied and
 * the unauthorized quit dialog is shown; any other result shows a dialog offering to retry the original
 * task (after clearing the cache) or to quit.
 * Subclasses may override cleanup, which is called when a task completes, fails or is canceled.
 */
public abstract class GktKcaService implements KcaService {

    private final static Log LOG = new Log("GR.Kca.Gkt");

    protected final KcaService kcaService;
    /**
     * This is kept as given, not converted to the application context, because it is used to build
     * dialogs.
     */
    protected final Context context;

    /**
     * Holds the wrappers of tasks in flight. Entries are added in execute and removed on a result,
     * an exception or cancelAll. It is a plain HashSet with no locking.
     */
    private Set<GktTask> executingGktTasks;
    /**
     * This is the drop policy copied into each new wrapper and used by the no-argument cancelAll.
     */
    private boolean defaultStopIfCanceled;

    /**
     * Constructs a GktKcaService wrapping an existing KcaService
     * @param kcaService the wrapped KcaService, all calls are propagated to it
     * @param context can be non-Application context
     * @param dropIfCanceled if true and the task is canceled before a result is received, that result will be ignored
     */
    public GktKcaService(KcaService kcaService, Context context, boolean dropIfCanceled) {
        this.kcaService = kcaService;
        this.context = context;
        executingGktTasks = new HashSet<GktTask>();
        defaultStopIfCanceled = dropIfCanceled;
    }

    /**
     * Returns whether any tasks are still in progress
     */
    public boolean isExecutingTasks() {
        return !executingGktTasks.isEmpty();
    }

    /**
     * Cancels all tasks, uses default policy for dropping results
     */
    public void cancelAll() {
        cancelAll(defaultStopIfCanceled);
    }

    /**
     * Cancels all tasks and optionally ignores results
     * @param stopIfCanceled if true and the task is canceled before a result is received, that result will be ignored
     */
    public void cancelAll(boolean stopIfCanceled) {
        // Removing through the iterator allows entries to be dropped while looping. Each task has
        // its policy set before cancel, so a result arriving later is judged by the new policy.
        for (Iterator<GktTask> i = executingGktTasks.iterator(); i.hasNext();) {
            GktTask gktTask = i.next();
            gktTask.setStopIfCanceled(stopIfCanceled);
            gktTask.cancel();
            // Cleanup here reports failed=false. If a canceled task still gets a result, its
            // wrapper calls cleanup again, because removal and cleanup do not depend on
            // cancellation.
            cleanup(gktTask.getTask(), false);
            i.remove();
        }
    }

    /**
     * Callback when a task has completed or been canceled (called on success and failure), optional to override
     * @param kcaTask the kcaTask that just completed or canceled
     * @param failed whether a failure occurred
     */
    protected void cleanup(KcaTask kcaTask, boolean failed) {
        // Optional callback, do nothing by default
    }

    /* Implementation of KcaService */

    @Override
    public void execute(KcaSingleTask kcaTask) {
        GktKcaSingleTask gktTask = new GktKcaSingleTask(kcaTask);
        // The wrapper is recorded before execution, so a result delivered at once still finds it
        // in the set to remove.
        executingGktTasks.add(gktTask);
        kcaService.execute(gktTask);
    }

    @Override
    public void execute(KcaBatchTask kcaTask) {
        GktKcaBatchTask gktTask = new GktKcaBatchTask(kcaTask);
        executingGktTasks.add(gktTask);
        kcaService.execute(gktTask);
    }

    /* Delegate exception handling */

    public final void handleException(Exception ex, KcaTask task) {
        // The 401 check runs first; only when it declines does the subclass handler run. A 401
        // therefore never reaches defaultHandleException.
        if (! handleIf401(ex, task)) {
            defaultHandleException(ex, task);
        }
    }

    /* Authorization handling */

    /**
     * Routes a 401 response to a profilelink request, which either displays the unauthorized quit dialog
     * or a dialog offering to retry the original task
     * @param e the exception the inner KCA service provided
     * @param task the task to re-run if it is 401 and we want to retry it
     * @return if it was handled
     */
    private boolean handleIf401(Exception e, final KcaTask task) {
        boolean result;
        LOG.v(DataClassification.CONFIDENTIAL, true, e, "in handleIf401");
        // Only a KcaVolleyException carries an HTTP status, so any other exception is left to the
        // default handler.
        if (!(e instanceof KcaVolleyException)) {
            result = false;
        } else {
            KcaVolleyException kcaException = (KcaVolleyException)e;
            if (kcaException.getHttpStatusCode() != 401) {
                result = false;
            } else {
                // Get and examine profilelink to see whether access is denied
                LOG.i(DataClassification.NONE, false, "Unhandled 401 response...");
                GetProfileLinkRequest request = new GetProfileLinkRequest();
                // RETURN_RAW is set on the profile-link request; only its status code is examined
                // below.
                request.setResponseBodyPolicy(ResponseBodyPolicy.RETURN_RAW);
                KcaSingleTask profileLinkTask = new KcaSingleTask(request) {
                    @Override
                    public void onSuccess(KcaResponse kcaResponse) {
                        if (kcaResponse.getHttpStatusCode() == 404) {
                            UiUtils.displayUnauthorizedQuitDialog(context);
                        } else {
                            LOG.w(DataClassification.NONE, false, "Request returned 401, but profilelink returned: %d", kcaResponse.getHttpStatusCode());
                            doDialogForStrangeAuthSequence(task); //unexpected - we got a 401 but the profile page isn't fetching a 404.
                        }
                    }
                    @Override
                    public boolean handleException(Exception ex) {
                        LOG.w(DataClassification.CONFIDENTIAL, true, ex, "Request returned 401, but profilelink returned non-404");
                        doDialogForStrangeAuthSequence(task);
                        return true;
                    }
                };
                // Listing 404 as successful makes a 404 arrive in onSuccess instead of
                // handleException. The 404 result shows the quit dialog, and every other outcome,
                // success or exception, shows the retry dialog.
                profileLinkTask.setAdditionalSuccessfulCodes(404);
                // This runs on the inner service rather than through this.execute. It is neither
                // tracked nor wrapped, and its failures never come back through handleIf401, so it
                // cannot recurse.
                kcaService.execute(profileLinkTask);
                // True is returned at once, although the dialog depends on the profile-link
                // request, which has not finished yet.
                result = true;
            }
        }
        return result;
    }

    private void doDialogForStrangeAuthSequence(final KcaTask task) {
        // Unexpected event - received a 401, but the profile link did not come back 404.
        // Lets the user retry the task or quit.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.error_message_generic);
        dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both quitting and dismissing the dialog clear the cache before exiting.
                MyApplication.clearCache();
                MyApplication.exitApplication();
            }
        });
        dialog.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retry goes back through this service's execute, so the same original task
                // object is wrapped and tracked again after the cache is cleared.
                MyApplication.clearCache();
                if (task instanceof KcaSingleTask) {
                    execute((KcaSingleTask)task);
                } else if (task instanceof KcaBatchTask) {
                    execute((KcaBatchTask)task);
                } else {
                    throw new RuntimeException("Unknown KcaTask type in doDialogForStrangeAuthSequence");
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyApplication.clearCache();
                MyApplication.exitApplication();
            }
        });
        AlertDialog alertDialog = dialog.create();
        // Touching outside cannot dismiss the dialog. The back key still cancels it, which runs
        // the clear-and-exit listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /* Error handling */

    /**
     * Override to handle a KCA error that neither the task nor the 401 handling dealt with.
     * Override cleanup as well to handle things like stopping spinners.
     *
     * @param e the exception
     * @param task the task that failed
     */
    protected abstract void defaultHandleException(Exception e, KcaTask task);

    /**
     * Emit a generic error tracepoint through our Tracepoint helper class
     */
    private void emitTrapzErrorTracepoint() {
        try {
            // A failure while emitting the metric is logged and swallowed, so exception handling
            // continues.
            TrapzMetrics.getInstance().getErrorsTpz().emitGenericError();
        } catch(Exception ex) {
            LOG.e("Trapz", DataClassification.NONE, false, ex, "Exception emitting Error tracepoint.");
        }
    }

    /* General GKT handling */

    private interface GktTask {
        /**
         * The tracking set stores wrappers through this interface, so cancelAll can treat single
         * and batch tasks alike.
         */
        void setStopIfCanceled(boolean stopIfCanceled);
        void cancel();
        KcaTask getTask();
    }

    /**
     * Wraps a KcaSingleTask, delegating all calls to it, but on completion or cancellation doing any GKT processing
     */
    private class GktKcaSingleTask extends DelegateKcaSingleTask implements GktTask {

        /**
         * This starts from the service default and can be changed only by cancelAll.
         */
        private boolean stopIfCanceled;

        protected GktKcaSingleTask(KcaSingleTask delegated) {
            super(delegated);
            stopIfCanceled = defaultStopIfCanceled;
        }

        @Override
        public KcaTask getTask() {
            return getDelegatedTask();
        }

        @Override
        public void setStopIfCanceled(boolean stopIfCanceled) {
            this.stopIfCanceled = stopIfCanceled;
        }

        @Override
        public void onSuccess(KcaResponse kcaResponse) {
            KcaSingleTask kcaTask = getDelegatedTask();
            // Removal and cleanup happen before delivery, and they happen even when the result is
            // dropped.
            executingGktTasks.remove(this);
            cleanup(kcaTask, false);
            // A result is dropped only when the task is both canceled and set to stop. For
            // example, a task canceled with stopIfCanceled false still gets onSuccess.
            if ((!stopIfCanceled) || (!isCanceled())) {
                try {
                    kcaTask.onSuccess(kcaResponse);
                } catch (Exception e) {
                    LOG.e("single", DataClassification.NONE, false, e, "Exception in onSuccess");
                    // This calls the wrapper's own handleException, so a throw from onSuccess is
                    // handled like a request failure. Cleanup then runs a second time, with
                    // failed=true.
                    handleException(e);
                }
            }
        }

        @Override
        public boolean handleException(Exception e) {
            KcaSingleTask kcaTask = getDelegatedTask();
            executingGktTasks.remove(this);
            cleanup(kcaTask, true);
            if ((!stopIfCanceled) || (!isCanceled())) {
                emitTrapzErrorTracepoint();
                try {
                    // The task's own handler gets the first chance; returning true skips the
                    // service handler. A handler that throws is logged, and the exception falls
                    // through to the service handler.
                    if (kcaTask.handleException(e)) {
                        return true;
                    }
                } catch (Exception ex) {
                    LOG.e("single", DataClassification.NONE, false, "single", ex, "Exception in task's handleException");
                }
                GktKcaService.this.handleException(e, kcaTask);
            }
            // True is always returned, so the inner service treats the exception as handled even
            // when it was dropped because of cancellation.
            return true;
        }
    }

    /**
     * Wraps a KcaBatchTask, delegating all calls to it, but on completion or cancellation doing any GKT processing
     */
    private class GktKcaBatchTask extends DelegateKcaBatchTask implements GktTask {

        private boolean stopIfCanceled;

        protected GktKcaBatchTask(KcaBatchTask delegated) {
            super(delegated);
            stopIfCanceled = defaultStopIfCanceled;
        }

        @Override
        public KcaTask getTask() {
            return getDelegatedTask();
        }

        @Override
        public void setStopIfCanceled(boolean stopIfCanceled) {
            this.stopIfCanceled = stopIfCanceled;
        }

        @Override
        public void handleResponses(Map<Integer, KcaResponse> responsesById) {
            KcaBatchTask kcaTask = getDelegatedTask();
            executingGktTasks.remove(this);
            cleanup(kcaTask, false);
            // The same drop rule applies to batch results: only a task that is both canceled and
            // set to stop loses them.
            if ((!stopIfCanceled) || (!isCanceled())) {
                try {
                    kcaTask.handleResponses(responsesById);
                } catch (Exception e) {
                    LOG.e("batch", DataClassification.NONE, false, e, "Exception in handleResponses");
                    // An exception thrown by handleResponses takes the wrapper's exception path,
                    // which calls cleanup again with failed=true.
                    handleException(e);
                }
            }
        }

        @Override
        public boolean handleException(Exception e) {
            KcaBatchTask kcaTask = getDelegatedTask();
            executingGktTasks.remove(this);
            cleanup(kcaTask, true);
            if ((!stopIfCanceled) || (!isCanceled())) {
            	emitTrapzErrorTracepoint();
                try {
                    // As with single tasks, the batch task's own handler decides first, and only a
                    // false or a throw reaches the service handler.
                    if (kcaTask.handleException(e)) {
                        return true;
                    }
                } catch (Exception ex) {
                    LOG.e("batch", DataClassification.NONE, false, ex, "Exception in handleException");
                }
                GktKcaService.this.handleException(e, kcaTask);
            }
            // This always reports the exception as handled to the inner service.
            return true;
        }
    }
}
