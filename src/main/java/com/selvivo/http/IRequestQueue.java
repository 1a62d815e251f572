/*
 * Minimal request-queue contract: add requests, observe their completion, and switch the
 * authenticated account.
 */
package com.selvivo.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public interface IRequestQueue {

    Request add(Request request);

    void addRequestFinishedListener(RequestQueue.RequestFinishedListener listener);

    void updateAuthenticatedUser(String account);
}
