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
}
