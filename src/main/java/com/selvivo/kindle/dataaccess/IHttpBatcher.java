package com.selvivo.kindle.dataaccess;

import com.selvivo.http.HttpException;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Handles building and parsing of batch requests.
 */
public interface IHttpBatcher {

    /**
     * Creates an HttpRequest object, including its headers, for a batch API call.
     *
     * @param batchPartRequests is a map of correlator ids to part requests to include in the batch.
     * @return a properly formatted batch request object.
     */
    HttpPost buildBatchRequest(Map<Integer, HttpRequestBase> batchPartRequests);

    /**
     * Parses the HTTP response from a batch call, building a map of correlator ids to the batch part responses.
     *
     * @param batchResponse the full HTTP response from a batch request.
     * @param debugHttpRequest the original request passed to the batcher and used to perform the http call, for error reporting
     * @return a map of correlator ids provided by the client and the corresponding response to that part of the batch.
     * @throws HttpException if the full batch response has an invalid Content-Type or is missing the boundary parameter.
     */
    Map<Integer, HttpResponse> handleBatchResponse(HttpResponse batchResponse, HttpRequest debugHttpRequest) throws HttpException;
}
