/*
 * Builds a paged GET request for an author's books. The author ID fills $AUTHORID in the URL path.
 * The paging values start_after and limit are set through setters and only reach the request
 * through the map from getUrlParameters. That means they must be set before the parameters are
 * read.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetAuthorsBooksRequest extends GrokServiceRequest {

    private final String authorId;
    private String startAfter;
    /**
     * Defaults to 0, which means no limit parameter is sent.
     */
    private int limit;

    public GetAuthorsBooksRequest(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_AUTHORS_BOOKS;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        String replace = StringUtil.replace(url.getFile(), "$AUTHORID", authorId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    @Override
    public Map getUrlParameters() {
        Map params = new HashMap(2);
        // This key is added even when startAfter is null, so the map always has a start_after
        // entry. How a null value is treated is up to the code that builds the query.
        params.put("start_after", startAfter);
        // Only positive limits are sent. For example, a limit of 20 adds "limit"="20", while 0 or
        // -5 leave the key out.
        if (limit > 0) {
            params.put("limit", Integer.toString(limit));
        }
        return params;
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public int getLimit() {
        return limit;
    }

    public String getStartAfter() {
        return startAfter;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getAuthorsBooks";
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStartAfter(String startAfter) {
        this.startAfter = startAfter;
    }
}
