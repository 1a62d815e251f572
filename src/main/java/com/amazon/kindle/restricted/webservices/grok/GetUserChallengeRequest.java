/*
 * GET of a profile's enrolment in a reading challenge (its goal and progress).
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetUserChallengeRequest extends UserChallengeRequest {

    public GetUserChallengeRequest(String challengeId, String profileType, String profileId) {
        super(challengeId, profileType, profileId);
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
