/*
 * GET of the standard list of genres, named in the given language.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetStandardGenresRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getStandardGenres";

    public GetStandardGenresRequest(String acceptLanguage) {
        setAcceptLanguage(acceptLanguage);
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
