/*
 * Exposes what an HTTP failure knows: the stage where it occurred, the request involved and, when
 * one was received, the response. HttpException implements it.
 */
package com.selvivo.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface HttpDebug
{
    /**
     * The stages are listed in the order a request passes through them.
     */
    public static enum FailureStage
    {
        /* Failure was while handling the request before calling HttpClient.execute(). */
        PRE_REQUEST,

        /* Failure was in the HttpClient.execute() call. */
        COMMUNICATION,

        /* Failure was while reading some or all of the HTTP response. */
        READING_RESPONSE,

        /* Failure was while handling the response after all reading was done. */
        PROCESSING_RESPONSE
    }

    FailureStage getFailureStage();
    HttpRequest getHttpRequest();

    boolean hasHttpResponse();                 // true if there is an HTTP response

    HttpResponse getHttpResponse();
}
