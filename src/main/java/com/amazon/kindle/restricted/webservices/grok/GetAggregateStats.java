/*
 * Builds a GET request for aggregate stats of one work. setUrlVariables takes a template URL, puts
 * the work ID in place of the $WORKID placeholder in its file part, and returns a new URL. A null
 * template gives null. The metric and the "cmd.grok.getAggregateStats" key identify this request
 * type.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetAggregateStats extends GrokServiceRequest {

    private final String workId;

    public GetAggregateStats(String workId) {
        this.workId = workId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_AGGREGATE_STATS;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        // getFile covers both the path and the query, so the placeholder may sit in either.
        // Protocol, host and port are copied unchanged into the new URL.
        String replace = StringUtil.replace(url.getFile(), "$WORKID", workId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getAggregateStats";
    }

    public String getWorkId() {
        return this.workId;
    }
}
