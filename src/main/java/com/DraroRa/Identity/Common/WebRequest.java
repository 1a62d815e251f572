/*
 * A web request for the WebRequestEngine; it says whether it needs the caller to be authenticated.
 */
package com.DraroRa.Identity.Common;

public class WebRequest {
    private final boolean mAuthenticationRequired;

    public WebRequest(boolean authenticationRequired) {
        mAuthenticationRequired = authenticationRequired;
    }

    public boolean getAuthenticationRequired() {
        return mAuthenticationRequired;
    }
}
