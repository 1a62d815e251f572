/*
 * Stand-in for the device's sync SDK, which no registry serves: a key-value store of sync
 * attributes, kept in the app's shared preferences.
 */
package com.amazon.sync.api;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncAttributeStore {
    private final SharedPreferences preferences;

    private SyncAttributeStore(Context context) {
        preferences = context.getSharedPreferences("sync_attributes", Context.MODE_PRIVATE);
    }

    public static SyncAttributeStore getInstance(Context context) {
        return new SyncAttributeStore(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
