/*
 * Decorates an Apache HttpClient so every request asks for gzip and every gzip-encoded response is
 * decompressed before the caller sees it. Each execute overload follows the same order:
 * addGzipHeader changes the outgoing request, the wrapped client runs it, then replaceHttpEntity
 * swaps the response entity for a decompressing stream. The overloads taking a ResponseHandler
 * cannot touch the response after the wrapped client returns, so they wrap the caller's handler
 * and do the swap inside it, before the caller reads the body. getParams and getConnectionManager
 * expose the wrapped client's own.
 */
package com.selvivo.http;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps our http client and asks the server to return the payload gzipped.
 */
public class GzipHttpClient implements HttpClient {
    private static final Log LOG = new Log("GR.Http.Gzip");

    /**
     * The client that does the real network work; all configuration and connections belong to it.
     */
    private final HttpClient httpClient;

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    /**
     * Wrap the given <tt>HttpClient</tt> instance.
     *
     * @param httpClient the apache HttpClient wrap
     */
    public GzipHttpClient(final HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }

    public HttpParams getParams()
    {
        return this.httpClient.getParams();
    }

    public ClientConnectionManager getConnectionManager()
    {
        return this.httpClient.getConnectionManager();
    }

    public HttpResponse execute(final HttpUriRequest httpUriRequest) throws IOException
    {
        // The header must be added before execution, since the request is sent inside the wrapped
        // call.
        addGzipHeader(httpUriRequest);

        final HttpResponse httpResponse = this.httpClient.execute(httpUriRequest);

        // Decompression happens only after the wrapped client returns, so callers reading the
        // entity get plain bytes.
        replaceHttpEntity(httpResponse);

        return httpResponse;
    }

    public HttpResponse execute(final HttpUriRequest httpUriRequest, final HttpContext httpContext)
            throws IOException
    {
        addGzipHeader(httpUriRequest);

        final HttpResponse httpResponse = this.httpClient.execute(httpUriRequest, httpContext);

        replaceHttpEntity(httpResponse);

        return httpResponse;
    }

    public HttpResponse execute(final HttpHost httpHost, final HttpRequest httpRequest)
            throws IOException
    {
        addGzipHeader(httpRequest);

        final HttpResponse httpResponse = this.httpClient.execute(httpHost, httpRequest);

        replaceHttpEntity(httpResponse);

        return httpResponse;
    }

    public HttpResponse execute(final HttpHost httpHost, final HttpRequest httpRequest,
                                final HttpContext httpContext) throws IOException
    {
        addGzipHeader(httpRequest);

        final HttpResponse httpResponse = this.httpClient.execute(httpHost, httpRequest,
                                                                  httpContext);

        replaceHttpEntity(httpResponse);

        return httpResponse;
    }

    public <T> T execute(final HttpUriRequest httpUriRequest,
                         final ResponseHandler<? extends T> responseHandler)
            throws IOException
    {
        addGzipHeader(httpUriRequest);

        // create a ResponseHandler that replaces the response entities with an unzipped stream
        final ResponseHandler<? extends T> gzipResponseHandler = new ResponseHandler<T>() {
            // This runs inside the wrapped client's handling of the response, so the entity is
            // replaced before the caller's handler reads it.
            public T handleResponse(final HttpResponse httpResponse) throws IOException
            {
                replaceHttpEntity(httpResponse);

                return responseHandler.handleResponse(httpResponse);
            }
        };

        return this.httpClient.execute(httpUriRequest, gzipResponseHandler);
    }

    public <T> T execute(final HttpUriRequest httpUriRequest,
                         final ResponseHandler<? extends T> responseHandler,
                         final HttpContext httpContext)
            throws IOException
    {
        addGzipHeader(httpUriRequest);

        // create a ResponseHandler that replaces the response entities with an unzipped stream
        final ResponseHandler<? extends T> gzipResponseHandler = new ResponseHandler<T>() {
            public T handleResponse(final HttpResponse httpResponse) throws IOException
            {
                replaceHttpEntity(httpResponse);

                return responseHandler.handleResponse(httpResponse);
            }
        };

        return this.httpClient.execute(httpUriRequest, gzipResponseHandler, httpContext);
    }

    public <T> T execute(final HttpHost httpHost, final HttpRequest httpRequest,
                         final ResponseHandler<? extends T> responseHandler)
            throws IOException
    {
        addGzipHeader(httpRequest);

        // create a ResponseHandler that replaces the response entities with an unzipped stream
        final ResponseHandler<? extends T> gzipResponseHandler = new ResponseHandler<T>() {
            public T handleResponse(final HttpResponse httpResponse) throws IOException
            {
                replaceHttpEntity(httpResponse);

                return responseHandler.handleResponse(httpResponse);
            }
        };

        return this.httpClient.execute(httpHost, httpRequest, gzipResponseHandler);
    }

    public <T> T execute(final HttpHost httpHost, final HttpRequest httpRequest,
                         final ResponseHandler<? extends T> responseHandler,
                         final HttpContext httpContext)
            throws IOException
    {
        addGzipHeader(httpRequest);

        // create a ResponseHandler that replaces the response entities with an unzipped stream
        final ResponseHandler<? extends T> gzipResponseHandler = new ResponseHandler<T>() {
            public T handleResponse(final HttpResponse httpResponse) throws IOException
            {
                replaceHttpEntity(httpResponse);

                return responseHandler.handleResponse(httpResponse);
            }
        };

        return this.httpClient.execute(httpHost, httpRequest, gzipResponseHandler, httpContext);
    }

    /**
     * Adds Accept-Encoding: gzip only when the request has no Accept-Encoding header at all, so a
     * caller's explicit choice, even a different one, is kept. Returns whether the header was
     * added. The request object itself is changed, so reusing it later still carries the header.
     */
    private static boolean addGzipHeader(final HttpRequest httpRequest)
    {
        boolean result = false;

        // if the httpRequest doesn't already contain an accept-encoding header...
        if (!httpRequest.containsHeader(HEADER_ACCEPT_ENCODING)) {
            // add the desired response content encoding to the request
            httpRequest.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
            LOG.v(DataClassification.NONE, false,
                           "Added gzip header to request");

            result = true;
        } else {
            LOG.v(DataClassification.NONE, false,
                           "Did NOT add gzip header to request");
        }

        return result;
    }

    /**
     * Replaces the response entity with a decompressing one when the entity's Content-Encoding
     * value contains gzip, and returns whether it did. A response with no entity, no encoding
     * header, a value such as identity, or a null content stream is left untouched and yields
     * false.
     */
    private static boolean replaceHttpEntity(final HttpResponse httpResponse)
            throws IOException
    {
        boolean result = false;

        // get the response from the http client
        final HttpEntity httpEntity = httpResponse.getEntity();

        if (httpEntity != null) {
            final Header contentEncoding = httpEntity.getContentEncoding();

            if (contentEncoding != null) {
                // The match is a case-sensitive substring test, so x-gzip or a list such as gzip,
                // identity also qualify, but GZIP does not.
                final String encoding = contentEncoding.getValue();

                // if the response is zipped...
                if (encoding != null && encoding.contains(ENCODING_GZIP)) {
                    // get the input stream from the http response
                    final InputStream in = httpEntity.getContent();

                    // The GZIPInputStream constructor reads the gzip header at once, so a body
                    // labelled gzip that is not gzip throws an IOException out of execute or out
                    // of the wrapped handler.
                    if (in != null) {
                        // This is the compressed size, or a negative value when the server gave no
                        // length.
                        LOG.v(DataClassification.NONE, false,
                              "Have a gzipped response. zipped entity length=%d",
                              httpEntity.getContentLength());

                        // unzip it
                        final GZIPInputStream zin = new GZIPInputStream(in);

                        // replace it!
                        httpResponse.setEntity(new InputStreamEntity(zin, -1));
                        // The new InputStreamEntity has no content encoding of its own, so a
                        // second pass over the same response leaves it alone. The response's
                        // Content-Encoding header itself is not removed.
                        result = true;
                    }
                }
            }
        }

        return result;
    }
}
