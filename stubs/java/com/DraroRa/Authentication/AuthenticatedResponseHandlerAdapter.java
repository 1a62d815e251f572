// Stand-in for the identity library's check of an authenticated response, which no registry
// serves: the one local account is always signed in, so authentication always succeeds and the
// response needs no reading.
package com.DraroRa.Authentication;

import com.DraroRa.Identity.Common.WebResponseHeaders;
import com.DraroRa.Identity.Common.WebResponseParser;

public class AuthenticatedResponseHandlerAdapter {
    public AuthenticatedResponseHandlerAdapter(WebResponseParser responseParser) {
    }

    public void beginParse(WebResponseHeaders headers) {
    }

    public boolean shouldParseBody() {
        return false;
    }

    public void parseBodyChunk(byte[] data, int length) {
    }

    public void endParse() {
    }

    public boolean authenticationSucceeded() {
        return true;
    }
}
