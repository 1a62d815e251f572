/*
 * PUT that enrols a profile in a reading challenge or changes its goal; the body is {"goal": n}.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONObject;

public class PutUserChallengeRequest extends UserChallengeRequest {

    public PutUserChallengeRequest(String challengeId, String profileType, String profileId) {
        super(challengeId, profileType, profileId);
    }

    public void setInput(Integer goal) {
        JSONObject input = new JSONObject();
        input.put("goal", goal);
        setJsonRequestBody(input.toJSONString());
    }

    public String getHttpRequestMethod() {
        return "PUT";
    }
}
