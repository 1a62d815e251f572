/*
 * Reads a review's URI, text, rating, spoiler flag and last revision time from JSON, then checks
 * the URI once every field is set.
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

import com.amazon.kindle.grok.Review;

/**
 * A review of a book: its text, star rating and spoiler flag.
 */
public class ReviewImpl extends AbstractGrokTextResource implements Review {

    private int rating;
    private boolean spoiler;
    private java.util.Date activityDate;

    public ReviewImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public ReviewImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null review JSON", 1);
        }
        mURI = (String) obj.get("review_uri");
        mText = GrokResourceUtils.parseLString((JSONObject) obj.get("text"));
        Long value = (Long) obj.get("rating");
        // A missing rating gives 0, which a caller cannot tell apart from a rating of 0 sent by
        // the server.
        rating = value == null ? 0 : value.intValue();
        // Boolean.TRUE.equals is false for a missing key or any value other than JSON true, so no
        // null check is needed.
        spoiler = Boolean.TRUE.equals(obj.get("spoiler_flag"));
        // The activity date is the last revision time, converted by the inherited toDate.
        activityDate = toDate(obj.get("last_revision_at"));
        validate(mURI);
    }

    public GrokResource getMutable() {
        return this;
    }

    public int getRating() {
        return rating;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public java.util.Date getActivityDate() {
        return activityDate;
    }
}
