package com.selvivo.http;

/**
 * Dispatches single and batch HTTP requests; queueing and timing implementations exist.
 */
public interface VolleyRequestService {

    void doRequest(SingleRequest request) throws HttpVolleyException;

    void doBatchRequest(BatchRequest request) throws HttpVolleyException;
}
