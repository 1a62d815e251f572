/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpPost;

/** A plain POST request: the local account needs no signature. */
public class AuthenticatedHttpPost extends HttpPost implements AuthenticatedHttpRequest {
    private final AuthenticationMethod method;

    public AuthenticatedHttpPost(String uri, AuthenticationMethod method) {
        super(uri);
        this.method = method;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return method;
    }
}
