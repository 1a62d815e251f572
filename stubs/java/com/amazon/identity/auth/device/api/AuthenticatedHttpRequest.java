/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

/** A request that carries the authentication method it is signed with. */
public interface AuthenticatedHttpRequest {
    AuthenticationMethod getAuthenticationMethod();
}
