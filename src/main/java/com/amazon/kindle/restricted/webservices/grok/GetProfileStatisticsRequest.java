/*
 * GET of a profile's statistics (book, friend and shelf counts) by profile type and id.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetProfileStatisticsRequest extends ProfileRequest {

    private static final String URL_KEY = "cmd.grok.profileStatistics";

    public GetProfileStatisticsRequest(String profileType, String profileId) {
        super(profileType, profileId);
    }

    public String getURLKey() {
        return URL_KEY;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
