/*
 * Carries the Grok service request, plus the parsed KcaResponse when the failure arose during
 * response processing, alongside the HTTP failure details kept by the base exception.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.selvivo.http.HttpVolleyDebug;
import com.selvivo.http.HttpVolleyException;

/**
 * Used to provide information about the ultimate request, response and related data which resulted in
 * some exception
 */
public class KcaVolleyException extends HttpVolleyException {
    
    private final GrokServiceRequest grokServiceRequest;
    private final KcaResponse kcaResponse;

    public KcaVolleyException(HttpVolleyException e, GrokServiceRequest grokServiceRequest) {
        super(e);
        this.grokServiceRequest = grokServiceRequest;
        // Wrapping an existing exception leaves kcaResponse null, so getKcaResponse returns null
        // on this path.
        kcaResponse = null;
    }

    public KcaVolleyException(String debugString, Request lastRequest, NetworkResponse lastResponse, GrokServiceRequest grokServiceRequest,
            KcaResponse kcaResponse, Exception e) {
        // Fixes the failure stage as response processing regardless of the cause passed in.
        super(HttpVolleyDebug.FailureStage.PROCESSING_RESPONSE, debugString, lastRequest, lastResponse, e);
        this.grokServiceRequest = grokServiceRequest;
        this.kcaResponse = kcaResponse;
    }
    
    public int getHttpStatusCode() {
        // Returns -1 when the base exception holds no HTTP response, otherwise that response's
        // status code.
        return hasHttpResponse() ? getHttpResponse().statusCode : -1;
    }

    public KcaResponse getKcaResponse() {
        return kcaResponse;
    }
}
