/*
 * Decorates another HttpRequestService by emitting network start and end events to TrapzMetrics
 * around each single or batch call, tagged with the calling thread.
 */
package com.selvivo.http;

import com.selvivo.kindle.fluidity.TrapzMetrics;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class TrapzHttpRequestService implements HttpRequestService
{
    /**
     * The wrapped service that performs the actual request.
     */
    private final HttpRequestService httpRequestService;

    /**
     * Creates a new TrapzHttpRequestService.
     * @param httpRequestService The service to wrap and to perform the actual http request.
     */
    public TrapzHttpRequestService(final HttpRequestService httpRequestService)
    {
        this.httpRequestService = httpRequestService;
    }

    public HttpResponse doRequest(final HttpRequestBase request) throws HttpException
    {
        // The thread is captured once so the start and end events name the same thread.
        final Thread thisThread = Thread.currentThread();

        // Mark the start of the HTTP request
        TrapzMetrics.getInstance().getNetworkTpz().emitOnHttpRequestStart(thisThread);

        // The finally block pairs every start event with an end event even when the wrapped call
        // throws, so the metrics do not see a request left open by a failure.
        try {
            return this.httpRequestService.doRequest(request);
        } finally {
            // Mark the end of the HTTP request
            TrapzMetrics.getInstance().getNetworkTpz().emitOnHttpRequestEnd(thisThread);
        }
    }

    public Map<Integer, HttpResponse> doBatchRequest(final Map<Integer, HttpRequestBase> idToRequestsMap)
            throws HttpException
    {
        final Thread thisThread = Thread.currentThread();

        // Mark the start of the HTTP request
        TrapzMetrics.getInstance().getNetworkTpz().emitOnHttpRequestStart(thisThread);

        // A batch is reported as one request, the same as a single call.
        try {
            return this.httpRequestService.doBatchRequest(idToRequestsMap);
        } finally {
            // Mark the end of the HTTP request
            TrapzMetrics.getInstance().getNetworkTpz().emitOnHttpRequestEnd(thisThread);
        }
    }

}
