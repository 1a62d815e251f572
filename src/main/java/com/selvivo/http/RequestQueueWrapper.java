/*
 * Adapts a Volley RequestQueue to IRequestQueue. The constructor builds the queue over the given
 * AuthenticatedHttpStack and keeps the same stack. updateAuthenticatedUser can then switch
 * accounts on that stack without rebuilding the queue.
 */
package com.selvivo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Simple wrapper around Volley's RequestQueue to support updating the authenticated user on the underlying
 * http stack.
 */
public class RequestQueueWrapper implements IRequestQueue {

    RequestQueue requestQueue;
    AuthenticatedHttpStack httpStack;

    public RequestQueueWrapper(Context applicationContext, AuthenticatedHttpStack httpStack) {
        this.httpStack = httpStack;
        // Volley.newRequestQueue also starts the queue's dispatchers, so requests can be added
        // right away.
        requestQueue = Volley.newRequestQueue(applicationContext, httpStack);
    }

    @Override
    public Request add(Request request) {
        return requestQueue.add(request);
    }

    @Override
    public void addRequestFinishedListener(RequestQueue.RequestFinishedListener listener) {
        requestQueue.addRequestFinishedListener(listener);
    }

    @Override
    public void updateAuthenticatedUser(String account) {
        httpStack.updateAuthenticatedUser(account);
    }
}
