/*
 * A DELETE request for one activity. Besides the id used in the URL, it holds the URIs of the
 * deleting actor and of the activity's actor; these two are only exposed through getters and never
 * reach the URL here.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteActivityRequest extends ActivityRequest {
	
	private final String deletingActorUri;
	private final String activityActorUri;
	
	public DeleteActivityRequest(String activityId, String deletingActorUri, String activityActorUri) {
		super(activityId);
		this.deletingActorUri = deletingActorUri;
		this.activityActorUri = activityActorUri;
	}

	@Override
	public String getHttpRequestMethod() {
		return "DELETE";
	}

	public String getDeletingActorUri() {
		return deletingActorUri;
	}

	public String getActivityActorUri() {
		return activityActorUri;
	}

}
