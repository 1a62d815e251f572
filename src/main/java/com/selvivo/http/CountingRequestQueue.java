/*
 * Decorator over an IRequestQueue that counts its own requests still in flight. add records the
 * request in a concurrent set and increments an atomic counter before handing it to the wrapped
 * queue. A finished listener registered in the constructor removes the request and decrements.
 * Requests that finish on the shared queue without passing through this wrapper are not in the
 * set, so they leave the count unchanged.
 */
package com.selvivo.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wrapper around another IRequestQueue to keep track of current number of tasks on the queue.
 */
public class CountingRequestQueue implements IRequestQueue {

    IRequestQueue requestQueue;
    private AtomicInteger currentRequestsCount;
    private final Set<Request> trackedRequests =
            Collections.newSetFromMap(new ConcurrentHashMap<Request, Boolean>());

    public CountingRequestQueue(IRequestQueue queue ) {
        requestQueue = queue;
        currentRequestsCount = new AtomicInteger(0);
        // Registered on the wrapped queue; only requests added through this wrapper decrement the
        // count.
        addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
            @Override
            public void onRequestFinished(Request request) {
                if (trackedRequests.remove(request)) {
                    currentRequestsCount.decrementAndGet();
                }
            }
        });
    }

    @Override
    public void updateAuthenticatedUser(String account) {
        getRequestQueue().updateAuthenticatedUser(account);
    }

    @Override
    public Request add(Request request) {
        // Tracking happens before delegating, so the finished listener already finds the request
        // even if it completes at once.
        trackedRequests.add(request);
        currentRequestsCount.incrementAndGet();
        return requestQueue.add(request);
    }

    @Override
    public void addRequestFinishedListener(RequestQueue.RequestFinishedListener listener) {
        requestQueue.addRequestFinishedListener(listener);
    }

    public IRequestQueue getRequestQueue() {
        return requestQueue;
    }
}
