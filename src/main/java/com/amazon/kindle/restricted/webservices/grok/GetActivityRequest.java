/*
 * An ActivityRequest that only sets the HTTP method to GET.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetActivityRequest extends ActivityRequest {

	public GetActivityRequest(String activityId) {
		super(activityId);
	}

	@Override
	public String getHttpRequestMethod() {
		return "GET";
	}

}
