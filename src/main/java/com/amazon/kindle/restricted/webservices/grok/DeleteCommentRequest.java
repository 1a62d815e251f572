/*
 * A DELETE request for one comment. The activity and comment ids reach the URL through
 * CommentRequest, while the activity actor URI and the action profile URI are only held for the
 * getters.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteCommentRequest extends CommentRequest {
	/**
	 * Not final, but no setters exist, so both values stay as given to the constructor.
	 */
	private String activityActorUri;
	private String actionProfileUri;
	
	public DeleteCommentRequest(String activityId,
			String commentId, 
			String activityActorUri, 
			String actionProfileUri) {
		
		super( activityId,  commentId);
		
		this.activityActorUri = activityActorUri;
		this.actionProfileUri = actionProfileUri;
	}

	public String getActivityActorUri() {
		return activityActorUri;
	}

	public String getActionProfileUri() {
		return actionProfileUri;
	}

	@Override
	public String getHttpRequestMethod() {
		return "DELETE";
	}
}
