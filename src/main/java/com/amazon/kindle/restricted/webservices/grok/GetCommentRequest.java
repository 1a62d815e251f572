/*
 * A CommentRequest that only sets the HTTP method to GET, using the shared comment URL key.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetCommentRequest extends CommentRequest {
    
    public GetCommentRequest(String activityId, String commentId) {
        super(activityId, commentId);
        
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

}
