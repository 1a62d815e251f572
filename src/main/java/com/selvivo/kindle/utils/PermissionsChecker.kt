package com.selvivo.kindle.utils

import android.Manifest.permission
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import androidx.core.content.ContextCompat

/**
 * Utility class for checking permissions.
 *
 * @param context The activity's context.
 */
class PermissionsChecker(private val context: Context) {
    /**
     * Check if the user has granted the camera permission.
     */
    val hasCameraPermission: Boolean
        get() = if (VERSION.SDK_INT >= VERSION_CODES.M) {
            // From M onward the platform check is called on the context directly.
            context.checkSelfPermission(permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } else {
            // Before M the compat call is used instead.
            ContextCompat.checkSelfPermission(context, permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Check if the user has granted the read external storage permission.
     */
    val hasReadExternalStoragePermission: Boolean
        get() = if (VERSION.SDK_INT >= VERSION_CODES.M) {
            context.checkSelfPermission(permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Check if the user has granted the read media images permission.
     */
    @get:TargetApi(Build.VERSION_CODES.TIRAMISU)
    val hasReadMediaPermission: Boolean
        get() = (context.checkSelfPermission(permission.READ_MEDIA_IMAGES)
            == PackageManager.PERMISSION_GRANTED)
    /**
     * Check if the user has provided the necessary permissions for choosing an image from
     * their gallery.
     */
    val hasChooseImagePermission: Boolean
        get() = if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
            // From TIRAMISU, image access is governed by READ_MEDIA_IMAGES rather than external
            // storage.
            hasReadMediaPermission
        } else {
            hasReadExternalStoragePermission
        }
}
