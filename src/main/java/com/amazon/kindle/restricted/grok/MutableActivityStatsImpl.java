/*
 * Holds the like and comment counts for one activity, filled either from JSON or from a request.
 * When set from JSON or the string constructor, the stats URI is the activity URI plus
 * "/statistics". A GetActivityStatsRequest instead has both URIs built from its activity id by
 * GrokResourceUtils. The setters change values locally and mark the resource dirty.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableActivityStats;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Like and comment counts of one activity, and whether the viewer likes it; the URI is the
 * activity's statistics URI.
 */
public class MutableActivityStatsImpl extends AbstractGrokResource implements MutableActivityStats {

    /**
     * The activity these counts belong to; it stays as the constructor or request set it when the
     * JSON has no activity_uri.
     */
    private String activityURI;
    private boolean liked;
    private int likeCount;
    private int commentCount;

    public MutableActivityStatsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableActivityStatsImpl(ResultSet resultSet) throws GrokResourceException {
        super(resultSet);
    }

    /** Empty statistics (not liked, no likes or comments) of the given activity. */
    public MutableActivityStatsImpl(String activityURI) {
        this.activityURI = activityURI;
        mURI = activityURI + "/statistics";
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super.parse(request, response);
        // Runs after the inherited parse; other request types leave both URIs as they were.
        if (request instanceof GetActivityStatsRequest) {
            activityURI = GrokResourceUtils.getActivityURI(((GetActivityStatsRequest) request).getActivityId());
            mURI = GrokResourceUtils.getActivityStatsURI(((GetActivityStatsRequest) request).getActivityId());
        }
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null JSON", 1);
        }
        // Only a present activity_uri overrides the URIs; otherwise the earlier ones are kept.
        if (obj.get("activity_uri") != null) {
            activityURI = (String) obj.get("activity_uri");
            mURI = activityURI + "/statistics";
        }
        Boolean isLiked = (Boolean) obj.get("liked");
        // A missing liked reads as false; the && short circuit skips unboxing when the value is
        // null.
        liked = isLiked != null && isLiked;
        Long likes = (Long) obj.get("like_count");
        // Missing counts read as 0; intValue keeps only the low 32 bits of a larger number.
        likeCount = likes == null ? 0 : likes.intValue();
        Long comments = (Long) obj.get("comment_count");
        commentCount = comments == null ? 0 : comments.intValue();
    }

    public GrokResource getMutable() {
        return this;
    }

    public String getActivityURI() {
        return activityURI;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * The like count is not adjusted here, so a caller changing liked must set the count
     * separately.
     */
    public void setIsLiked(boolean isLiked) {
        liked = isLiked;
        mDirty = true;
    }

    public void setLikeCount(int count) {
        likeCount = count;
        mDirty = true;
    }
}
