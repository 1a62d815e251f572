/*
 * Chained counterpart of KcaSingleTask: it holds one request, whether a response is wanted and
 * optional extra acceptable status codes. Its onSuccess returns a TaskChainResult that tells the
 * runner what data the task produced and which task runs next.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base task used for a single KCA request. This type of task always triggers onSuccess on success.
 */
public abstract class SingleTask<T, C> extends BaseTask<T, C>
{
    private final GrokServiceRequest request;
    private final boolean returnResponse;
    /**
     * Stays null until setAdditionalSuccessfulCodes runs, which callers must read as meaning no
     * extra codes.
     */
    private Set<Integer> additionalSuccessfulCodes = null;

    /**
     * Constructor for a single task that returns a response only for GET requests.
     * @param request the request to perform
     */
    public SingleTask(GrokServiceRequest request)
    {
        // Case-sensitive match on "GET": only that exact method string makes the task return a
        // response.
        this(request, (request.getHttpRequestMethod().equals("GET")));
    }

    /**
     * Constructor for a single task with the request to perform and if this request returns a response.
     * If a response is not returned then the request will only succeed or fail without a response.
     * @param request the request to perform
     * @param returnResponse if a response is returned by this task
     */
    public SingleTask(GrokServiceRequest request, boolean returnResponse)
    {
        this.request = request;
        this.returnResponse = returnResponse;
    }


    
    /**
     * Handles the success result of the task.
     * @return the result that sets the task data and/or the next task in the chain
     */
    public abstract TaskChainResult<T,C> onSuccess(KcaResponse kcaResponse);


    /**
     * Sets more http codes to accept besides those defined in the kca request.
     * @param codes the HTTP error codes that are acceptable
     */
    public void setAdditionalSuccessfulCodes(Integer... codes)
    {
        // Each call replaces the whole set, and duplicate codes in the array collapse to one
        // entry.
        additionalSuccessfulCodes = new HashSet<Integer>(Arrays.asList(codes));
    }

    /**
     * @return the extra http codes to accept
     */
    public Set<Integer> getAdditionalSuccessfulCodes()
    {
        return additionalSuccessfulCodes;
    }

    /**
     * @return the GrokService request for this task
     */
    public GrokServiceRequest getRequest()
    {
        return request;
    }

    /**
     * @return if a response is returned by this task
     */
    public boolean isReturnResponse()
    {
        return returnResponse;
    }

}
