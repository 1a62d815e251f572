/*
 * Builds a GET request for a book series from a series URI instead of a bare ID. getId runs
 * GrokResourceUtils.parseIdFromURI on the stored URI each time it is called. setUrlVariables puts
 * that ID in place of $SERIESID in the template's file part.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class GetBookSeriesRequest extends GrokServiceRequest {

    private final String mSeriesUri;

    public GetBookSeriesRequest(String seriesUri) {
        mSeriesUri = seriesUri;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_BOOK_SERIES;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        // The ID is parsed here at URL-building time, not when the request is constructed.
        String replace = StringUtil.replace(url.getFile(), "$SERIESID", getId());
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    /**
     * The URI is parsed again on every call, and getUri returns the URI itself unchanged.
     */
    public String getId() {
        return GrokResourceUtils.parseIdFromURI(mSeriesUri);
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getSeries";
    }

    public String getUri() {
        return mSeriesUri;
    }
}
