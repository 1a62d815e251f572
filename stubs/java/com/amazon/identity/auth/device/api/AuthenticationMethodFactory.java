/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {
    public AuthenticationMethodFactory(Context context, String account) {
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod();
    }
}
