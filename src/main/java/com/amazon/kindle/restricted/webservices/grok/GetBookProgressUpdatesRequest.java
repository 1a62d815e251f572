/*
 * Builds a paged GET request for progress updates on one book under a profile. setUrlVariables
 * lets ProfileRequest fill in its own placeholders first, then puts the book ID in place of
 * $BOOKID. The limit and start_after cursor are fixed at construction and are passed on as strings
 * through getUrlParameters.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetBookProgressUpdatesRequest extends ProfileRequest {
    private final String bookId;
    private final Integer limit;
    private final String startAfter;

    public GetBookProgressUpdatesRequest(String profileId, String profileType, String bookId, Integer limit, String startAfter) {
        super(profileId, profileType);
        this.bookId = bookId;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_BOOK_PROGRESS_UPDATES;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        // The superclass runs its substitution first, and the null check below tests that result
        // before the book ID is added.
        url = super.setUrlVariables(url);

        if (url == null) {
            return null;
        }

        String replace = StringUtil.replace(url.getFile(), "$BOOKID", this.bookId);

        return new URL(url.getProtocol(), url.getHost(), url.getPort(), replace);
    }

    @Override
    public Map getUrlParameters() {
        Map params = new HashMap();
        // Both keys are always present, and a missing value maps to null instead of being left
        // out. For example, a limit of 25 becomes "25", and a null limit becomes null. No positive
        // check is made, so 0 is sent as "0".
        params.put("start_after", startAfter != null ? startAfter.toString() : null);
        params.put("limit", limit != null ? limit.toString() : null);
        return params;
    }

    public String getBookId() {
        return this.bookId;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public Integer getLimit() {
        return this.limit;
    }

    public String getStartAfter() {
        return this.startAfter;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getBookProgressUpdates";
    }
}
