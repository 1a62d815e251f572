/*
 * Keeps the resource, voter and vote type handling, but the HEAD method returns status and headers
 * without a body.
 */
package com.amazon.kindle.restricted.webservices.grok;

/*
 * Same as GetVotesRequest, but issued with the HEAD method.
 */
public class HeadVotesRequest extends GetVotesRequest {

    public HeadVotesRequest ( String resourceID, String voterID, String voteType ) {
        super( resourceID, voterID, voteType );
    }

    public String getHttpRequestMethod() {
        return "HEAD";
    }
}
