/*
 * GET of an activity's statistics (like and comment counts, whether the viewer liked it). The
 * viewer's profile URI goes in the query.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class GetActivityStatsRequest extends ActivityRequest {

    private static final String URL_KEY = "cmd.grok.activityStatistics";

    private String mProfileURI;

    public GetActivityStatsRequest(String activityId) {
        super(activityId);
    }

    public void setProfileURI(String profileURI) {
        mProfileURI = profileURI;
    }

    @Override
    public Map getUrlParameters() {
        Map parameters = new HashMap();
        parameters.put("viewer_uri", mProfileURI);
        return parameters;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }
}
