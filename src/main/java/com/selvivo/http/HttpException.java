/*
 * Carries an HTTP failure together with its request, its optional response and the stage where it
 * happened. The public constructors choose the stage from which arguments are given, and all of
 * them funnel into the protected five-argument constructor, the only way to reach
 * PROCESSING_RESPONSE.
 */
package com.selvivo.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class HttpException extends Exception implements HttpDebug {

    private final FailureStage failureStage;
    private final HttpRequest httpRequest;
    private final HttpResponse httpResponse;

    public HttpException(final String message, final HttpRequest httpRequest)
    {
        this(FailureStage.PRE_REQUEST, message, httpRequest, null, null);
    }

    public HttpException(final String message, final HttpRequest httpRequest, Exception cause)
    {
        // Adding a cause moves the stage to COMMUNICATION, so the same message and request give
        // PRE_REQUEST without a cause and COMMUNICATION with one.
        this(FailureStage.COMMUNICATION, message, httpRequest, null, cause);
    }

    protected HttpException(final FailureStage failureStage, final String message,
                            final HttpRequest httpRequest, final HttpResponse httpResponse,
                            final Exception cause)
    {
        super(message, cause);
        this.failureStage = failureStage;
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
    }

    public HttpException(final String message, final HttpRequest httpRequest,
                         final HttpResponse httpResponse)
    {
        // Every constructor that takes a response uses READING_RESPONSE, even when the response
        // passed is null.
        this(FailureStage.READING_RESPONSE, message, httpRequest, httpResponse, null);
    }

    public HttpException(final String message, final HttpRequest httpRequest,
                         final HttpResponse httpResponse, final Exception cause)
    {
        this(FailureStage.READING_RESPONSE, message, httpRequest, httpResponse, cause);
    }

    protected HttpException(final HttpException clone)
    {
        // The copy keeps the original's message, request and response and chains the original as
        // its cause, but its stage is always READING_RESPONSE, so wrapping a COMMUNICATION
        // exception reports READING_RESPONSE.
        this(clone.getMessage(), clone.httpRequest, clone.httpResponse, clone);
    }

    protected HttpException(final String message, final HttpException clone)
    {
        this(message, clone.httpRequest, clone.httpResponse, clone);
    }

    public FailureStage getFailureStage()
    {
        return failureStage;
    }

    /**
     * Gets the request associated with this exception.
     * @return The HTTP request.
     */
    public HttpRequest getHttpRequest()
    {
        return httpRequest;
    }

    /**
     * Checks to see if there is an HTTP response for this exception.
     * @return true if there is an HTTP response, false otherwise.
     */
    public boolean hasHttpResponse()
    {
        return httpResponse != null;
    }

    /**
     * Gets the response associated with this exception.
     * @return The HTTP response (null, possibly).
     */
    public HttpResponse getHttpResponse()
    {
        return httpResponse;
    }

}
