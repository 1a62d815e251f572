package com.selvivo.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.selvivo.http.HttpVolleyDebug.FailureStage;

/**
 * Represents errors encountered during an HTTP communication and handling.
 */
public class HttpVolleyException extends Exception {
    private final FailureStage failureStage;
    private final Request httpRequest;
    private final NetworkResponse httpResponse;

    /**
     * A failure with the given Request, that occurred during communication.
     * @param message Description about the failure.
     */
    public HttpVolleyException(String message, Request httpRequest, Exception cause) {
        // No response exists at the communication stage, so httpResponse is null.
        this(FailureStage.COMMUNICATION, message, httpRequest, null, cause);
    }

    /**
     * A failure during processing of the given Response and associated Request.
     * @param message Description about the failure.
     * @param httpRequest associated Request.
     * @param httpResponse associated Response.
     * @param cause causing exception.
     */
    public HttpVolleyException(String message, Request httpRequest, NetworkResponse httpResponse, Exception cause) {
        // Always tagged READING_RESPONSE, even when the failure happens while processing.
        this(FailureStage.READING_RESPONSE, message, httpRequest, httpResponse, cause);
    }

    /**
     * Constructor with all required fields
     * @param failureStage when the request failed.
     * @param message Description about the failure.
     * @param httpRequest instance of the failed request.
     * @param httpResponse instance of the failed response.
     * @param cause causing exception.
     */
    protected HttpVolleyException(FailureStage failureStage, String message, Request httpRequest, NetworkResponse httpResponse, Exception cause) {
        super(message, cause);
        this.failureStage = failureStage;
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
    }

    /**
     * Constructs a copy of the passed in HttpVolleyException, using it as the cause.
     * @param other the exception to repeat
     */
    protected HttpVolleyException(HttpVolleyException other) {
        // The stage is not copied; the new exception is always READING_RESPONSE with the original
        // as cause.
        this(other.getMessage(), other.httpRequest, other.httpResponse, other);
    }

    public NetworkResponse getHttpResponse() {
        return httpResponse;
    }

    public boolean hasHttpResponse() {
        return httpResponse != null;
    }
}
