/*
 * Abstract votes request holding the vote type, voter and resource. getUrlParameters turns these
 * into query parameters, and subclasses supply the HTTP method.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.GrokResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link GrokServiceRequest} to put and get Vote details.
 * 
 */

public abstract class VotesRequest extends GrokServiceRequest
{
    private static final String URL_KEY = "cmd.grok.votes";

    protected String mVoteType;
    protected String mVoterId;
    protected String mResourceId;
    protected String mStartAfter;
    /**
     * mStartAfter and mLimit are never assigned in this class, so they stay null unless a subclass
     * sets them.
     */
    protected Integer mLimit;

    public VotesRequest(String resourceId, String voterId, String type)
    {
        mResourceId = resourceId;
        mVoterId = voterId;
        mVoteType = type;
    }

    public String getResourceId()
    {
        return mResourceId;
    }

    public String getVoterId()
    {
        return mVoterId;
    }

    public String getType()
    {
        return mVoteType;
    }

    public String getURLKey()
    {
        return URL_KEY;
    }
    
    public Map getUrlParameters()
    {
        // Every key is always present, and a missing value maps to null. Bare ids are expanded by
        // GrokResourceUtils: a voter id becomes a goodreads profile URI and a resource id becomes
        // an activity URI. A limit of 20 is sent as the string "20".
        HashMap urlParams = new HashMap();

        urlParams.put("vote_type", mVoteType);
        urlParams.put("voter_id", mVoterId != null ? GrokResourceUtils.getProfileURI("goodreads",
                mVoterId) : null);
        urlParams.put("resource_id", mResourceId != null ? GrokResourceUtils.getActivityURI(mResourceId) : null);

        urlParams.put("limit", mLimit != null ? mLimit.toString() : null);
        urlParams.put("start_after", mStartAfter);

        return urlParams;
    }
}
