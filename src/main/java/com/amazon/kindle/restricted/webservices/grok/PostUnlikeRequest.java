/*
 * POSTs the removal of a like from an activity. The constructor records the activity URI and both
 * actor URIs, and derives the activity id with parseIdFromURI. It sends an Unlike built from the
 * activity URI alone, so no external networks are included, unlike PostLikeRequest.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.GrokResourceUtils;

public class PostUnlikeRequest extends GrokServiceRequest implements Dependency.ActivityRelated {

    public PostUnlikeRequest(String activityUri, String activityActorUri, String unlikeActorUri) {
        this.activityUri = activityUri;
        // The id is derived once at construction; a null or malformed URI is not checked here.
        this.activityId = GrokResourceUtils.parseIdFromURI(activityUri);
        this.activityActorUri = activityActorUri;
        this.unlikeActorUri = unlikeActorUri;
        
        Unlike unlike = new Unlike( activityUri );
        setJsonRequestBody(unlike.toJSONString());
    }

    public String getActivityUri() {
        return activityUri;
    }

    public String getActivityId() {
        return activityId;
    }
    
    public String getActivityActorUri() {
        return activityActorUri;
    }
    
    public String getUnlikeActorUri() {
        return unlikeActorUri;
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }
    
    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    private final String activityUri;
    private final String activityActorUri;
    private final String activityId;
    private final String unlikeActorUri;
    
    private static final String URL_KEY = "cmd.grok.postUnlike";
}
