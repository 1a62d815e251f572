/*
 * Connects a WebView file chooser to an activity result. setFilePathCallback must store the
 * pending callback first. handlePictureChooserRequestCode then either answers it with null when
 * neither camera nor image permission is granted, or launches the picture chooser.
 * handleFileChooser later delivers the picked URI, or a camera photo path kept in preferences, and
 * clears both pieces of state.
 */
package com.selvivo.kindle.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.core.net.toUri
import com.selvivo.android.util.PreferenceManager

class WebviewFileChooserHandler(private val preferenceManager: PreferenceManager, private val permissionsChecker: PermissionsChecker) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun handleFileChooser(resultCode: Int, data: Intent?, contentResolver: ContentResolver) {
        if (filePathCallback == null) {
            // Nothing is waiting for the chosen file.
            return
        }
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            val cameraPhotoPath: String = preferenceManager.getString("CameraPhotoPath", "")
            val dataString = data?.dataString
            // A result with no data string is treated as a camera capture. The path saved under
            // "CameraPhotoPath" is used if it is non-empty; otherwise results stays null.
            if (data == null || dataString.isNullOrEmpty()) {
                if (cameraPhotoPath.isNotEmpty()) {
                    results = arrayOf(cameraPhotoPath.toUri())
                }
            } else {
                data.data?.let { uri ->
                    val takeFlags: Int = data.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION
                    contentResolver.takePersistableUriPermission(uri, takeFlags)
                }
                results = arrayOf(dataString.toUri())
            }
        }
        // Null results, such as from any non-OK result code, tell the WebView the selection was
        // cancelled.
        filePathCallback?.onReceiveValue(results)
        // Clearing the callback makes a later duplicate result return early, and clearing the
        // stored path stops a stale photo from being reused.
        filePathCallback = null
        preferenceManager.setString("CameraPhotoPath", "")
    }

    fun handlePictureChooserRequestCode(activity: Activity) {
        val currentFilePathCallback = filePathCallback
        if (missingAllPictureChooserPermissions && currentFilePathCallback != null) {
            currentFilePathCallback.onReceiveValue(null)
        } else {
            AppChooserUtils.startProfilePictureChooserIntent(activity, preferenceManager)
        }
    }

    fun setFilePathCallback(filePathCallback: ValueCallback<Array<Uri>>?) {
        this.filePathCallback = filePathCallback
    }

    private val missingAllPictureChooserPermissions: Boolean
        get() = !permissionsChecker.hasCameraPermission && !permissionsChecker.hasChooseImagePermission
}
