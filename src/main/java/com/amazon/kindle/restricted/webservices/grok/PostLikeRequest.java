/*
 * POSTs a like of one activity. The constructor records the activity URI, the activity's actor and
 * the liking actor, and derives the activity id from the URI with parseIdFromURI. It then
 * serialises a Like of that URI and the external networks as the body, and nothing in this class
 * changes the body afterwards.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.GrokResourceUtils;

public class PostLikeRequest extends GrokServiceRequest implements Dependency.ActivityRelated {

    public PostLikeRequest(String activityUri, String activityActorUri, String likeActorUri, String[] postedExternalNetworks) {
        this.activityUri = activityUri;
        this.activityActorUri = activityActorUri;
        // activityUri is not checked here; the id is whatever parseIdFromURI returns for it.
        this.activityId = GrokResourceUtils.parseIdFromURI(activityUri);
        this.likeActorUri = likeActorUri;
        
        Like like = new Like( activityUri, postedExternalNetworks );
        setJsonRequestBody(like.toJSONString());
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
    
    public String getLikeActorUri() {
        return likeActorUri;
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
    private final String likeActorUri;
    
    private static final String URL_KEY = "cmd.grok.postLike";
}
