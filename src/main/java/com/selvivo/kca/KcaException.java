/*
 * Extends the HTTP exception with the service request that failed and, when the failure came while
 * reading a response, the KcaResponse built so far.
 */
package com.selvivo.kca;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.http.HttpDebug;
import com.selvivo.http.HttpException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class KcaException extends HttpException
{
    private final GrokServiceRequest grokServiceRequest;
    private final KcaResponse kcaResponse;

    public KcaException(HttpException exception, GrokServiceRequest grokServiceRequest)
    {
        super(exception);

        this.grokServiceRequest = grokServiceRequest;
        // Wrapping an existing HTTP failure never carries a KcaResponse, so hasKcaResponse is
        // false for exceptions made this way.
        kcaResponse = null;
    }

    public KcaException(String message, HttpRequest httpRequest, HttpResponse httpResponse,
                        GrokServiceRequest grokServiceRequest, KcaResponse kcaResponse, Exception cause)
    {
        // This constructor always records the failure stage as processing the response.
        super(HttpDebug.FailureStage.PROCESSING_RESPONSE, message, httpRequest, httpResponse, cause);

        this.grokServiceRequest = grokServiceRequest;
        this.kcaResponse = kcaResponse;
    }

    public GrokServiceRequest getGrokServiceRequest()
    {
        return grokServiceRequest;
    }

    public boolean hasKcaResponse()
    {
        return kcaResponse != null;
    }

    public KcaResponse getKcaResponse()
    {
        return kcaResponse;
    }

    public int getHttpStatusCode()
    {
        // Falls back to -1 when no HTTP response is attached, so the value can't be mistaken for a
        // real status.
        return hasHttpResponse() ? getHttpResponse().getStatusLine().getStatusCode() : -1;
    }
}
