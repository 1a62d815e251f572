/*
 * GET of the relationship (friend, follower, pending request...) between a viewer profile and a
 * target profile, both given as profile URIs in the query.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class GetRelationshipRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.relationship";

    private final String mViewerUri;
    private final String mTargetUri;

    public GetRelationshipRequest(String viewerUri, String targetUri) {
        mViewerUri = viewerUri;
        mTargetUri = targetUri;
    }

    public String getViewerUri() {
        return mViewerUri;
    }

    public String getTargetUri() {
        return mTargetUri;
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        parameters.put("viewer_uri", mViewerUri);
        parameters.put("target_uri", mTargetUri);
        return parameters;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
