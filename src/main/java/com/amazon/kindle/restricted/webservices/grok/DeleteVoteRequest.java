/*
 * A VotesRequest that only sets the HTTP method to DELETE; the ids and any URL handling come from
 * VotesRequest.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteVoteRequest extends VotesRequest {

	public DeleteVoteRequest(String resourceID, String voterID,
			String voteType) {
		super(resourceID, voterID, voteType);
	}

	
	@Override
	public String getHttpRequestMethod() {
		return "DELETE";
	}

}
