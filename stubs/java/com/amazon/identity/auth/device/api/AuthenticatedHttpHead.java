/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpHead;

/** A plain HEAD request: the local account needs no signature. */
public class AuthenticatedHttpHead extends HttpHead implements AuthenticatedHttpRequest {
    private final AuthenticationMethod method;

    public AuthenticatedHttpHead(String uri, AuthenticationMethod method) {
        super(uri);
        this.method = method;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return method;
    }
}
