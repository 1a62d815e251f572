/*
 * DELETE that takes a profile out of a reading challenge.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteUserChallengeRequest extends UserChallengeRequest {

    public DeleteUserChallengeRequest(String challengeId, String profileType, String profileId) {
        super(challengeId, profileType, profileId);
    }

    public String getHttpRequestMethod() {
        return "DELETE";
    }
}
