/*
 * Builds a paged GET request for the books in a list. setUrlVariables first passes the template
 * through the superclass, then puts the list ID in place of $LISTID. start_after and an optional
 * positive limit come from setters and are passed on through getUrlParameters, so they must be set
 * before that map is read.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetBooksByListRequest extends GrokServiceRequest {
    private String startAfter = null;
    /**
     * A limit of 0 means no limit key is added to the parameters.
     */
    private int limit = 0;
    private String listId = null;

    public GetBooksByListRequest(String listId) {
        super();

        this.listId = listId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_BOOKS_BY_LIST;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        // Any substitution done by the superclass happens before the list ID is added. The null
        // check covers the superclass's result.
        url = super.setUrlVariables(url);
        if (url == null) {
            return null;
        }

        String replace = StringUtil.replace(url.getFile(), "$LISTID", this.listId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    @Override
    public Map getUrlParameters() {
        Map params = new HashMap(2);

        // This entry is always put in the map, even when startAfter is still null.
        params.put("start_after", this.startAfter);

        // For example, a limit of 50 yields "limit"="50", while 0 or a negative value leaves the
        // key out.
        if (this.limit > 0) {
            params.put("limit", Integer.toString(this.limit));
        }

        return params;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public int getLimit() {
        return this.limit;
    }

    public String getListId() {
        return this.listId;
    }

    public String getStartAfter() {
        return this.startAfter;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getBooksByList";
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStartAfter(String startAfter) {
        this.startAfter = startAfter;
    }
}
