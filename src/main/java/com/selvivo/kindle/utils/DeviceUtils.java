package com.selvivo.kindle.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Wrapper for device hardware capabilities.
 */
public abstract class DeviceUtils {
    
    /**
     * Determine the device's general form factor ("screen size").
     *
     * @param context
     * @return an Android Configuration.SCREENLAYOUT_SIZE_* constant
     */
    public static int getScreenSize(Context context) {
        // Masks out the other screenLayout bits, so the result compares only with
        // SCREENLAYOUT_SIZE_* constants.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
    
    /**
     * @param context
     * @return true if the current Android device has an camera.
     */
    public static boolean hasCamera(Context context) {
        try {
            final CameraManager manager =
                    (CameraManager)context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            // An empty id list means no camera, so this returns false rather than throwing.
            return manager.getCameraIdList().length > 0;
        } catch (final CameraAccessException e) {
            Log.e("CameraExceptionError", "Dont have permissions to access camera, this shouldnt happen");
            return false;
        }
    }
    
    /**
     * @return true if the current device has SMS capabilities.
     */
    public static boolean hasSmsCapabilities(Context context) {
        // Checks for a telephony feature, not for SMS itself.
        return context.getPackageManager().hasSystemFeature(
            PackageManager.FEATURE_TELEPHONY);
    }
    
    /**
     * @return true if the current device has CMS present.
     */
    public static boolean isCmsAvailable(Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            // Only whether the package is installed matters; the package info is thrown away.
            pm.getPackageInfo("com.amazon.kindle.cms", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return true if the current device has Reader content provider present.
     */
    public static boolean isReaderProviderAvailable(Context context) {
        final PackageManager pm = context.getPackageManager();
        final ComponentName erName = new ComponentName("com.amazon.kindle",
            "com.amazon.kindle.contentprovider.ExternalQueryRouter");
        try {
            // True only when that content provider component is registered, not merely when the
            // package exists.
            pm.getProviderInfo(erName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
