package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.ChallengeStats;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Aggregate statistics for one challenge; the resource URI comes from the request's challenge id,
 * not from the JSON.
 */
public class ChallengeStatsImpl extends AbstractGrokResource implements ChallengeStats {

    /** The challenge URI */
    private String challengeUri;

    /** The total number of books pledged to this challenge */
    private int totalNumBooksPledged;
    
    /** The total number of participants */
    private int numParticipants;
    
    /** The total number of completed challenges */
    private int numCompletedChallenges;

    /** The average of all goals pledged*/
    private int avgGoal;

    public ChallengeStatsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        parse(request, response);
    }

    /**
     * Parse the service and JSON response
     */
    @Override
    public void parse(final GrokServiceRequest request, final GrokServiceResponse response) throws GrokResourceException {
        // The base parse runs first, and then mURI is set from the request.
        super.parse(request, response);
        
        if(request instanceof GetChallengeStatsRequest) {
            // get the challengeId and convert to URI
            GetChallengeStatsRequest statsRequest = (GetChallengeStatsRequest) request;
            mURI = GrokResourceUtils.getChallengeStatsURI(statsRequest.getChallengeId());
        }
    }

    /**
     * Parse JSON
     */
    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null JSON", 1);
        }

        challengeUri = (String) obj.get("challenge_uri");

        // Counts missing from the JSON fall back to 0, and values beyond int range wrap in
        // intValue().
        Long booksPledged = (Long) obj.get("total_num_books_pledged");
        totalNumBooksPledged = (booksPledged == null ? 0 : booksPledged.intValue());
        
        Long participants = (Long) obj.get("num_participants");
        numParticipants = (participants == null ? 0 : participants.intValue());
        
        Long numCompleted = (Long) obj.get("num_completed_challenges");
        numCompletedChallenges = (numCompleted == null ? 0 : numCompleted.intValue());

        Long goal = (Long) obj.get("avg_goal");
        avgGoal = (goal == null ? 0 : goal.intValue());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ChallengeStatsImpl stats = (ChallengeStatsImpl) obj;

        if (totalNumBooksPledged != stats.getTotalNumBooksPledged()) {
            return false;
        }

        if(numParticipants != stats.getNumParticipants()) {
            return false;
        }

        if(numCompletedChallenges != stats.getNumCompletedChallenges()) {
            return false;
        }

        if(avgGoal != stats.getAvgGoal()) {
            return false;
        }

        // challengeUri is null if challenge_uri was missing from the JSON.
        return challengeUri == null ? stats.getChallengeUri() == null : challengeUri.equals(stats.getChallengeUri());
    }

    @Override
    public int hashCode() {
        // challengeUri may be null for the same reason.
        int result = (challengeUri == null ? 0 : challengeUri.hashCode());
        result = 31 * result + totalNumBooksPledged;
        result = 31 * result + numParticipants;
        result = 31 * result + numCompletedChallenges;
        result = 31 * result + avgGoal;
        return result;
    }

    /**
     * Retrieves the average goal set by participants.
     *
     * @return The average goal set.
     */
    @Override
    public int getAvgGoal() {
        return avgGoal;
    }

    /**
     * Retrieves the URI of the challenge.
     *
     * @return The challenge URI.
     */
    public String getChallengeUri() {
        return challengeUri;
    }

    /**
     * Retrieves the number of completed challenges.
     *
     * @return The number of completed challenges.
     */
    @Override
    public int getNumCompletedChallenges() {
        return numCompletedChallenges;
    }
    /**
     * Retrieves the number of participants in a challenge.
     *
     * @return The number of participants.
     */
    @Override
    public int getNumParticipants() {
        return numParticipants;
    }

    /**
     * Retrieves the total number of books pledged to a challenge.
     *
     * @return The total number of books pledged.
     */
    @Override
    public int getTotalNumBooksPledged() {
        return totalNumBooksPledged;
    }
}
