/*
 * A DELETE request against the profile-link URL key, with no path variables or parameters of its
 * own. It also names three HTTP status codes, 404, 401 and 400, for the outcomes of this call.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteProfileLinkRequest extends GrokServiceRequest{
	
	private static final String URL_KEY = "cmd.grok.profileLink";
	public static final int ACCOUNT_LINK_NOT_FOUND = 404;
	public static final int UNAUTHORIZED_TO_UNLINK = 401;
	public static final int INVALID_PROFILE_TYPE = 400;

	@Override
	public String getHttpRequestMethod() {
		return "DELETE";
	}

	@Override
	public String getURLKey() {
		return URL_KEY;
	}
}
