/*
 * Turns a collection of service requests into a numbered batch, then maps the numbered responses
 * back to their requests before handing them to the subclass's onResponse. getRequestsToPerform
 * must run first, because it numbers the requests and stores the id map that handleResponses later
 * reads; before that call the map is null. handleResponses either stops the task through
 * handleException and returns null when a request that must be processed was not, or works out one
 * overall success flag. In the second case it returns whatever TaskChainResult onResponse
 * produces.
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
 * @param <T> the type of state object
 */
public abstract class BatchTask<T, C> extends BaseTask<T, C>
{
    private final Collection<GrokServiceRequest> requests;

    // Maps request IDs to the GrokServiceRequest which generated them.
    // This is created when getRequestsToPerform is called.
    private Map<Integer, GrokServiceRequest> requestsWithId;

    /**
     * Constructor for a task with no requests specified.
     */
    public BatchTask()
    {
        this.requests = new ArrayList<GrokServiceRequest>();
    }

    /**
     * Constructor for a task that will issue the given requests.
     * @param request the requests
     */
    public BatchTask(GrokServiceRequest... request)
    {
        this.requests = new ArrayList<GrokServiceRequest>(request.length);
        requests.addAll(Arrays.asList(request));
    }

    /**
     * Constructor for a task that will issue the specified requests, one for each ID. 
     * @param requests A {@link Collection} which contains the {@link GrokServiceRequest} that needed to be executed
     */
    public BatchTask(Collection<? extends GrokServiceRequest> requests)
    {
        // The caller's collection is kept by reference, not copied, so later changes to it show up
        // in the next getRequestsToPerform call.
        this.requests = (Collection<GrokServiceRequest>) requests;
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
     * Obtain the Grok requests this task needs to perform, each under a generated ID.
     * The returned IDs match the requests provided by {@link 
     * #onResponse(java.util.Map, boolean)}
     * @return a Map of IDs to {@link GrokServiceRequest}
     */
    public Map<Integer, GrokServiceRequest> getRequestsToPerform()
    {
        // Rebuilt on every call, so ids always run from 0 to size-1 in the collection's iteration
        // order; three requests get ids 0, 1 and 2.
        requestsWithId = new HashMap<Integer, GrokServiceRequest>(requests.size());

        int id = 0;
        for (GrokServiceRequest request : requests)
        {
            requestsWithId.put(id++, request);
        }
        return requestsWithId;
    }

    /**
     * Processes the responses to the requests from the
     * {@link #getRequestsToPerform()} method.
     * Will call the abstract onResponse method. Errors are checked first:
     *  - A request that requires successful processing and has no response, or was not processed, triggers
     *    handleException and null is returned.
     * @param kcaResponses A Map of IDs to {@link KcaResponse} from the requests from {@link #getRequestsToPerform()}.
     * @return The TaskChainResult to trigger the next task in the chain and/or set the task data for onTaskSuccess.
     */
    public TaskChainResult<T, C> handleResponses(Map<Integer, KcaResponse> kcaResponses)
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
            // A request with no response body policy is treated as needing no processing.
            boolean shouldProcess = grokRequest.getResponseBodyPolicy() != null && grokRequest.getResponseBodyPolicy().isProcess();
            //Client required for data handling. Data was not returned or had an error
            if (shouldProcess && grokRequest.isSuccessfulProcessingRequired())
            {

                if (kcaResponse == null)
                {
                    this.handleException(new Exception("A request that required successful processing had no response"));
                    // Returning null tells the caller the chain stops here, and onResponse is not
                    // called for any response.
                    return null;
                }
                else if (!kcaResponse.isFromCache() && !kcaResponse.isProcessed())
                {
                    // Cached responses never stop the task here, because the cache constructor
                    // never marks them processed; only a fresh unprocessed response does, and its
                    // own exception becomes the cause.
                    this.handleException(new Exception("A request that required successful processing failed", kcaResponse.getException()));
                    return null;
                }
            }

            // Null responses are stored too, so onResponse sees every request that came back,
            // including the empty ones.
            kcaResponsesWithRequest.put(grokRequest, kcaResponse);

            // Will report FALSE as long as ONE request FAIL happens
            if(kcaResponse == null)
            {
                success = false;
            }
            else
            {
                boolean httpOk = (kcaResponse.getHttpStatusCode() >= 200 && kcaResponse.getHttpStatusCode() <= 299);
                boolean processed = kcaResponse.isProcessed() || !shouldProcess;  //Doesn't have to process. Responses were okay.
                // One failure makes the flag false for good. For example, a fresh 200 response
                // that needed processing but was not processed counts as a failure, while a cached
                // response always counts as a success, even a 404 built from a NullResource.
                success &= kcaResponse.isFromCache() || (httpOk && processed);
            }
        }

        // The map passed on is keyed by request, so its iteration order has no relation to the
        // numbered ids.
        return this.onResponse(kcaResponsesWithRequest, success);
    }

    /**
     * Handles all of the Grok services responses.
     * @param kcaResponses A Map of {@link GrokServiceRequest} to {@link KcaResponse} from the requests from {@link #getRequestsToPerform()}.
     * @param isTaskSuccessful true if every response is present and either came from cache or had a 2xx status code
     * and was processed where processing was needed, false otherwise.
     */
    public abstract TaskChainResult<T, C> onResponse(Map<GrokServiceRequest, KcaResponse> kcaResponses, boolean isTaskSuccessful);
}
