/*
 * Keeps the profile type, profile id and edges handling, but the HEAD method returns only status
 * and headers, without a response body.
 */
package com.amazon.kindle.restricted.webservices.grok;

/*
 * Same as GetSocialRequest, but issued with the HEAD method.
 */
public class HeadSocialRequest extends GetSocialRequest {

    public HeadSocialRequest ( String profileType, String profileId, String edges ) {
        super( profileType, profileId, edges );
    }

    @Override
    public String getHttpRequestMethod() {
        return "HEAD";
    }
}
