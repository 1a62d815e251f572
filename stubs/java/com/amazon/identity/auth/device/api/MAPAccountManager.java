/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MAPAccountManager {
    /** The directed id of the one local account. */
    public static final String LOCAL_ACCOUNT = "local-account";

    public MAPAccountManager(Context context) {
    }

    public String getAccount() {
        return LOCAL_ACCOUNT;
    }

    public MAPFuture<Bundle> registerAccount(Activity activity, Bundle options, Bundle callbackArgs, Callback callback) {
        callback.onSuccess(new Bundle());
        return null;
    }

    public MAPFuture<Bundle> deregisterAccount(String callbackData, Callback callback) {
        callback.onSuccess(new Bundle());
        return null;
    }

    /** The password page on the domain the options name (the local account has no portal). */
    public String generateForgotPasswordUrl(Bundle options) {
        return options == null ? null : "https://www" + options.getString("com.amazon.identity.ap.domain") + "/user/forgot_password";
    }
}
