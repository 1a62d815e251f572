/*
 * Builds a GET request for one author's stats. It mirrors the plain author request and uses the
 * same $AUTHORID placeholder, but reports GET_AUTHOR_STATS and its own URL key. setUrlVariables
 * returns a rewritten copy of the template URL, or null when the template is null.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetAuthorStatsRequest extends GrokServiceRequest {

    private final String authorId;

    public GetAuthorStatsRequest(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_AUTHOR_STATS;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        // The substitution touches only the file part, and the new URL reuses the template's
        // protocol, host and port.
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
        return "cmd.grok.getAuthorStats";
    }
}
