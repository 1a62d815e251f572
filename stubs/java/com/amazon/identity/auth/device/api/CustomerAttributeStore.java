/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The local account's customer attributes: the device's serial number and type and the account's
 * store cookies (read under "value_key"); every other read answers with no value.
 */
public class CustomerAttributeStore {
    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();
    private static final Map<String, String> ATTRIBUTES = Map.of(
            "com.amazon.dcp.sso.token.device.deviceserialname", "LOCALDEVICE0001",
            "com.amazon.dcp.sso.token.devicedevicetype", "LOCALTYPE",
            "com.amazon.identity.cookies.xfsn", "local-fsn",
            // The sign-in cookie for the store's domain, as a name -> cookie map.
            "com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies",
            "{\"x-main\":\"x-main=local-account; path=/; domain=.amazon.com;\"}");

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    public MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback, Bundle options, EnumSet<?> flags) {
        Bundle value = new Bundle();
        if (ATTRIBUTES.containsKey(key)) value.putString("value_key", ATTRIBUTES.get(key));
        Done result = new Done(value);
        result.run();
        if (callback != null) callback.onSuccess(value);
        return result;
    }

    public String peekAttribute(String directedId, String key) {
        return null;
    }

    public static String getValueOrAttributeDefault(String value) {
        return value;
    }

    private static class Done extends FutureTask<Bundle> implements MAPFuture<Bundle> {
        Done(Bundle value) {
            super(() -> value);
        }
    }
}
