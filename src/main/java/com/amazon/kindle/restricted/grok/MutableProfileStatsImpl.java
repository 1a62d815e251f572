/*
 * Reads four profile counts from JSON, each defaulting to 0 when missing. parseJSON leaves the URI
 * alone. The URI is set in parse from a GetProfileStatisticsRequest's profile type and id, so JSON
 * parsed for any other request keeps whatever URI the inherited code gave it.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;

/**
 * Counts of a profile: followers, followees, friends and public books.
 */
public class MutableProfileStatsImpl extends AbstractGrokResource implements ProfileStats {

    private int followerCount;
    private int followeeCount;
    private int friendCount;
    private int publicBookCount;

    public MutableProfileStatsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableProfileStatsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super.parse(request, response);
        if (request instanceof GetProfileStatisticsRequest) {
            GetProfileStatisticsRequest req = (GetProfileStatisticsRequest) request;
            // parseJSON reads no URI, so in this class the request is the only source of the stats
            // URI.
            mURI = GrokResourceUtils.getProfileStatsURI(req.getType(), req.getId());
        }
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null statistics JSON", 1);
        }
        followerCount = count(obj, "follower_count");
        followeeCount = count(obj, "followee_count");
        friendCount = count(obj, "friend_count");
        publicBookCount = count(obj, "public_book_count");
    }

    /**
     * Shared default for every count: a missing key gives 0, so {"friend_count": 3} gives
     * friendCount 3 and the follower, followee and public book counts 0; a non-integer value fails
     * the Long cast.
     */
    private static int count(JSONObject obj, String key) {
        Long value = (Long) obj.get(key);
        return value == null ? 0 : value.intValue();
    }

    public GrokResource getMutable() {
        return this;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFolloweeCount() {
        return followeeCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public int getPublicBookCount() {
        return publicBookCount;
    }
}
