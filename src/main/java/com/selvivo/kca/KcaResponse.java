/*
 * Carries the outcome of one request: either a resource served from cache, or a fresh server
 * response with its status, headers, body, processed flag and any exception. The cache constructor
 * builds a status code and headers from the resource, so both kinds can be read the same way. The
 * header accessors return the first value of the first matching key. The resource is the only
 * field that can change, so a handler can replace it later.
 */
package com.selvivo.kca;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the result of a KCA request. If the request succeeded or not can be determined with the
 * {@link #getGrokResource() getGrokResource} and {@link #getException()} methods,
 * where no error and non-null resource is a successful request. If the error code generated is unexpected and an
 * exception should not be generated, use the {@link #getHttpStatusCode() }.
 *        
 * KcaResponses also have a reference to their grok resource to allow a response to be modified.
 */
public class KcaResponse
{

    private final boolean isFromCache;
    private final int httpStatusCode;
    private final String httpStatusString;
    private final Map<String, String> httpHeaders;
    private final String httpBody;
    private final boolean processed;
    private final Exception exception;
    /**
     * Not final so that setGrokResource can swap in an updated resource; every other field is
     * fixed at construction.
     */
    private GrokResource grokResource;

    public KcaResponse(GrokResource grokResource)
    {
        this.grokResource = grokResource;

        isFromCache = true;
        if (grokResource != null)
        {
            // Cached results get a synthetic status: a NullResource reads as 404, any other
            // resource as 200, and a null resource as 204 with no headers.
            httpStatusCode = grokResource instanceof NullResource ? 404 : 200;
        }
        else
        {
            httpStatusCode = 204;
        }

        httpStatusString = null;
        httpHeaders = grokResource != null ? httpHeadersFromResource(grokResource) : null;
        httpBody = null;
        // Cached responses are never marked processed, which is why the batch tasks test
        // isFromCache alongside isProcessed.
        processed = false;
        exception = null;
    }

    public KcaResponse(GrokResource grokResource, int httpStatusCode, String httpStatusString,
                       Map<String, String> httpHeaders, String httpBody, boolean processed, Exception exception)
    {
        this.grokResource = grokResource;

        isFromCache = false;
        this.httpStatusCode = httpStatusCode;
        this.httpStatusString = httpStatusString;
        this.httpHeaders = httpHeaders;
        this.httpBody = httpBody;
        this.processed = processed;
        this.exception = exception;
    }

    private static void addSingletonToMap(Map<String, String> map, String key, String value)
    {
        // Each header holds exactly one value; a null value is stored as null, and getHeader then
        // returns null for it.
        map.put(key, value);
    }

    private static Map<String, String> httpHeadersFromResource(GrokResource grokResource)
    {
        Map<String, String> httpHeaders = new HashMap<String, String>();

        addSingletonToMap(httpHeaders, "ETag", grokResource.getETag());
        addSingletonToMap(httpHeaders, "Last-Modified", grokResource.getLastModified());

        if (grokResource instanceof GrokCollection)
        {
            GrokCollection grokCollection = (GrokCollection)grokResource;
            int collectionCount = grokCollection.getTotalCount();
            // Only the first name in the collection-count header array is written, and the count
            // is stored as decimal text, so 42 becomes "42".
            addSingletonToMap(httpHeaders, GrokServiceConstants.HEADER_COLLECTION_COUNT_RESPONSE[0], String.valueOf(collectionCount));
        }

        return httpHeaders;
    }

    public boolean isFromCache()
    {
        return isFromCache;
    }

    public int getHttpStatusCode()
    {
        return httpStatusCode;
    }

    public String getHttpStatusString()
    {
        return httpStatusString;
    }

    public Map<String, String> getHttpHeaders()
    {
        return httpHeaders;
    }

    public String getHttpBody()
    {
        return httpBody;
    }

    public boolean isProcessed()
    {
        return processed;
    }

    public Exception getException()
    {
        return exception;
    }

    public String getHeader(String headerKey)
    {
        String header = null;

        if (httpHeaders != null)
        {
            header = httpHeaders.get(headerKey);
        }

        return header;
    }

    public String getHeader(String[] headerKeys)
    {
        // Keys are tried in array order and the first with a non-null value wins, so with keys A
        // then B, B's value is returned only when A has none.
        for (String headerKey : headerKeys)
        {
            String header = getHeader(headerKey);
            if (header != null)
            {
                return header;
            }
        }
        return null;
    }

    public int getHeaderAsInt(String[] headerKeys)
    {
        String header = getHeader(headerKeys);
        // A missing header yields 0, while a present but non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        return (header == null ? 0 : Integer.parseInt(header));
    }


    /**
     *
     * @return the GrokResource from either cache or server.
     */
    public GrokResource getGrokResource()
    {
        return grokResource;
    }

    /**
     * @param grokResource An updated response to this request
     *
     */
    public void setGrokResource(GrokResource grokResource)
    {
        this.grokResource = grokResource;
    }

    public boolean isSuccessful()
    {
        // Judged on the status code alone, so a cached NullResource, stored as 404, is not
        // successful even though it came from cache.
        return httpStatusCode >= 200 && httpStatusCode <= 299;
    }
}
