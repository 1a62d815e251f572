/*
 * Immutable unlike activity that holds the URI of the like it undoes. It serializes that URI as a
 * one-key JSON object for a request body.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * Represents the Unlike activity.
 * 
 */

public class Unlike implements JSONAware
{
    private final String mSourceActivityURI;

    public Unlike(String sourceActivityURI)
    {
        mSourceActivityURI = sourceActivityURI;
    }

    /**
     * Returns the URI of the LIKE activity that needs to be removed from the feed
     * relationship when this unLike activity is posted.
     */
    public String getSourceActivityURI()
    {
        return mSourceActivityURI;
    }

    /**
     * Returns a JSON representation of this activity suitable for submitting
     * to the Grok service.
     */
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        // A null URI is written as an explicit JSON null rather than being left out.
        json.put("source_activity_uri", mSourceActivityURI);

        return json.toJSONString();
    }

}
