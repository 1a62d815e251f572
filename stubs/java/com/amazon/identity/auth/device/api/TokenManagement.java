/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    public TokenManagement(Context context) {
    }

    /** The local account holds no cookies. */
    public MAPFuture<Bundle> getCookies(String account, String domain, Bundle options, Callback callback) {
        Bundle result = new Bundle();
        result.putStringArray("com.amazon.identity.auth.device.api.cookiekeys.all", new String[0]);
        callback.onSuccess(result);
        return null;
    }

    /** The local account holds no tokens: every request ends in onError. */
    public MAPFuture<Bundle> getToken(String account, String tokenKey, Bundle options, Callback callback) {
        Bundle error = new Bundle();
        error.putString("com.amazon.dcp.sso.ErrorCode", "NoToken");
        error.putString("com.amazon.dcp.sso.ErrorMessage", "No token for " + tokenKey);
        callback.onError(error);
        return null;
    }
}
