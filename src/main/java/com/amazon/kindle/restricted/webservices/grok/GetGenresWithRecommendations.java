/*
 * GET of the genres for which a profile has book recommendations, named in the given language.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetGenresWithRecommendations extends ProfileRequest {

    private static final String URL_KEY = "cmd.grok.getGenresWithRecommendations";

    public GetGenresWithRecommendations(String profileType, String profileId, String acceptLanguage) {
        super(profileType, profileId);
        setAcceptLanguage(acceptLanguage);
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
