package com.selvivo.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Class used to represent a SingleRequest to be processed on the Goodreads API service.
 */
public class SingleRequest extends BaseRequest {
    /**
     * Constructor calls super and creates a new request.
     * @param method
     * @param url
     * @param listener
     * @param requestBody
     */
    public SingleRequest(int method, String url, String requestBody, Response.Listener listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // A null body sends no payload; batches skip empty bodies too.
        setRequestBody(requestBody);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        // Returns the raw response uncached, leaving parsing to the listener.
        return Response.success(networkResponse, null);
    }
}
