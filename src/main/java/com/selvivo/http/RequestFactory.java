package com.selvivo.http;

import android.net.Uri;

import com.android.volley.Response;

import java.util.Map;

/**
 * RequestFactory creates {@link com.selvivo.http.SingleRequest}s and {@link com.selvivo.http.BatchRequest}s.
 */
public class RequestFactory {
    private final String cid;
    private final String deviceType;
    private final String dsn;
    /**
     * Impersonated factories append cid, deviceType and dsn query parameters to every URL.
     */
    private boolean shouldImpersonate;


    /**
     * Constructor for creating impersonated requests.
     * @param cid
     * @param deviceType
     * @param dsn
     */
    public RequestFactory(String cid, String deviceType, String dsn) {
        this.cid = cid;
        this.deviceType = deviceType;
        this.dsn = dsn;
        // Parameters are appended even when null.
        this.shouldImpersonate = true;
    }

    /**
     * Constructor for non-impersonated requests.
     */
    public RequestFactory() {
        shouldImpersonate = false;
        cid = null;
        deviceType = null;
        dsn = null;
    }

    /**
     * Creates a SingleRequest for the GoodReads API.
     * @param method
     * @param endPoint
     * @param body
     * @param listener
     * @param errorListener
     * @return
     */
    public SingleRequest getSingleRequest(int method, String endPoint, String body, Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        String url = buildUrl(endPoint);
        return new SingleRequest(method, url, body, listener, errorListener);
    }

    /**
     * Creates a BatchRequest for the GoodReads API.
     * @param requests
     * @param endPoint
     * @param listener
     * @param errorListener
     * @return
     */
    public BatchRequest getBatchRequest(final Map requests, String endPoint,
                                        Response.Listener listener, Response.ErrorListener errorListener) {
        String url = buildUrl(endPoint);
        return new BatchRequest(requests, url, listener, errorListener);
    }

    /**
     * Generates the url endpoint for the request.
     * @param endPoint
     * @return the constructed url endpoint.
     */
    private String buildUrl(String endPoint) {
        String url;
        if (shouldImpersonate) {
            Uri.Builder builder = Uri.parse(endPoint).buildUpon();
            // Appended after any existing query, e.g. "/x?a=1" becomes
            // "/x?a=1&cid=..&deviceType=..&dsn=..".
            builder.appendQueryParameter("cid", cid);
            builder.appendQueryParameter("deviceType", deviceType);
            builder.appendQueryParameter("dsn", dsn);
            url = builder.build().toString();
        } else {
            // The endpoint is used unchanged.
            url = endPoint;
        }

        return url;
    }
}
