/*
 * Parses one page of a profile's reading challenges into the collection's URI list, taking the
 * "user_challenge_uri" of each "user_challenges" entry. No other field of the entries is read in
 * this class.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.UserChallenges;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

/**
 * A page of a profile's reading challenges.
 */
public class UserChallengesImpl extends AbstractGrokCollection implements UserChallenges {

    public UserChallengesImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public UserChallengesImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("user_challenges", "user_challenge_uri");
    }
}
