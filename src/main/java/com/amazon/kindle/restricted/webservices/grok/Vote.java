/*
 * Immutable vote holding a voter, a resource and an optional integer value. It can be built from,
 * or written to, a JSON object in which the value is carried as a string.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Representation of a vote.
 * 
 */

public class Vote implements JSONAware
{
    private final String mVoterId;
    private final String mResourceId;
    private final Integer mValue;

    public Vote(String jsonStr)
    {
        // Expects "value" as a JSON string. "3" gives 3, and a missing or empty string gives null.
        // A numeric JSON value throws ClassCastException, and non-numeric text throws
        // NumberFormatException.
        JSONObject response = (JSONObject) JSONValue.parse(jsonStr);
        mVoterId = (String) response.get("voter_id");
        mResourceId = (String) response.get("resource_id");

        String val = (String) response.get("value");
        mValue = StringUtil.isNotEmpty(val) ? Integer.valueOf(val) : null;
    }

    public Vote(String voterId, String resourceId, Integer value)
    {
        mVoterId = voterId;
        mResourceId = resourceId;
        mValue = value;
    }

    public String getVoterId()
    {
        return mVoterId;
    }

    public String getResourceId()
    {
        return mResourceId;
    }

    public Integer getValue()
    {
        return mValue;
    }

    /**
     * Returns the string representation of vote.
     */
    @SuppressWarnings("unchecked")
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        json.put("voter_id", mVoterId);
        json.put("resource_id", mResourceId);
        // A null value is written as an empty string, which the parsing constructor reads back as
        // null, so null survives the round trip.
        json.put("value", mValue != null ? mValue.toString() : "");

        return json.toJSONString();
    }
}
