/*
 * GET of one page of an activity feed. The owner URI and the type parameters ("ALL_ACTIVITY",
 * "FIRST_PERSON", a book id plus a filter...) name the feed in the cache; the filters, paging
 * and owner go in the query, and a book reference token travels as a header.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the owner URI and type parameters are fixed at construction. Every other field is set
 * through setters before sending, and an unset field stays null in the parameter map.
 */
public class GetFeedRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getFeed";

    /**
     * Sent as owner_uri.
     */
    private final String mURI;
    /**
     * Sent as feed_type.
     */
    private final String mTypeParams;
    /**
     * Boxed so that null means no limit is put in the query.
     */
    private Integer mLimit;
    private String mStartAfter;
    private String mFilterByActors;
    private String mExcludeActors;
    private String mActivityTypeSet;
    private String mActivityFilter;
    private String mProductURI;
    private boolean mIncludeHidden;
    private String mRefToken;

    public GetFeedRequest(String uri, String typeParams) {
        mURI = uri;
        mTypeParams = typeParams;
    }

    /** The feed of the user's own review of a book. */
    public static GetFeedRequest getMyReviewRequest(String bookUri, String bookId, String userUri, String refToken) {
        // The feed type is the book id with "self" appended: book id "123" gives "123self".
        GetFeedRequest request = new GetFeedRequest(userUri, bookId + "self");
        request.setProductURI(bookUri);
        // Together with the actor filter below, restricts the feed to the user's own review
        // activities; hidden ones are included.
        request.setActivityFilter("GoodreadsReview");
        request.setFilterByActors("self");
        request.setIncludeHidden(true);
        request.setRefToken(refToken);
        return request;
    }

    public String getURI() {
        return mURI;
    }

    public String getTypeParams() {
        return mTypeParams;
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

    public String getFilterByActors() {
        return mFilterByActors;
    }

    public void setFilterByActors(String filterByActors) {
        mFilterByActors = filterByActors;
    }

    public void setExcludeActors(String excludeActors) {
        mExcludeActors = excludeActors;
    }

    public void setActivityTypeSet(String activityTypeSet) {
        mActivityTypeSet = activityTypeSet;
    }

    public void setActivityFilter(String activityFilter) {
        mActivityFilter = activityFilter;
    }

    public void setProductURI(String productURI) {
        mProductURI = productURI;
    }

    public void setIncludeHidden(boolean includeHidden) {
        mIncludeHidden = includeHidden;
    }

    public void setRefToken(String refToken) {
        mRefToken = refToken;
    }

    @Override
    public Map getHeaders() {
        // The base returns its own header map, so the put below changes the request's stored
        // headers. Repeated calls overwrite the same key.
        Map headers = super.getHeaders();
        // A null or empty token adds no header.
        if (mRefToken != null && mRefToken.length() > 0) {
            headers.put("x-kca-book-reftoken", mRefToken);
        }
        return headers;
    }

    public Map getUrlParameters() {
        // A new map on each call, so callers may change it without affecting the request.
        Map parameters = new HashMap();
        parameters.put("owner_uri", mURI);
        parameters.put("feed_type", mTypeParams);
        parameters.put("filter_by_actors", mFilterByActors);
        parameters.put("exclude_actors", mExcludeActors);
        parameters.put("activity_type_set", mActivityTypeSet);
        parameters.put("activity_filter", mActivityFilter);
        parameters.put("product_uri", mProductURI);
        // False is put as null rather than "false", so only "true" is ever sent.
        parameters.put("include_hidden", mIncludeHidden ? "true" : null);
        // Limit 20 becomes "20"; no limit stays null.
        parameters.put("limit", mLimit != null ? mLimit.toString() : null);
        // Cursor taken from the previous page; null asks for the first page.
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
