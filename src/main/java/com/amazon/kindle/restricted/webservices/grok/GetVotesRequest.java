/*
 * Fetches votes for a resource, voter and vote type with a GET, optionally paged by a limit and
 * start-after cursor.
 */
package com.amazon.kindle.restricted.webservices.grok;

/**
 * Request for fetching votes.
 */
public class GetVotesRequest extends VotesRequest {
    /**
     * @param resourceID The resource id the votes are associated with
     * @param voterID The voter id
     * @param voteType The type context for the vote
     */
    public GetVotesRequest(String resourceID, String voterID, String voteType) {
        super(resourceID, voterID, voteType);
    }

    
    /**
     * @param resourceID The resource id the votes are associated with
     * @param voterID The voter id
     * @param voteType The type context for the vote
     * @param limit The number of results to grab
     * @param startAfter Cursor to start after
     */
    public GetVotesRequest(String resourceID, String voterID, String voteType, Integer limit, String startAfter) {
        // The three identifiers go to VotesRequest; limit and cursor are then written into fields
        // inherited from it, since the super call shown does not take them.
        super(resourceID, voterID, voteType);
        
        super.mLimit = limit;
        super.mStartAfter = startAfter;
    }

    /**
     * Getters and setters work on the same inherited fields, so values set here are what any
     * VotesRequest code reading mLimit or mStartAfter sees.
     */
    public Integer getLimit() {
        return super.mLimit;
    }

    public void setLimit(Integer limit) {
        super.mLimit = limit;
    }

    public String getStartAfter() {
        return super.mStartAfter;
    }

    public void setStartAfter(String startAfter) {
        super.mStartAfter = startAfter;
    }
    
    /**
     * @see GrokServiceRequest#getHttpRequestMethod()
     */
    public String getHttpRequestMethod() {
        return "GET";
    }
}
