/*
 * GET of one page of a book search: the query, page size, index of the first result, the
 * searcher's language and whether this is a quick (autocomplete) search.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters of one book search page; every value is fixed at construction.
 */
public class GetBookSearchRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.bookSearch";

    private final String mQuery;
    private final Integer mLimit;
    private final Integer mStart;
    private final String mLanguage;
    private final boolean mAutoComplete;

    public GetBookSearchRequest(String query, Integer limit, Integer start, String language, boolean autoComplete) {
        mQuery = query;
        mLimit = limit;
        mStart = start;
        mLanguage = language;
        mAutoComplete = autoComplete;
    }

    public String getQuery() {
        return mQuery;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public Integer getStart() {
        return mStart;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public boolean isAutoComplete() {
        return mAutoComplete;
    }

    /**
     * Builds a new map on each call, with keys q, limit, start, language and autocomplete.
     */
    public Map getUrlParameters() {
        Map parameters = new HashMap();
        parameters.put("q", mQuery);
        // A null limit or start is stored as a null map value instead of being left out, so how it
        // is sent depends on the code that reads the map.
        parameters.put("limit", mLimit != null ? mLimit.toString() : null);
        parameters.put("start", mStart != null ? mStart.toString() : null);
        parameters.put("language", mLanguage);
        // autocomplete is always present, as "true" or "false".
        parameters.put("autocomplete", Boolean.toString(mAutoComplete));
        return parameters;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
