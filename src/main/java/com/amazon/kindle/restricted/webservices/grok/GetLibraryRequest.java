/*
 * GET of a page of a library's books, optionally only those on the given shelves. The library id
 * fills "$LIBRARYID"; shelves (comma-joined), limit and start_after go in the query.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library id is fixed at construction. Shelves, limit and cursor are optional and set through
 * setters before the URL is built.
 */
public class GetLibraryRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.library";

    private final String mLibraryId;
    /**
     * Raw list; each item's toString is used when the list is joined for the query.
     */
    private List mShelves;
    private Integer mLimit;
    private String mStartAfter;

    public GetLibraryRequest(String libraryId) {
        mLibraryId = libraryId;
    }

    public String getLibraryId() {
        return mLibraryId;
    }

    public List getShelves() {
        return mShelves;
    }

    public void setShelves(List shelves) {
        mShelves = shelves;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public String getStartAfter() {
        return mStartAfter;
    }

    public void setStartAfter(String startAfter) {
        mStartAfter = startAfter;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // No URL template gives null instead of an exception.
        if (url == null) {
            return null;
        }
        // When StringUtil.isNotEmpty rejects the id, the placeholder is replaced by an empty
        // string. "/libraries/$LIBRARYID/books" then becomes "/libraries//books".
        String file = StringUtil.replace(url.getFile(), "$LIBRARYID",
                StringUtil.isNotEmpty(mLibraryId) ? mLibraryId : "");
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        // ["to-read", "favorites"] becomes "to-read,favorites". A null or empty list gives null.
        parameters.put("shelves", listToString(mShelves));
        // Null when no limit was set, otherwise the decimal string.
        parameters.put("limit", mLimit != null ? mLimit.toString() : null);
        parameters.put("start_after", mStartAfter);
        return parameters;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
