/*
 * POST of a new comment on an activity. The body holds the commenting profile and the comment
 * text; the new comment's URI comes back in the Location header.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;

import org.json.simple.JSONObject;

/**
 * The request has no JSON body until setCommentText is called. The commenting profile URI is fixed
 * at construction and written into the body.
 */
public class PostCommentRequest extends CommentRequest {

    private static final String URL_KEY = "cmd.grok.postComment";

    private final String activityActorUri;
    private final String actionProfileUri;
    /**
     * Kept alongside the JSON body that setCommentText derives from it.
     */
    private LString commentText;

    public PostCommentRequest(String activityId, String activityActorUri, String actionProfileUri) {
        super(activityId, null);
        this.activityActorUri = activityActorUri;
        this.actionProfileUri = actionProfileUri;
    }

    public String getActivityActorUri() {
        return activityActorUri;
    }

    public String getActionProfileUri() {
        return actionProfileUri;
    }

    public LString getCommentText() {
        return commentText;
    }

    /**
     * Rebuilds the whole body on every call, replacing any earlier one.
     */
    public void setCommentText(LString commentText) {
        this.commentText = commentText;
        JSONObject input = new JSONObject();
        // The body carries the acting profile's URI under actor_uri. The activity actor URI is not
        // part of the body.
        input.put("actor_uri", actionProfileUri);
        // The text goes through GrokResourceUtils.createLanguageJSON instead of being written as a
        // plain string.
        input.put("comment_text", GrokResourceUtils.createLanguageJSON(commentText));
        // Stored through the base setter, which replaces any earlier body.
        setJsonRequestBody(input.toJSONString());
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    @Override
    public String getHttpRequestMethod() {
        return "POST";
    }
}
