/*
 * Contract for performing HTTP calls that report every failure as HttpException. Implementations
 * either run requests themselves or decorate another service with timing, metrics or injected
 * failures.
 */
package com.selvivo.http;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRequestService
{
    /**
     * Performs a single HTTP request.
     *
     * @param request the HTTP request to perform
     * @return the raw HTTP response
     * @throws HttpException
     */
    HttpResponse doRequest(HttpRequestBase request) throws HttpException;

    /**
     * Performs multiple requests in one HTTP request/response.
     *
     * @param idToRequestsMap Map of Integer to request objects.
     * @return Map of Integer to a HttpResponse object.
     * @throws HttpException
     */
    Map<Integer, HttpResponse> doBatchRequest(Map<Integer, HttpRequestBase> idToRequestsMap)
            throws HttpException;
}
