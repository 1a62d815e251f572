/*
 * Votes request that uses the HTTP PUT method and keeps the resource, voter and vote-type
 * parameters built by VotesRequest.
 */
package com.amazon.kindle.restricted.webservices.grok;

/**
 * {@link GrokServiceRequest} for putting a vote.
 * 
 */
public class PutVotesRequest extends VotesRequest 
{
    public PutVotesRequest(String resourceId, String voterId, String type)
    {
        super(resourceId, voterId, type);
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "PUT";
    }
}
