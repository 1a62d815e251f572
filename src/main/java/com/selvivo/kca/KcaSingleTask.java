/*
 * Describes one unchained request: the request itself, whether its result should carry a response,
 * an optional set of extra acceptable status codes and the abstract onSuccess callback that
 * receives the KcaResponse. Exception handling and cancellation come from KcaTask.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base task used for a single KCA request. This type of task always triggers onSuccess on success.
 */
public abstract class KcaSingleTask extends KcaTask
{
    private final GrokServiceRequest request;
    private final boolean returnResponse;
    /**
     * Null until setAdditionalSuccessfulCodes is called, so readers must treat null as meaning no
     * extra codes.
     */
    private Set<Integer> additionalSuccessfulCodes = null;

    /**
     * Constructor for a single task with the request to perform and if this request returns a response.
     * If a response is not returned then the request will only succeed or fail without a response.
     * @param request the request to perform
     * @param returnResponse if a response is returned by this task
     */
    public KcaSingleTask(GrokServiceRequest request, boolean returnResponse)
    {
        this.request = request;
        this.returnResponse = returnResponse;
    }

    /**
     * Constructor for a single task that returns a response only for GET requests.
     * @param request the request to perform
     */
    public KcaSingleTask(GrokServiceRequest request)
    {
        // Only the exact method string "GET" counts, since equals is case-sensitive; any other
        // method means no response is returned.
        this(request, (request.getHttpRequestMethod().equals("GET")));
    }

    /**
     * Sets more http codes to accept besides those defined in the kca request.
     * @param codes the HTTP error codes that are acceptable
     */
    public void setAdditionalSuccessfulCodes(Integer... codes)
    {
        // Replaces any earlier set rather than adding to it, and duplicate codes in the array
        // collapse to one entry.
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
     * Handles the success result of the task.
     */
    public abstract void onSuccess(KcaResponse kcaResponse);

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
