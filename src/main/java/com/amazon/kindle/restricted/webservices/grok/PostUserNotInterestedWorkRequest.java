/*
 * Builds a POST request that marks a work as not of interest for a profile. The constructor stores
 * both URIs and serializes them into the JSON body at once, so the body is fixed at construction
 * and the endpoint is named by a URL key.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONObject;

public class PostUserNotInterestedWorkRequest extends GrokServiceRequest {
    private final String profileUri;
    private final String workUri;

    public PostUserNotInterestedWorkRequest(String profileUri, String workUri) {
        this.profileUri = profileUri;
        this.workUri = workUri;
        // Runs last in the constructor because the body reads both fields, which must already be
        // set.
        setJsonRequestBody(createJsonRequestBody());
    }

    private String createJsonRequestBody() {
        JSONObject json = new JSONObject();
        json.put("profile_uri", this.profileUri);
        json.put("work_uri", this.workUri);
        return json.toJSONString();
    }

    public RequestMetric getMetric() {
        return RequestMetric.POST_USER_NOT_INTERESTED_WORK;
    }

    public String getHttpRequestMethod() {
        return "POST";
    }

    public String getURLKey() {
        return "cmd.grok.postUserNotInterested";
    }
}
