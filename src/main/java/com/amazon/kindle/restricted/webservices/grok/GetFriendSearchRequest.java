/*
 * GET of one page of a search among a user's friends by name.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile type is always "goodreads" and the user id is the profile id. The query and cursor
 * are fixed at construction; only the limit can change afterwards.
 */
public class GetFriendSearchRequest extends ProfileRequest {

    private static final String URL_KEY = "cmd.grok.friendSearch";

    private final String mQuery;
    private final String mStartAfter;
    private Integer mLimit;

    public GetFriendSearchRequest(String userId, String query, String startAfter) {
        super("goodreads", userId);
        mQuery = query;
        mStartAfter = startAfter;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        // The search text goes under "q".
        parameters.put("q", mQuery);
        // Null when no limit was set, otherwise the decimal string.
        parameters.put("limit", mLimit != null ? mLimit.toString() : null);
        parameters.put("start_after", mStartAfter);
        return parameters;
    }

    public String getURLKey() {
        return URL_KEY;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
