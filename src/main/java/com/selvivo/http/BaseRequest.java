package com.selvivo.http;

import com.amazon.security.DataClassification;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.selvivo.android.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends Volley's Request class and delegates to the Response.Listener.
 */
public abstract class BaseRequest extends Request {
    /**
     * Log TAG.
     */
    protected static Log LOG = new Log("GR.Request");
    /**
     * The HTTP Request Body.
     */
    private String requestBody;
    /**
     * HTTP Request headers.
     */
    private Map headers;
    /**
     * The response listener.
     */
    protected final Response.Listener listener;

    /**
     * Constructor for creating an HTTP Request.
     * @param method        HTTP Method.
     * @param url           URL of resource.
     * @param listener      Response Listener.
     * @param errorListener Error Response Listener.
     */
    public BaseRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        headers = new HashMap();
        // Responses are never cached; each request goes to the network.
        setShouldCache(false);
        // 5000 ms timeout, one retry, backoff multiplier 1.0, so the second attempt also waits
        // 5000 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void deliverResponse(Object o) {
        listener.onResponse(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBody() {
        // A null body sends no payload; an empty string still yields an empty byte array.
        return requestBody == null ? null : bytesFromBodyString();
    }

    /**
     * Return the body in the form of a byte array.
     * @return requestBody in the form of a byte array.
     */
    private byte[] bytesFromBodyString() {
        try {
            // Encoded with Volley's params encoding; on an unsupported charset the body is logged
            // and sent as null.
            return requestBody.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            LOG.e(DataClassification.NONE, false, "Error retrieving bytes from request body", e);
            return null;
        }
    }

    /**
     * Sets headers on the request.
     */
    public void setHeaders(Map headers) {
        // Merges into the existing map; keys already present are overwritten, others kept.
        this.headers.putAll(headers);
    }

    /**
     * Adds a single header/value pair to the request.
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getHeaders() {
        // Returns the live map, so callers that modify it change this request's headers.
        return this.headers;
    }

    /**
     * @return listener
     */
    public Response.Listener getListener() {
        return listener;
    }

    /**
     * @return requestBody
     */
    public String getRequestBody() {
        return requestBody;
    }

    /**
     * @param requestBody
     */
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
