/*
 * Keeps the profile type and id handling, but the HEAD method returns only status and headers,
 * without a response body.
 */
package com.amazon.kindle.restricted.webservices.grok;

/*
 * Same as GetSuggestionsRequest, but issued with the HEAD method.
 */
public class HeadSuggestionsRequest extends GetSuggestionsRequest {

    public HeadSuggestionsRequest( String profileType, String profileId ) {
        super( profileType, profileId );
    }

    @Override
    public String getHttpRequestMethod() {
        return "HEAD";
    }
}
