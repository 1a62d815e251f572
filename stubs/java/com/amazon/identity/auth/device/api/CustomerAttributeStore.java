/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;
import java.util.concurrent.FutureTask;

/** The local account has no customer attributes: every read answers with no value. */
public class CustomerAttributeStore {
    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    public MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback, Bundle options, EnumSet<?> flags) {
        Done result = new Done();
        result.run();
        if (callback != null) callback.onSuccess(new Bundle());
        return result;
    }

    public String peekAttribute(String directedId, String key) {
        return null;
    }

    public static String getValueOrAttributeDefault(String value) {
        return value;
    }

    private static class Done extends FutureTask<Bundle> implements MAPFuture<Bundle> {
        Done() {
            super(Bundle::new);
        }
    }
}
