/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpGet;

/** A plain GET request: the local account needs no signature. */
public class AuthenticatedHttpGet extends HttpGet implements AuthenticatedHttpRequest {
    private final AuthenticationMethod method;

    public AuthenticatedHttpGet(String uri, AuthenticationMethod method) {
        super(uri);
        this.method = method;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return method;
    }
}
