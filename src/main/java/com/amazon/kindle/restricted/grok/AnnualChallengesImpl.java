/*
 * Reads the service's challenge list into a list of AnnualChallenge values, one for each entry of
 * the "challenges" array, each giving back that entry's challenge_uri. It can be built from a live
 * request and response or from a stored ResultSet row, and both go unchanged to the base class.
 * The list is built in parseJSON.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.AnnualChallenges;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The challenges of one year ("challenges" entries with their challenge_uri).
 */
public class AnnualChallengesImpl extends AbstractGrokResource implements AnnualChallenges {

    private List<AnnualChallenge> mChallenges;

    public AnnualChallengesImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public AnnualChallengesImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONArray challenges = (JSONArray) parseObject().get("challenges");
        mChallenges = new ArrayList<AnnualChallenge>();
        // A missing "challenges" key leaves the list empty rather than null, and the order follows
        // the array, so entry 0 becomes challenge 0.
        for (int i = 0; challenges != null && i < challenges.size(); i++) {
            final String uri = (String) ((JSONObject) challenges.get(i)).get("challenge_uri");
            mChallenges.add(new AnnualChallenge() {
                public String getUri() {
                    return uri;
                }
            });
        }
    }

    /**
     * Returns the list parseJSON built, not a copy.
     */
    public List<AnnualChallenge> getChallenges() {
        return mChallenges;
    }
}
