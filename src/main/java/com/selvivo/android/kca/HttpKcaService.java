/*
 * Turns single and batch tasks into Volley HTTP requests, sends them through the
 * VolleyRequestService, and hands each outcome back to the task as a KcaResponse or an exception.
 * Each execute method builds its requests, stops early if the task is already canceled, starts
 * latency timers and then sends. The listener closures created at build time later process the
 * response bodies according to each request's response-body policy. Latency metrics are kept in
 * two maps keyed by task UUID; an entry is removed when its timers are finished or aborted.
 * Successful POST, PUT and DELETE requests also clear related keys from the GrokCacheManager
 * cache.
 */
package com.selvivo.android.kca;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.platform.GrokResponseProcessor;
import com.amazon.kindle.restricted.webservices.grok.DeleteReadingSessionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetObjectRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import com.amazon.security.DataClassification;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selvivo.android.log.Log;
import com.selvivo.http.BaseRequest;
import com.selvivo.http.BatchRequest;
import com.selvivo.http.HttpVolleyException;
import com.selvivo.http.RequestFactory;
import com.selvivo.http.SingleRequest;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kca.HttpVolleyBatchException;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.platform.KcaUrlService;
import com.selvivo.kindle.requests.KcaRequestUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;

/**
 * The implementation of the {@link KcaService} contract for HTTP requests.
 *
 * Does some housekeeping on behalf of the caller. For example, handles building up
 * requests to be passed to the request queue and transforming responses into
 * something that works for most cases.
 */
public class HttpKcaService implements KcaService
{
    private static final Log LOG = new Log("GR.Kca.Http");

    /**
     * These four values are sent as the x-gr-application-version, x-gr-os-version, x-gr-hw-make
     * and x-gr-hw-model headers. buildRequest adds them to every single request and
     * setDefaultBatchRequestHeaders adds them to the batch request.
     */
    private final String analyticsAppVersionCode;
    private final String analyticsOsVersionCode;
    private final String hardwareMake;
    private final String hardwareModel;

    /**
     * Collaborators are assigned once in the constructor; none of them is replaced later in this
     * class.
     */
    private VolleyRequestService volleyRequestService;
    private RequestFactory requestFactory;
    private KcaUrlService mUrlService;
    private GrokResponseProcessor mGrokResponseProcessor;
    private IAppConfig appConfig;
    private AnalyticsReporter analyticsReporter;

    /**
     * Maps a single task's UUID to its ApiLatencyMetric. An entry exists only for requests that
     * have a section name, and it is removed as soon as its timer is finished or aborted.
     */
    private Map apiSingleTaskLatencyMetrics;

    /**
     * Maps a batch task's UUID to a List<ApiLatencyMetric> holding one metric per request. An
     * entry is stored only when that list is non-empty, and it is removed on finish or abort.
     */
    private Map apiBatchTaskLatencyMetrics;

    public HttpKcaService(final String analyticsAppVersionCode, final String analyticsOsVersionCode,
                          final String hardwareMake, final String hardwareModel,
                          final VolleyRequestService volleyRequestService,
                          final RequestFactory requestFactory, final KcaUrlService urlService,
                          final GrokResponseProcessor responseProcessor,
                          final IAppConfig appConfig,
                          final AnalyticsReporter analyticsReporter) {
        this.analyticsAppVersionCode = analyticsAppVersionCode;
        this.analyticsOsVersionCode = analyticsOsVersionCode;
        this.hardwareMake = hardwareMake;
        this.hardwareModel = hardwareModel;
        this.volleyRequestService = volleyRequestService;
        this.requestFactory = requestFactory;
        this.mUrlService = urlService;
        this.mGrokResponseProcessor = responseProcessor;
        this.appConfig = appConfig;
        this.analyticsReporter = analyticsReporter;

        apiSingleTaskLatencyMetrics = new HashMap();
        apiBatchTaskLatencyMetrics = new HashMap();
    }

    /**
     * The order of steps matters: create the metric, build the request, check for cancellation,
     * start the timer, send. Because the request is built before the cancellation check, an
     * unsupported HTTP method still throws a RuntimeException out of this method, even for a task
     * that is already canceled.
     */
    @Override
    public void execute(final KcaSingleTask kcaTask) {
        GrokServiceRequest grokServiceRequest = kcaTask.getRequest();
        // Only requests with a section name get a latency metric.
        if(grokServiceRequest.getSectionName() != null) {
            // The metric's key is derived from the request class. For example, a GetObjectRequest
            // whose getType() returns "X" gets the key "GetObjectRequest_X".
            ApiLatencyMetric latencyMetric = createSingleTaskApiLatencyMetric(grokServiceRequest);
            apiSingleTaskLatencyMetrics.put(kcaTask.getId(), latencyMetric);
        }

        // Both listeners close over kcaTask, so the task's id and request can be looked up again
        // when Volley calls back.
        SingleRequest request = buildRequest(kcaTask.getRequest(), null,
                getSingleRequestListener(kcaTask), getSingleRequestErrorListener(kcaTask));
        
        // A canceled task sends nothing. Its metric is aborted and removed, and the task receives
        // a CancellationException in place of a response.
        if (kcaTask.isCanceled()) {
            abortSingleTaskLatencyTimer(kcaTask.getId());
            LOG.i(DataClassification.NONE, false, "Single task canceled before request");
            kcaTask.handleException(new CancellationException("before request"));
            return;
        }
        
        try {
            // The timer starts only after the request has been built, so the measured latency
            // leaves out URL and header construction.
            startSingleTaskLatencyTimer(kcaTask.getId());
            volleyRequestService.doRequest(request);
        }
        catch (HttpVolleyException e) {
            abortSingleTaskLatencyTimer(kcaTask.getId());
            analyticsReporter.reportException(e, grokServiceRequest.getMetric().toString(), "PreRequestException");
            kcaTask.handleException(new KcaVolleyException(e, kcaTask.getRequest()));
        }
    }

    /**
     * Protected, so subclasses can change how the key is formed. The key is the request's simple
     * class name, with "_" and the object type appended only for a GetObjectRequest.
     */
    protected ApiLatencyMetric createSingleTaskApiLatencyMetric(GrokServiceRequest grokServiceRequest) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(grokServiceRequest.getClass().getSimpleName());

        if (grokServiceRequest instanceof GetObjectRequest){
            GetObjectRequest getObjectRequest = (GetObjectRequest) grokServiceRequest;
            strBuilder.append("_");
            strBuilder.append(getObjectRequest.getType());
        }

        String latencyMetricKey = strBuilder.toString();

        return new ApiLatencyMetric(latencyMetricKey);
    }

    /**
     * Does nothing for tasks whose request had no section name, because no metric was ever stored
     * for them.
     */
    private void startSingleTaskLatencyTimer(UUID key) {
        ApiLatencyMetric apiLatencyMetric = (ApiLatencyMetric)apiSingleTaskLatencyMetrics.get(key);
        if (apiLatencyMetric != null) {
            apiLatencyMetric.startTimer(analyticsReporter);
        }
    }

    /**
     * Removing the entry keeps the map from holding metrics for tasks that will never finish.
     */
    private void abortSingleTaskLatencyTimer(UUID key) {
        ApiLatencyMetric apiLatencyMetric = (ApiLatencyMetric)apiSingleTaskLatencyMetrics.get(key);
        if (apiLatencyMetric != null) {
            apiLatencyMetric.abortTimer(analyticsReporter);
            apiSingleTaskLatencyMetrics.remove(key);
        }
    }

    private void finishSingleTaskLatencyTimer(UUID key) {
        ApiLatencyMetric apiLatencyMetric = (ApiLatencyMetric)apiSingleTaskLatencyMetrics.get(key);
        if (apiLatencyMetric != null) {
            apiLatencyMetric.finishTimer(analyticsReporter);
            apiSingleTaskLatencyMetrics.remove(key);
        }
    }

    /**
     * Volley calls this listener when it delivers a response as a success, but the status code is
     * still checked against isTaskSuccessful before the task is completed.
     */
    private Response.Listener getSingleRequestListener(final KcaSingleTask kcaTask) {
        return new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse volleyResponse) {
                // The timer is finished before any processing, so the latency covers only the
                // network round trip.
                finishSingleTaskLatencyTimer(kcaTask.getId());

                analyticsReporter.recordRequest(kcaTask.getRequest().requestIdentifier(), volleyResponse.statusCode, null);
                // The status is recorded as true for every response that arrives here, whatever
                // its code. The error listener records false.
                analyticsReporter.recordRequestStatus(kcaTask.getRequest().requestIdentifier(), true, "StatusCode: "+volleyResponse.statusCode);
                GrokServiceRequest grokServiceRequest = kcaTask.getRequest();

                // Cache keys are invalidated only when the status counts as a success, for example
                // 200, or 404 if the task lists 404 as an extra code.
                if (isTaskSuccessful(kcaTask, volleyResponse.statusCode)) {
                    checkAndRunCacheInvalidation(grokServiceRequest);
                }

                KcaResponse response;
                try {
                    response = processResponse(grokServiceRequest, volleyResponse);
                } catch (Exception e) {
                    // if some unexpected exception happened to processResponse, we won't call
                    // the ErrorListener from Volley so this task won't be marked completed.
                    // So here we create a KcaVolleyException with userExceptionCause to mark
                    // the task as completed exceptionally.
                    SingleRequest volleyRequest = buildRequest(kcaTask.getRequest(), null, null, null);

                    // The exception is reported under the request's metric name with the
                    // "ProcessException" label.
                    String metric = grokServiceRequest.getMetric().toString();
                    analyticsReporter.reportException(e, metric, "ProcessException");
                    // The exception carries the rebuilt request, the raw network response and the
                    // cause, but no KcaResponse. The return that follows keeps onSuccess from
                    // being called for this task.
                    kcaTask.handleException(
                            new KcaVolleyException("ProcessResponse exception (unexpected)",
                                    volleyRequest,
                                    volleyResponse,
                                    grokServiceRequest,
                                    null,
                                    e
                            )
                    );
                    return;
                }

                // A failing status still arrives with its processed response attached. For
                // example, a 404 with no extra codes yields a KcaVolleyException whose KcaResponse
                // holds the parsed body.
                if (!isTaskSuccessful(kcaTask, volleyResponse.statusCode)) {
                    // Rebuilt with null listeners only so the exception can describe the request;
                    // this copy is never sent.
                    SingleRequest volleyRequest = buildRequest(kcaTask.getRequest(), null, null, null);
                    String errorCodeName = "ErrorCode:" + volleyResponse.statusCode;
                    analyticsReporter.recordError("SingleRequest", errorCodeName);
                    kcaTask.handleException(new KcaVolleyException("Non-successful HTTP response; code=" + volleyResponse.statusCode,
                            volleyRequest, volleyResponse, grokServiceRequest, response, null));
                }
                else {
                    LOG.v(DataClassification.NONE, false, "Done executing single %s with HTTP status code: %s",
                            kcaTask.getRequest().getClass().getSimpleName(),
                            volleyResponse.statusCode);
                    // Only reached when processing succeeded and the status counts as a success.
                    kcaTask.onSuccess(response);
                }
            }
        };
    }

    /**
     * When Volley reports an error that still carries a network response, it is treated much like
     * a normal response. Only errors without any response are handled as transport failures.
     */
    private Response.ErrorListener getSingleRequestErrorListener(final KcaSingleTask kcaTask) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                if (volleyError.networkResponse != null) {
                    // The server did answer, so the timer is finished rather than aborted.
                    finishSingleTaskLatencyTimer(kcaTask.getId());

                    // The body is processed before the status check, so both the success path and
                    // the exception path receive the parsed response.
                    KcaResponse response = processResponse(kcaTask.getRequest(), volleyError.networkResponse);
                    int statusCode = volleyError.networkResponse.statusCode;

                    analyticsReporter.recordRequest(kcaTask.getRequest().requestIdentifier(), statusCode, null);
                    // The status is recorded as false here even when the task's extra codes later
                    // make this status count as a success.
                    analyticsReporter.recordRequestStatus(kcaTask.getRequest().requestIdentifier(), false, "StatusCode: " + statusCode);

                    if (!isTaskSuccessful(kcaTask, statusCode)) {
                        BaseRequest volleyRequest = buildRequest(kcaTask.getRequest(), null, null, null);

                        String errorCodeName = "ErrorCode:" + statusCode + " - " + kcaTask.getRequest().getMetric();
                        analyticsReporter.recordError("SingleRequest", errorCodeName);

                        // The log line holds the request body followed by the status code.
                        LOG.e(DataClassification.NONE, false, volleyRequest.getRequestBody() + " : " + statusCode);
                        kcaTask.handleException(new KcaVolleyException("Non-successful HTTP response; code=" + statusCode,
                                volleyRequest, volleyError.networkResponse, kcaTask.getRequest(), response, volleyError));
                    } else {
                        LOG.v(DataClassification.NONE, false, "Done executing single %s with HTTP status code: %s",
                                kcaTask.getRequest().getClass().getSimpleName(),
                                statusCode);
                        kcaTask.onSuccess(response);
                    }
                }
                else {
                    // There was no server response, so the metric is aborted and dropped without
                    // being recorded as finished.
                    abortSingleTaskLatencyTimer(kcaTask.getId());
                    reportRequestFailure(volleyError, kcaTask.getRequest().getMetric().toString(), "SingleRequest");
                    // The Volley error is kept as the cause of an HttpVolleyException, which has
                    // no response attached.
                    kcaTask.handleException(new KcaVolleyException(new HttpVolleyException(volleyError.getMessage(), null, volleyError),
                            kcaTask.getRequest()));
                }
            }
        };
    }

    /**
     * Each sub-request is built with null listeners. The batch request's own listener and error
     * listener handle every result, matched back to requests by their integer keys.
     */
    @Override
    public void execute(final KcaBatchTask kcaTask) {

        final Map<Integer, GrokServiceRequest> requestsToPerform = kcaTask.getRequestsToPerform();

        //Record API latency metric
        List<ApiLatencyMetric> apiLatencyMetrics = new ArrayList<ApiLatencyMetric>(createBatchTaskRequestApiLatencyMetric(requestsToPerform.values()));
        // For an empty batch no entry is stored, so starting, finishing and aborting its timers do
        // nothing.
        if(apiLatencyMetrics.size() > 0) {
            apiBatchTaskLatencyMetrics.put(kcaTask.getId(), apiLatencyMetrics);
        }

        // Sub-requests are stored under the same integer keys as the task's requests, so the
        // responses can be matched back to them.
        final Map<Integer, SingleRequest> volleyRequests =
                new HashMap<Integer, SingleRequest>(requestsToPerform.size());

        for (Map.Entry<Integer, GrokServiceRequest> mapEntry : requestsToPerform.entrySet()) {
            SingleRequest volleyRequest = buildRequest(mapEntry.getValue(), null, null, null);
            volleyRequests.put(mapEntry.getKey(), volleyRequest);
            mapEntry.getValue().getMetric();
        }

        // A canceled batch sends nothing. All of its timers are aborted and the task receives a
        // CancellationException.
        if (kcaTask.isCanceled()) {
            LOG.i(DataClassification.NONE, false, "Batch request canceled before request");
            abortBatchTaskLatencyTimer(kcaTask.getId());
            kcaTask.handleException(new CancellationException("before batch request"));
            return;
        }

        // The batch URL is the configured API endpoint followed by "/batch". For example, endpoint
        // "E" becomes "E/batch".
        BatchRequest batchRequest = requestFactory.getBatchRequest(volleyRequests,
                String.format("%s/batch", appConfig.getApiEndPoint()),
                getBatchRequestListener(kcaTask), getBatchRequestErrorListener(kcaTask));
        // The batch request gets only the default and version/hardware headers. Per-request
        // headers, conditional headers and analytics headers are set on each sub-request by
        // buildRequest.
        setDefaultBatchRequestHeaders(batchRequest);
        try {
            startBatchTaskLatencyTimer(kcaTask.getId());
            volleyRequestService.doBatchRequest(batchRequest);
        }
        catch (HttpVolleyException e) {
            abortBatchTaskLatencyTimer(kcaTask.getId());
            analyticsReporter.reportException(e, "GetBatch", "PreRequestException");
            kcaTask.handleException(new HttpVolleyBatchException(e, requestsToPerform.size()));
        }
    }

    /**
     * Uses the same key rule as createSingleTaskApiLatencyMetric, producing one metric per
     * request.
     */
    protected List<ApiLatencyMetric> createBatchTaskRequestApiLatencyMetric(Collection<GrokServiceRequest> grokServiceRequests) {
        List<ApiLatencyMetric> apiLatencyMetricList = new ArrayList<ApiLatencyMetric>();
        for(GrokServiceRequest grokServiceRequest: grokServiceRequests) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(grokServiceRequest.getClass().getSimpleName());

            if (grokServiceRequest instanceof GetObjectRequest) {
                GetObjectRequest getObjectRequest = (GetObjectRequest) grokServiceRequest;
                String requestType = getObjectRequest.getType();
                strBuilder.append("_");
                strBuilder.append(requestType);
            }

            ApiLatencyMetric apiLatencyMetric = new ApiLatencyMetric(strBuilder.toString());
            apiLatencyMetricList.add(apiLatencyMetric);
        }

        return apiLatencyMetricList;
    }

    /**
     * Starts every metric for the batch, so all of them share the same start point.
     */
    private void startBatchTaskLatencyTimer(UUID key) {
        final List<ApiLatencyMetric> apiLatencyMetrics = (List<ApiLatencyMetric>)apiBatchTaskLatencyMetrics.get(key);
        if (apiLatencyMetrics != null) {
            for(ApiLatencyMetric apiLatencyMetric: apiLatencyMetrics) {
                apiLatencyMetric.startTimer(analyticsReporter);
            }
        }
    }

    /**
     * Aborts each metric and then drops the list, so a later finish finds nothing.
     */
    private void abortBatchTaskLatencyTimer(UUID key) {
        final List<ApiLatencyMetric> apiLatencyMetrics = (List<ApiLatencyMetric>)apiBatchTaskLatencyMetrics.get(key);
        if (apiLatencyMetrics != null) {
            for(ApiLatencyMetric apiLatencyMetric: apiLatencyMetrics) {
                apiLatencyMetric.abortTimer(analyticsReporter);
            }
            apiBatchTaskLatencyMetrics.remove(key);
        }
    }

    /**
     * Finishes each metric with one call for the whole batch, so every request in a batch is timed
     * by the batch's own round trip.
     */
    private void finishBatchTaskLatencyTimer(UUID key) {
        final List<ApiLatencyMetric> apiLatencyMetrics = (List<ApiLatencyMetric>)apiBatchTaskLatencyMetrics.get(key);
        if(apiLatencyMetrics != null){
            for(ApiLatencyMetric apiLatencyMetric: apiLatencyMetrics){
                apiLatencyMetric.finishTimer(analyticsReporter);
            }
            apiBatchTaskLatencyMetrics.remove(key);
        }
    }

    /**
     * Copies the unmodifiable default map before adding values, because the shared default map
     * cannot be changed.
     */
    private void setDefaultBatchRequestHeaders(BatchRequest batchRequest) {
        Map<String, String> headers = new HashMap<String, String>(DEFAULT_CLIENT_HEADERS);
        headers.put("x-gr-application-version", analyticsAppVersionCode);
        headers.put("x-gr-os-version", analyticsOsVersionCode);
        headers.put("x-gr-hw-make", hardwareMake);
        headers.put("x-gr-hw-model", hardwareModel);
        batchRequest.setHeaders(headers);
    }

    /**
     * The batch listener receives one NetworkResponse per integer key that the server returned.
     */
    private Response.Listener getBatchRequestListener(final KcaBatchTask kcaTask) {
        return new Response.Listener<Map<Integer, NetworkResponse>>() {
            @Override
            public void onResponse(Map<Integer, NetworkResponse> volleyResponses) {
                Map<Integer, GrokServiceRequest> requestsToPerform = kcaTask.getRequestsToPerform();

                final Map<Integer, KcaResponse> processedResponses =
                        new HashMap<Integer, KcaResponse>(requestsToPerform.size());

                // All of the batch's timers are finished together before any response is
                // processed.
                finishBatchTaskLatencyTimer(kcaTask.getId());

                // Only keys that came back are processed. A request with no returned response gets
                // no entry in processedResponses.
                for (Map.Entry<Integer, NetworkResponse> responseEntry : volleyResponses.entrySet()) {
                    GrokServiceRequest grokServiceRequest = requestsToPerform.get(responseEntry.getKey());
                    // Unlike the single path, invalidation here runs for every returned write
                    // request before its status is looked at.
                    checkAndRunCacheInvalidation(grokServiceRequest);

                    NetworkResponse volleyResponse = responseEntry.getValue();
                    analyticsReporter.recordRequest(grokServiceRequest.requestIdentifier(), volleyResponse.statusCode, null);
                    // Each returned part is recorded with status true, whatever its own status
                    // code.
                    analyticsReporter.recordRequestStatus(grokServiceRequest.requestIdentifier(), true, "StatusCode: "+volleyResponse.statusCode);
                    KcaResponse response;
                    try {
                        response = processResponse(grokServiceRequest, volleyResponse);
                    } catch (Exception e) {
                        analyticsReporter.reportException(e, grokServiceRequest.getMetric().toString(), "ProcessException");
                        processedResponses.put(responseEntry.getKey(),
                                new KcaResponse(
                                        null,
                                        volleyResponse.statusCode,
                                        volleyResponse.data != null ? new String(volleyResponse.data) : null,
                                        volleyResponse.headers,
                                        null,
                                        false,
                                        e));
                        LOG.w(DataClassification.NONE, false, "Process part of batch response failed", e);
                        continue;
                    }
                    processedResponses.put(responseEntry.getKey(), response);
                }

                // Statuses are not checked here. Each KcaResponse carries its own status code, and
                // all of them are handed to the task in a single call.
                kcaTask.handleResponses(processedResponses);

                // Builds a log summary of request counts per class, which only feeds the verbose
                // log line below.
                Map<String, Integer> typesAndCounts =
                        new HashMap<String, Integer>(requestsToPerform.size());

                for (GrokServiceRequest request : requestsToPerform.values()) {
                    String typeKey = request.getClass().getSimpleName();
                    // Anonymous classes have an empty simple name, so they are counted under
                    // "<anonymous>".
                    if (typeKey.isEmpty()) {
                        typeKey = "<anonymous>";
                    }
                    Integer typeCount = typesAndCounts.containsKey(typeKey)
                            ? typesAndCounts.get(typeKey)
                            : 0;
                    typesAndCounts.put(typeKey, typeCount+1);
                }

                StringBuilder statsMessage = new StringBuilder();
                List<String> types = new ArrayList<String>(typesAndCounts.keySet());
                // Sorting gives a stable order. For example, two GetObjectRequest and one
                // DeleteReadingSessionRequest log as "DeleteReadingSessionRequest:
                // 1\tGetObjectRequest: 2\t".
                Collections.sort(types);
                for (String type : types) {
                    statsMessage.append(type)
                            .append(": ")
                            .append(typesAndCounts.get(type))
                            .append("\t");
                }
                LOG.v(DataClassification.NONE, false, "Done executing batch requests: " + statsMessage);
            }
        };
    }

    /**
     * A batch error fails the whole batch at once, and the task receives the raw VolleyError
     * without any wrapping.
     */
    private Response.ErrorListener getBatchRequestErrorListener(final KcaBatchTask kcaTask) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                abortBatchTaskLatencyTimer(kcaTask.getId());
                // No status exists for individual requests, so every request in the batch is
                // recorded with -1.
                int statusCode = -1;
                // Batch failures are classified under the metric name "GetBatch" with the source
                // "BatchRequest".
                reportRequestFailure(volleyError, "GetBatch", "BatchRequest");
                for (Map.Entry<Integer, GrokServiceRequest> responseEntry : kcaTask.getRequestsToPerform().entrySet()) {
                   analyticsReporter.recordRequest(responseEntry.getValue().requestIdentifier(), statusCode, "VolleyError: " + volleyError);
                   analyticsReporter.recordRequestStatus(responseEntry.getValue().requestIdentifier(), false, "StatusCode: "+statusCode + " VolleyError: =" + volleyError);
                }
                kcaTask.handleException(volleyError);
            }
        };
    }

    /**
     * Generates a {@link BaseRequest} object, from an application's {@link GrokServiceRequest}.
     * This works for single or batch items.
     *
     * @param grokServiceRequest The {@link GrokServiceRequest} from the application's user;
     *                           i.e. the thing that has all of the business logic knowledge.
     * @param headers A map of headers the caller wishes to add to the volley-generated header(s)
     *                on the request.
     * @param responseListener The main, response-handling listener to use.
     * @param errorListener The main, error-handling listener to use.
     *
     * @return The constructed {@link BaseRequest}.
     */
    private SingleRequest buildRequest(GrokServiceRequest grokServiceRequest,
                                       Map<String, String> headers,
                                       Response.Listener responseListener,
                                       Response.ErrorListener errorListener) {

        // The method must be a key in GR_REQUEST_METHOD_TO_VOLLEY_METHOD, otherwise a
        // RuntimeException is thrown before any header work is done.
        Map volleyMethods = KcaRequestUtils.GR_REQUEST_METHOD_TO_VOLLEY_METHOD;
        if (!volleyMethods.containsKey(grokServiceRequest.getHttpRequestMethod())) {
            throw new RuntimeException("Unsupported or malformed HTTP Method[" +
                    grokServiceRequest.getHttpRequestMethod() + "]");
        }

        // Every caller in this class passes null, so a fresh map is used each time.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // The order of the puts sets precedence: defaults, then version and hardware values, then
        // the request's own headers, which can override either. For example, a request that sets
        // x-gr-os-version wins over analyticsOsVersionCode.
        headers.putAll(DEFAULT_CLIENT_HEADERS);
        headers.put("x-gr-application-version", analyticsAppVersionCode);
        headers.put("x-gr-os-version", analyticsOsVersionCode);
        headers.put("x-gr-hw-make", hardwareMake);
        headers.put("x-gr-hw-model", hardwareModel);
        headers.putAll(grokServiceRequest.getHeaders());

        // The map holds Integer values, so the lookup is cast and unboxed. The containsKey check
        // above guarantees the key is present.
        int volleyMethod = (Integer)volleyMethods.get(grokServiceRequest.getHttpRequestMethod());
        String url = buildUrl(grokServiceRequest);
        SingleRequest volleyRequest = requestFactory.getSingleRequest(volleyMethod, url, null, responseListener, errorListener);

        // PUT and POST are marked as JSON after the request's own headers, so a Content-Type the
        // request set is replaced. The body is attached only when it is non-null.
        if (volleyMethod == Request.Method.PUT || volleyMethod == Request.Method.POST) {
            headers.put("Content-Type", "application/json");
            if (grokServiceRequest.getJsonRequestBody() != null) {
                volleyRequest.setRequestBody(grokServiceRequest.getJsonRequestBody());
            }
        }
        else if (volleyMethod == Request.Method.GET || volleyMethod == Request.Method.HEAD) {
            // Conditional headers for GET and HEAD: the ETag becomes If-None-Match and the
            // last-modified value becomes If-Modified-Since. Each is added only when set.
            if (grokServiceRequest.getETag() != null) {
                headers.put("If-None-Match", grokServiceRequest.getETag());
            }
            if (grokServiceRequest.getLastModified() != null) {
                headers.put("If-Modified-Since", grokServiceRequest.getLastModified());
            }
        }
        else if (grokServiceRequest instanceof DeleteReadingSessionRequest) {
            // For methods other than PUT, POST, GET and HEAD, only DeleteReadingSessionRequest is
            // marked as JSON.
            headers.put("Content-Type", "application/json");
        }

        // The x-gr-application-page analytics metric, if present, is copied into the
        // DeviceApplicationPage header.
        String pageContext = grokServiceRequest.getAnalytics().getMetric("x-gr-application-page");
        if (pageContext != null) {
            headers.put("DeviceApplicationPage", pageContext);
        }
        // The analytics map goes in last, so any header of the same name added earlier is
        // overridden by it.
        headers.putAll(grokServiceRequest.getAnalytics().getAnalyticsMap());
        // The headers are set once, after every put, so the request sees the final merged map.
        volleyRequest.setHeaders(headers);

        return volleyRequest;
    }

    /**
     * Builds and returns the URL for a given request.
     *
     * @param grokServiceRequest The request for which to build a URL.
     * @return The URL to use in the volley request.
     */
    private String buildUrl(final GrokServiceRequest grokServiceRequest) {
        // URL construction is left entirely to the KcaUrlService, and its result is turned into a
        // String.
        return mUrlService.buildUrl(grokServiceRequest).toString();
    }

    /**
     * The result depends on the response-body policy. "Process" parses the body and runs the Grok
     * processor, "return raw" decodes the body as a UTF-8 string, and any other policy, or none,
     * keeps only status, body and optional headers. Failures while processing are returned inside
     * the KcaResponse instead of being thrown.
     */
    private KcaResponse processResponse(final GrokServiceRequest request,
                                        final NetworkResponse volleyResponse) {
        if (request.getResponseBodyPolicy() != null && request.getResponseBodyPolicy().isProcess()) {
            GrokServiceResponse grokServiceResponse;
            try {
                grokServiceResponse = httpResponseToGrokServiceResponse(volleyResponse);
            }
            catch (IOException e) {
                // This catch also covers an UnsupportedEncodingException from the UTF-8 decoding.
                // Headers are included in the result regardless of isReturnHeaders.
                return makeKcaResponse(null, volleyResponse, true, null, false, e);
            }
            GrokResource grokResource;
            try {
                grokResource = mGrokResponseProcessor.processResponse(request, grokServiceResponse);
            }
            catch (Exception e) {
                analyticsReporter.reportException(e, request.getMetric().toString(), "GrokProcessException");
                LOG.e(DataClassification.NONE, false, "Error in processing response", e);
                // When the processor fails, the JSON body is returned as the raw response even if
                // the policy did not ask for raw output, and headers are included.
                return makeKcaResponse(null, volleyResponse, true, grokServiceResponse.getJsonResponseBody(), false, e);
            }
            // On success, the raw JSON is returned only when the policy also asks for it.
            String rawResponse = request.getResponseBodyPolicy().isReturnRaw()
                    ? grokServiceResponse.getJsonResponseBody()
                    : null;
            // hasObjectSteal is true exactly when the processor produced a non-null resource.
            return makeKcaResponse(grokResource, volleyResponse, request.isReturnHeaders(),
                    rawResponse, grokResource != null, null);
        }
        else if (request.getResponseBodyPolicy() != null && request.getResponseBodyPolicy().isReturnRaw()) {
            String responseString;

            try {
                responseString = new String(volleyResponse.data, "UTF-8");
            } catch (IOException e) {
                return makeKcaResponse(null, volleyResponse, true, null, false, e);
            }
            return makeKcaResponse(null, volleyResponse, request.isReturnHeaders(),
                    responseString, false, null);
        }
        // A policy that is neither "process" nor "return raw" is only logged; the body is not
        // interpreted.
        if (request.getResponseBodyPolicy() != null)  {
            LOG.v(DataClassification.NONE, false, "didn't try to handle body for policy: %s",
                    request.getResponseBodyPolicy());
        }
        return makeKcaResponse(null, volleyResponse, request.isReturnHeaders(), null, false, null);
    }

    /**
     * Decodes the body as UTF-8 and passes the status and headers through.
     */
    private GrokServiceResponse httpResponseToGrokServiceResponse(final NetworkResponse volleyResponse)
            throws UnsupportedEncodingException {
        return new GrokServiceResponse(
                volleyResponse.statusCode,
                new String(volleyResponse.data, "UTF-8"),
                volleyResponse.headers
        );
    }

    /**
     * When data is non-null the body is always included, decoded with the platform default
     * charset. Headers are included only when returnHeaders is true.
     */
    private static KcaResponse makeKcaResponse(GrokResource grokResource,
                                               NetworkResponse volleyResponse,
                                               boolean returnHeaders,
                                               String rawResponse,
                                               boolean hasObjectSteal,
                                               Exception e) {
        return new KcaResponse(
                grokResource,
                volleyResponse.statusCode,
                volleyResponse.data != null ? new String(volleyResponse.data) : null,
                returnHeaders ? volleyResponse.headers : null,
                rawResponse,
                hasObjectSteal,
                e
        );
    }

    private void checkAndRunCacheInvalidation(GrokServiceRequest grokServiceRequest) {
        // The comparison is exact and case-sensitive, so only the method strings "POST", "PUT" and
        // "DELETE" trigger invalidation, and GET and HEAD never do.
        if (grokServiceRequest.getHttpRequestMethod().equals("POST") ||
                grokServiceRequest.getHttpRequestMethod().equals("PUT") ||
                grokServiceRequest.getHttpRequestMethod().equals("DELETE")) {
            GrokCacheManager.invalidateByKeys(GrokResourceUtils.getKeysToInvalidate(grokServiceRequest));
        }
    }

    /**
     * The task's extra codes are checked first, so they can make a status outside 200 to 299 count
     * as success. A task that never set extra codes has none (null).
     */
    private boolean isTaskSuccessful(KcaSingleTask kcaTask, int statusCode) {
        if (kcaTask.getAdditionalSuccessfulCodes() != null && kcaTask.getAdditionalSuccessfulCodes().contains(statusCode)) {
            return true;
        }

        // For example, 204 is a success, while 304 is one only if the task lists 304 as an extra
        // code.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Maps a Volley error type to a short id for analytics. The order of the checks matters
     * because in Volley NoConnectionError is a subclass of NetworkError, so it has to be tested
     * first.
     */
    private void reportRequestFailure(VolleyError volleyError, String metric, String errorSource){
        String errorId = "";
        if(volleyError instanceof TimeoutError){
            errorId="Timeout";
        } else if (volleyError instanceof NoConnectionError){
            errorId="NoConnection";
        } else if (volleyError instanceof AuthFailureError) {
            errorId="AuthFailure";
        } else if (volleyError instanceof ServerError) {
            errorId="ServerError";
        } else if (volleyError instanceof NetworkError) {
            errorId="NetworkError";
        } else{
            errorId="Unspecified";
        }

        String errorName = "RequestFailure:" + errorId;
        // For example, a timeout in a batch becomes the name "RequestFailure:Timeout" with the
        // detail "Metric: GetBatch Detail: BatchRequest".
        String errorDetail = "Metric: " + metric + " Detail: " + errorSource ;

        analyticsReporter.recordError(errorName, errorDetail);

        // Auth failures are recorded a second time, this time with the error's message as the
        // detail.
        if(volleyError instanceof AuthFailureError){
            analyticsReporter.recordError("RequestFailure:AuthFailureError", volleyError.getMessage());
        }
    }

    /**
     * Wrapped as unmodifiable because this map is shared. buildRequest and
     * setDefaultBatchRequestHeaders copy it into their own maps before adding entries.
     */
    private static final Map DEFAULT_CLIENT_HEADERS;
    static {
        Map map = new HashMap<String, String>();
        map.put("x-gr-application", "GrokTablet");
        map.put("DeviceApplication", "GrokTablet");
        DEFAULT_CLIENT_HEADERS = Collections.unmodifiableMap(map);
    }
}
