/*
 * Builds a GET request for a single author. setUrlVariables puts the author ID in place of
 * $AUTHORID in the template URL's file part and returns a new URL, or null when the template is
 * null. The metric and URL key mark it as the getAuthor call.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetAuthorRequest extends GrokServiceRequest {

    private final String authorId;

    public GetAuthorRequest(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_AUTHOR;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        // Only the path-and-query part is rewritten, and the protocol, host and port of the
        // template are kept.
        String replace = StringUtil.replace(url.getFile(), "$AUTHORID", authorId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getAuthor";
    }
}
