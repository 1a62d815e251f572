/*
 * GET of the link between the signed-in Amazon account and its community profile.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetProfileLinkRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.profileLink";

    public String getURLKey() {
        return URL_KEY;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
