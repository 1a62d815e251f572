/*
 * Stand-in for the device's settings SDK, which no registry serves: the local cache of device
 * settings. Off the device it holds no settings, so it is in sync at once.
 */
package com.amazon.dcp.settings;

import android.content.Context;

public final class SettingsCache {
    private SettingsCache() {
    }

    public static void setContext(Context context) {
    }

    public static void waitForInitialSync() {
    }
}
