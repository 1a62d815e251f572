package com.selvivo.http;

/**
 * Implementation of the service interface that uses Android Volley
 */
public class VolleyRequestServiceImpl implements VolleyRequestService {

    /**
     * Every request is only queued here, so the call returns before any response arrives.
     */
    private IRequestQueue requestQueue;

    /**
     * Creates an instance of the Volley request service.
     *
     * @param requestQueue The queue that requests are added to.
     */
    public VolleyRequestServiceImpl(IRequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public void doRequest(SingleRequest request) {
        requestQueue.add(request);
    }

    @Override
    public void doBatchRequest(BatchRequest request) {
        // A batch goes onto the same queue as single requests.
        requestQueue.add(request);
    }
}
