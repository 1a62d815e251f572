package com.selvivo.kindle.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.ui.permissions.PermissionType

/**
 * Calls to requestPermissions and checkSelfPermission assume at least M; the public methods check
 * that before calling.
 */
@TargetApi(Build.VERSION_CODES.TIRAMISU)
object RuntimePermissionUtils {
    /**
     * Utility for checking if a permission is granted to this app.
     *
     * @param context The context to check.
     * @param permission The permission to check.
     * @return true if the permission has been granted to this app, else false.
     */
    @JvmStatic
    fun havePermission(context: Context, permission: String?): Boolean {
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            // These permissions are always granted on versions prior to M.
            return true
        }
        // A null permission on M or later throws here.
        return context.checkSelfPermission(permission!!) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Check if we need to explain to the user why a runtime permission is necessary.
     *
     * @param activity The activity making the request.
     * @param permission The permission string constant for which we are asking a runtime permission
     * (generally from [Manifest.permission]).
     *
     * @return true when the activity should show an explanation, else false.
     */
    @JvmStatic
    fun shouldExplainPermissionRationale(activity: Activity, permission: String?): Boolean {
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            // On versions before M the permission is always granted, so no explanation is needed.
            return false
        }
        return if (permission != null) {
            activity.shouldShowRequestPermissionRationale(permission)
        } else {
            // A null permission never asks for an explanation.
            false
        }
    }

    /**
     * Request a runtime permission.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String) {
        // Always uses request code 0, so the result callback cannot tell which permission is being
        // answered from the code alone.
        requestPermissions(activity, arrayOf(permission), 0)
    }

    /**
     * Handles making the actual call into [Activity.requestPermissions].
     *
     * Clients should ensure [Manifest] contains the declarations before calling this.
     */
    private fun requestPermissions(activity: Activity, permissions: Array<String?>, requestCode: Int) {
            // No version check here; callers on versions before M would fail.
            activity.requestPermissions(permissions, requestCode)
    }

    /**
     * Check preferences and [.shouldExplainPermissionRationale] and see if we've already
     * asked or explained why we need the permission.
     *
     * @param activity The activity requesting the permission.
     * @return true If we have not already asked or explained the permission to the user.
     */
    @JvmStatic
    fun shouldAskPermission(
        activity: Activity,
        preferenceManager: PreferenceManager,
        dialogDismissed: Boolean,
        permissionType: PermissionType
    ): Boolean {
        // A dismissed dialog always suppresses the request; otherwise ask if never answered, or if
        // the system suggests an explanation.
        return !dialogDismissed &&
            (!haveAnsweredPermissionRequest(preferenceManager, permissionType) ||
                shouldExplainPermissionRationale(activity, permissionType.permission()))
    }

    /**
     * Checks the [PreferenceManager] for the pref key of the permission type.
     *
     * @return true If we have answered the runtime request for a permission type,
     * else false.
     */
    @JvmStatic
    private fun haveAnsweredPermissionRequest(preferenceManager: PreferenceManager, permissionType: PermissionType): Boolean {
        // Defaults to false, so a missing key means the request was never answered.
        return preferenceManager.getBoolean(permissionType.prefKey(), false)
    }

    /**
     * Checks the [PreferenceManager] for launch count metric
     *
     * @return true If we have met the launch count for the notification request dialog (aka 2),
     * else false.
     */
    @JvmStatic
    fun launchCountMetForNotificationRequest(preferenceManager: PreferenceManager): Boolean {
        // Only an exact count of 2 qualifies; at 3 or more this returns false again.
        return if (preferenceManager.getLong("application_launch_count", 0L) == 2L) {
            true
        } else {
            false
        }
    }
}
