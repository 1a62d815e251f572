/*
 * Runs requests through the injected client helper after rejecting entity-carrying requests whose
 * body is null, and sends a batch as one POST that the injected batcher builds and decodes. Both
 * fields are set by injection, so an instance made with new holds nulls until it is injected.
 */
package com.selvivo.http;

import com.selvivo.kindle.dataaccess.IHttpBatcher;
import com.selvivo.kindle.http.IHttpClientHelper;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public class HttpRequestServiceImpl implements HttpRequestService
{
    @Inject
    private IHttpClientHelper httpClientHelper;
    @Inject
    private IHttpBatcher httpBatcher;

    public HttpResponse doRequest(final HttpRequestBase request) throws HttpException
    {
        if (request instanceof HttpEntityEnclosingRequestBase) {
            String body;
            try {
                // Reading a repeatable entity into a string only validates it; the text is thrown
                // away. A read failure uses the cause-taking constructor and so reports
                // COMMUNICATION, while a null body reports PRE_REQUEST.
                HttpEntity entity = ((HttpEntityEnclosingRequestBase) request).getEntity();
                body = entity == null ? null
                        : entity.isRepeatable() ? EntityUtils.toString(entity) : "";
            } catch (IOException e) {
                throw new HttpException("Validating request entity", request, e);
            }
            if (body == null) {
                throw new HttpException("PUT or POST without a body", request);
            }
        }

        try {
            return httpClientHelper.getClient().execute(request);
        } catch (IOException e) {
            throw new HttpException("HttpClient.execute", request, e);
        }
    }

    public Map<Integer, HttpResponse> doBatchRequest(
        final Map<Integer, HttpRequestBase> idToRequestsMap) throws HttpException
    {

        HttpPost request = httpBatcher.buildBatchRequest(idToRequestsMap);
        HttpResponse response;
        try {
            response = httpClientHelper.getClient().execute(request);
        } catch (IOException e) {
            throw new HttpException("Request (batch) failed", request, e);
        }

        // The batcher splits the single response back into per-id responses.
        return httpBatcher.handleBatchResponse(response, request);
    }

}
