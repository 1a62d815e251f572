package com.valrorel.android.engine.library.userdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;

import java.util.UUID;

/**
 * Manages user and device data for Flow.
 */
public class FlowUserDataManager {
    /**
     * This is a lazily created process-wide singleton. The accessors are synchronized because the
     * cached fields are shared across callers.
     */
    private static FlowUserDataManager INSTANCE;

    private String mDeviceId;         // unique per device: see getDeviceId()
    private String mOldDeviceId;      // device ID from old per-activity storage, now shared
    private Boolean mUserDataTracking;// user option to enable/disable usage data collection
    private ClientDeviceInfo mClientDeviceInfo;

    private FlowUserDataManager() {}

    public static synchronized FlowUserDataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FlowUserDataManager();
        }
        return INSTANCE;
    }

    /**
     * Get unique device ID, created randomly on first use and saved in the shared preferences.
     *
     * @return UUID string
     */
    public synchronized String getDeviceIdFromApplicationContext(Context appContext)
    {
        // The ID is cached after the first read, so later changes to the preferences file are not
        // seen.
        if (mDeviceId == null) {
            // check for saved value
            SharedPreferences preferences = getSharedPreferences(appContext);
            mDeviceId = preferences.getString("DEVICE_ID", null);
            if (mDeviceId == null) {
                // not found, create & save
                mDeviceId = UUID.randomUUID().toString();
                // commit() writes synchronously, so the ID is on disk before it is returned and a
                // second call cannot generate a different ID.
                preferences.edit().putString("DEVICE_ID", mDeviceId).commit();
            }
        }

        return mDeviceId;
    }

    /**
     * Get unique device ID, moving any ID from the activity's own preferences to app-wide storage.
     *
     * @return UUID string
     */
    public synchronized String getDeviceId(Activity activity)
    {
        // check for old per-activity device ID
        SharedPreferences oldPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        // activity.getPreferences is private to that activity's class, so an old ID only exists
        // for activities that stored one there.
        String deviceId = oldPreferences.getString("DEVICE_ID", null);
        if (deviceId == null) {
            // only the application context is needed here
            return getDeviceIdFromApplicationContext(activity.getApplicationContext());
        }

        // check for new app-global device ID
        SharedPreferences newPreferences = getSharedPreferences(activity.getApplicationContext());
        String newDeviceId = newPreferences.getString("DEVICE_ID", null);
        // When both stores hold an ID, the app-wide one wins. The per-activity ID is kept under
        // OLD_DEVICE_ID so it is not lost.
        if (newDeviceId == null) {
            // new device ID not found; move old value to new storage
            newPreferences.edit().putString("DEVICE_ID", deviceId).commit();
            mDeviceId = deviceId;
        } else {
            // new device ID found; save old value separately
            newPreferences.edit().putString("OLD_DEVICE_ID", deviceId).commit();
            mOldDeviceId = deviceId;
            mDeviceId = newDeviceId;
        }

        // clear old storage
        oldPreferences.edit().remove("DEVICE_ID").commit();

        return mDeviceId;
    }

    /**
     * Get user's data tracking option.
     *
     * @return True if tracking is enabled, or not previously set by the user
     */
    public synchronized boolean getUserDataTracking(Context appContext)
    {
        if (mUserDataTracking == null) {
            SharedPreferences preferences = getSharedPreferences(appContext);
            // This defaults to true when the user has never set the option.
            mUserDataTracking = preferences.getBoolean("USER_DATA_TRACKING_ENABLED", true);
        }
        return mUserDataTracking;
    }

    private SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences("com.valrorel.android.engine.library.userdata.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    public ClientDeviceInfo getClientDeviceInfo() {
        return mClientDeviceInfo;
    }

    public void setClientDeviceInfo(ClientDeviceInfo mClientDeviceInfo) {
        this.mClientDeviceInfo = mClientDeviceInfo;
    }
}
