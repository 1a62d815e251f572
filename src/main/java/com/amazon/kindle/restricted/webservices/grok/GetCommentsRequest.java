/*
 * A GET request for a page of comments on one activity. It passes a null comment id, so $COMMENTID
 * becomes empty, and it returns its own URL key in place of the shared comment key. The query
 * always carries include_activity_data, limit and start_after.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class GetCommentsRequest extends CommentRequest {

    /**
     * Returned by getURLKey instead of CommentRequest's key, so this request resolves to a
     * different endpoint.
     */
    private static final String URL_KEY = "cmd.grok.getComments";
    private Integer             mLimit;
    private String              mStartAfter;
    private boolean             mIncludeActivityData;

    public GetCommentsRequest(final String activityId, boolean includeActivityData) {
        // No single comment is addressed, so the comment id is null.
        super(activityId, null);
        this.mIncludeActivityData = includeActivityData;
    }
    
    public boolean getIncludeActivityData() {
        return mIncludeActivityData;
    }
    
    public void setIncludeActivityData(boolean include) {
        this.mIncludeActivityData = include; 
    }
    
    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        this.mLimit = limit;
    }

    public String getStartAfter() {
        return mStartAfter;
    }

    public void setStartAfter(String startAfter) {
        this.mStartAfter = startAfter;
    }

    @Override
    public Map getUrlParameters() {
        Map<String, String> urlParameters = new HashMap<String, String>();
        // Always sent, as "true" or "false", whereas limit and start_after are present but may map
        // to null.
        urlParameters.put("include_activity_data", Boolean.toString(mIncludeActivityData));
        String limitString = mLimit != null ? mLimit.toString() : null;
        urlParameters.put("limit", limitString);
        urlParameters.put("start_after", mStartAfter);
        return urlParameters;
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

}
