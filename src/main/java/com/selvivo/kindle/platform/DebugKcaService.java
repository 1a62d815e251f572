/*
 * Wraps another KcaService so that every task it is given reaches the inner service inside a
 * delegate that reports first and then forwards. Single tasks get exception reporting only; batch
 * tasks also get a tally of each request's response, taken before the original handleResponses
 * runs. Both kinds of task share debugException, which writes a summary to the debug log and a
 * toast, and writes fuller detail to the verbose log. The original task always receives the
 * exception or responses after the reporting is done, and its return value is passed back
 * unchanged.
 */
package com.selvivo.kindle.platform;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.http.HttpException;
import com.selvivo.kca.KcaBatchException;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.util.MapUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * A KcaService that wraps another KcaService, and performs additional debugging when tasks are executed.
 * The given KcaTask is wrapped with a delegate task, which is opaque to the inner KcaService; exceptions
 * and batch responses are logged and toasted before being passed on to the original task.
 * 
 * These are meant for debugging, so the log entries and toasts these produce are not translated.
 */
public class DebugKcaService implements KcaService {

    private static final Log LOG = new Log("GR.Kca.Debug"); // debugging-only logs

    private final KcaService kcaService;
    /**
     * Holding the application context rather than the caller's Context keeps this wrapper from
     * referencing a short-lived component such as an activity, while still allowing toasts.
     */
    private final Application context;

    /**
     * Constructs an instance that wraps another KcaService and provides additional debugging.
     * @param kcaService the KcaService to execute
     * @param context the context, used for display
     */
    public DebugKcaService(KcaService kcaService, KcaUrlService urlService) {
        this(kcaService, MyApplication.getInstance());
    }

    public DebugKcaService(KcaService kcaService, Context context) {
        this.kcaService = kcaService;
        // An Application is used as-is; any other Context is swapped for its application context,
        // and the cast relies on that being an Application. A null context throws here.
        this.context = (Application)(
                (context instanceof Application)
                ? context
                : context.getApplicationContext());
    }

    @Override
    public void execute(KcaSingleTask kcaTask) {
        // The parameter is replaced so that the inner service only ever sees the delegate.
        // DelegateKcaSingleTask copies the request and return-response flag from the original
        // task, so the inner service performs the same request.
        kcaTask = new DelegateKcaSingleTask(kcaTask) {
            @Override
            public boolean handleException(Exception ex) {
                debugException(ex);
                // Forwarding to the original task comes after the report, so the original task's
                // boolean still decides whether the exception counts as handled.
                return super.handleException(ex);
            }
        };
        kcaService.execute(kcaTask);
    }

    @Override
    public void execute(KcaBatchTask kcaTask) {
        KcaBatchTask task = new DelegateKcaBatchTask(kcaTask) {
            @Override
            public void handleResponses(Map<Integer, KcaResponse> responsesById) {
                /*
                 * For batch requests, looks through each item for failures,
                 * and displays a toast listing how many requests failed.
                 * Detailed debug info may be logged.
                 */
                int numFailures = 0;
                // TreeMaps keep the summary lines in key order; for example, status "500" sorts
                // before "missing".
                SortedMap<String, Integer> failureCounts = new TreeMap<String, Integer>();
                SortedMap<String, Integer> verboseCounts = new TreeMap<String, Integer>();
                // The loop runs over the original task's requests rather than over responsesById,
                // so a request that got no response is still counted. A response whose id is not
                // in that map is never looked at.
                for (Map.Entry<Integer, GrokServiceRequest> entry : kcaTask.getRequestsDebug().entrySet()) {
                    Integer id = entry.getKey();
                    KcaResponse kcaResponse = responsesById.get(id);
                    // A request with no response counts as a failure under the key "missing", and
                    // it skips the cache and processed tallies below.
                    if (kcaResponse == null) {
                        MapUtils.incrementMapEntry(failureCounts, "missing");
                        ++numFailures;
                        LOG.v(DataClassification.CONFIDENTIAL, true, "response missing for request: %s", entry.getValue());
                        continue;
                    }
                    // A 404 is checked before isSuccessful and is never counted as a failure; it
                    // only appears in the verbose tally.
                    if (kcaResponse.getHttpStatusCode() == 404) {
                        MapUtils.incrementMapEntry(verboseCounts, "404");
                    } else if (kcaResponse.isSuccessful()) {
                        MapUtils.incrementMapEntry(verboseCounts, "success");
                    } else {
                        // Any other unsuccessful response is keyed by its status code as text; for
                        // example, two 500s give "500: 2".
                        ++numFailures;
                        MapUtils.incrementMapEntry(failureCounts, Integer.toString(kcaResponse.getHttpStatusCode()));
                    }
                    // The cached/processed tally is independent of the outcome above, so one
                    // response can add to both "success" and "cached". Cached takes priority over
                    // processed.
                    if (kcaResponse.isFromCache()) {
                        MapUtils.incrementMapEntry(verboseCounts, "cached");
                    } else if (kcaResponse.isProcessed()) {
                        MapUtils.incrementMapEntry(verboseCounts, "processed");
                    }
                }
                if (numFailures > 0) {
                    // Only the failure count reaches the toast; for example, 2 failures among 5
                    // requests shows "Batch failure(s); 2 out of 5". The per-key breakdown goes
                    // only to the log.
                    Toast.makeText(context, "Batch failure(s); " + numFailures + " out of " + kcaTask.getRequestsDebug().size(), Toast.LENGTH_SHORT).show();
                    StringBuilder failureSummary = new StringBuilder("Batch/Failure Summary");
                    for (Map.Entry<String, Integer> entry : failureCounts.entrySet()) {
                        failureSummary.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
                    }
                    LOG.d(DataClassification.NONE, false, failureSummary);
                }
                if (!verboseCounts.isEmpty()) {
                    StringBuilder verboseInfo = new StringBuilder("Batch/Verbose");
                    for (Map.Entry<String, Integer> entry : verboseCounts.entrySet()) {
                        verboseInfo.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
                    }
                    LOG.v(DataClassification.NONE, false, verboseInfo);
                }
                // The original task receives the unchanged map every time, whether or not failures
                // were found.
                kcaTask.handleResponses(responsesById);
            }
            @Override
            public boolean handleException(Exception ex) {
                debugException(ex);
                return super.handleException(ex);
            }
        };
        kcaService.execute(task);
    }

    /**
     * For an HttpException, this builds a multi-line summary that is logged at debug level and
     * toasted in full. The exception itself, the headers and the body are logged verbosely under
     * stricter classifications. Any other exception gets a short toast and a verbose log entry.
     */
    private void debugException(Exception ex) {
        try {
            if (ex instanceof HttpException) {
                HttpException httpEx = ((HttpException)ex);
                GrokServiceRequest grokRequest = null;
                KcaResponse kcaResponse = null;
                // Only a KcaException carries the service request and KcaResponse. For a plain
                // HttpException both stay null, and the lines that depend on them are skipped.
                if (ex instanceof KcaException) {
                    KcaException kcaEx = (KcaException)ex;
                    grokRequest = kcaEx.getGrokServiceRequest();
                    kcaResponse = kcaEx.getKcaResponse();
                }
                HttpRequest httpRequest = httpEx.getHttpRequest();
                HttpResponse httpResponse = httpEx.getHttpResponse();

                StringBuilder summary = new StringBuilder("HttpException/Summary");

                summary.append("\nFailureStage=").append(httpEx.getFailureStage());
                summary.append("\nException.class=").append(httpEx.getClass().getSimpleName());
                summary.append("\nException.message=").append(httpEx.getMessage());

                // A batch exception reports its item count instead of the request's text.
                if (ex instanceof KcaBatchException) {
                    summary.append("\nrequest.BatchRequest.items=").append(((KcaBatchException)ex).getBatchSize());
                } else if (grokRequest != null) {
                    summary.append("\nrequest.GrokServiceRequest=").append(grokRequest.toString());
                }
                // A null request would throw here and land in the catch below, which falls back to
                // the short toast.
                summary.append("\nrequest.HTTP.URI=").append(httpRequest.getRequestLine().getUri());

                if (httpResponse != null) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    summary.append("\nresponse.HTTP.statusCode=").append(statusLine.getStatusCode());
                    summary.append("\nresponse.HTTP.statusString=").append(statusLine.getReasonPhrase());
                }
                if (kcaResponse != null) {
                    // The body itself is kept out of the summary and the toast; the summary only
                    // says whether one exists.
                    String body_info = (kcaResponse.getHttpBody() == null) ? "<none>" : "<yes; see verbose log entry>";
                    summary.append("\nresponse.HTTP.body_info=").append(body_info);
                    summary.append("\nresponse.KCA.isProcessed=").append(kcaResponse.isProcessed());
                    summary.append("\nresponse.KCA.isSuccessful=").append(kcaResponse.isSuccessful());
                }

                String message = summary.toString();
                LOG.d(DataClassification.NONE, false, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                
                LOG.v(DataClassification.NONE, false, ex, "HttpException/Exception");

                if ((httpResponse != null) && (httpResponse.getAllHeaders() != null)) {
                    StringBuilder sb = new StringBuilder("HttpException/Headers...");
                    for (Header header : httpResponse.getAllHeaders()) {
                        sb.append("\n").append(header.getName()).append(": ").append(header.getValue());
                    }
                    // Headers and body go to separate verbose entries at a higher classification
                    // than the summary. The summary uses NONE with the flag false.
                    LOG.v(DataClassification.HIGHLY_CONFIDENTIAL, true, sb);
                }

                if ((kcaResponse != null) && (kcaResponse.getHttpBody() != null)) {
                    LOG.v(DataClassification.HIGHLY_CONFIDENTIAL, true, "HttpException/HttpBody...\n%s", kcaResponse.getHttpBody());
                }
            } else {
                Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
                LOG.v(DataClassification.NONE, false, ex, "KcaService exception");
            }
        } catch (Exception logEx) {
            Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
            LOG.e(DataClassification.NONE, false, ex, "Failed while trying to log exception =(");
        }
    }
}
