/*
 * Unchained counterpart of BatchTask: it numbers a collection of service requests, maps the
 * numbered responses back to their requests and reports them to onResponse, but returns nothing,
 * so onResponse ends the work. getRequestsToPerform must be called before handleResponses, since
 * only it builds the id map that handleResponses looks up. If a request that requires successful
 * processing fails, the failure goes to handleException from KcaTask and the run stops before
 * onResponse.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Task for requests to KCA that execute batch requests to the server.
 * Handling the responses will by default store the requests by a generated id and
 * specialized onResponse methods are invoked. Each sub-class must implement these new
 * methods.  
 */
public abstract class KcaBatchTask extends KcaTask
{
    private final Collection<GrokServiceRequest> requests;

    // Maps request IDs to the GrokServiceRequest which generated them.
    // This is created when getRequestsToPerform is called.
    private Map<Integer, GrokServiceRequest> requestsWithId;

    /**
     * Constructor for a task with no requests specified.
     */
    public KcaBatchTask()
    {
        this.requests = new ArrayList<GrokServiceRequest>();
    }

    /**
     * Constructor for a task that will issue the given requests.
     * @param request the requests
     */
    public KcaBatchTask(GrokServiceRequest... request)
    {
        this.requests = new ArrayList<GrokServiceRequest>(request.length);
        requests.addAll(Arrays.asList(request));
    }

    /**
     * Constructor for a task that will issue the specified requests, one for each ID. 
     * @param requests A {@link Collection} which contains the {@link GrokServiceRequest} that needed to be executed
     */
    public KcaBatchTask(Collection<GrokServiceRequest> requests)
    {
        // Keeps the caller's collection itself, so requests added to it later are numbered on the
        // next getRequestsToPerform call.
        this.requests = requests;
    }

    /**
     * Obtain the Grok requests this task needs to perform, each under a generated ID.
     * The returned IDs match the requests provided by {@link 
     * #onResponse(java.util.Map, boolean)}
     * @return a Map of IDs to {@link GrokServiceRequest}
     */
    public Map<Integer, GrokServiceRequest> getRequestsToPerform()
    {
        // Replaced on each call; ids follow the collection's iteration order starting at 0, so two
        // requests get ids 0 and 1.
        requestsWithId = new HashMap<Integer, GrokServiceRequest>(requests.size());

        int id = 0;
        for (GrokServiceRequest request : requests)
        {
            requestsWithId.put(id++, request);
        }
        return requestsWithId;
    }

    /**
     * Debug Method for getting request ids. Should NOT be used outside of logging.
     */
    public Map<Integer, GrokServiceRequest> getRequestsDebug()
    {
        // Null until getRequestsToPerform has run.
        return requestsWithId;
    }

    /**
     * Processes the responses to the requests from the
     * {@link #getRequestsToPerform()} method.
     * Will call the abstract onResponse method. Errors are checked first:
     *  - A request that requires successful processing and has no response, or was not processed, triggers
     *    handleException and onResponse is not called.
     * @param kcaResponses A Map of IDs to {@link KcaResponse} from the requests from {@link #getRequestsToPerform()}.
     */
    public void handleResponses(Map<Integer, KcaResponse> kcaResponses)
    {
        boolean success = true;

        Map<GrokServiceRequest, KcaResponse> kcaResponsesWithRequest = new HashMap<GrokServiceRequest, KcaResponse>(kcaResponses.size());
        // Every numbered request is examined, so a request with no entry is treated as having a
        // null response.
        for (Map.Entry<Integer, GrokServiceRequest> entry : requestsWithId.entrySet())
        {
            KcaResponse kcaResponse = kcaResponses.get(entry.getKey());
            // Ids in the response map that did not come from the latest getRequestsToPerform call
            // are ignored.
            GrokServiceRequest grokRequest = entry.getValue();
            boolean shouldProcess = grokRequest.getResponseBodyPolicy() != null && grokRequest.getResponseBodyPolicy().isProcess();
            //Client required for data handling. Data was not returned or had an error
            if (shouldProcess && grokRequest.isSuccessfulProcessingRequired())
            {

                if (kcaResponse == null)
                {
                    this.handleException(new Exception("A request that required successful processing had no response"));
                    // Returning here skips onResponse entirely, so the subclass learns of this
                    // failure only through handleException.
                    return;
                }
                else if (!kcaResponse.isFromCache() && !kcaResponse.isProcessed())
                {
                    // Cached responses never stop the run here, because they are never marked
                    // processed; only a fresh unprocessed response does, and its own exception
                    // becomes the cause.
                    this.handleException(new Exception("A request that required successful processing failed", kcaResponse.getException()));
                    return;
                }
            }

            // A null response fails and a cached one passes. Any other response needs a 2xx status
            // and, when processing was asked for, the processed flag. For instance, a fresh 204
            // that needs no processing passes, and a fresh 500 fails.
            success &= kcaResponse != null &&
                    (
                            kcaResponse.isFromCache() ||
                                    (
                                            (kcaResponse.getHttpStatusCode() >= 200 && kcaResponse.getHttpStatusCode() <= 299) &&
                                                    (!shouldProcess || kcaResponse.isProcessed())    //Doesn't have to process. Responses were okay.
                                    )
                    );
            // Null responses are stored too, so onResponse can tell which requests came back
            // empty.
            kcaResponsesWithRequest.put(grokRequest, kcaResponse);
        }

        this.onResponse(kcaResponsesWithRequest, success);
    }

    /**
     * Handles all of the Grok services responses.
     * @param kcaResponses A Map of {@link GrokServiceRequest} to {@link KcaResponse} from the requests from {@link #getRequestsToPerform()}.
     * @param isTaskSuccessful true if every response is present and either came from cache or had a 2xx status code
     * and was processed where processing was needed, false otherwise.
     */
    public abstract void onResponse(Map<GrokServiceRequest, KcaResponse> kcaResponses, boolean isTaskSuccessful);
}
