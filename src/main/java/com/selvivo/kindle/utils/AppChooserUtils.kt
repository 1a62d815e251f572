/*
 * Starts the share sheet and the image-picking flows for a profile picture: a document picker for
 * images, shown with a camera-capture option on Android builds. The camera flows save each photo
 * to a new temp file in the app's external Pictures directory. They also store that photo's
 * location in preferences under "CameraPhotoPath", so the activity-result handler can find it.
 * Every picker and camera launch uses request code 111, and clearPhotosDirectory empties the
 * directory that holds those temp files.
 */
package com.selvivo.kindle.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.R
import com.selvivo.kindle.application.MyApplication
import com.selvivo.util.ResUtils
import java.io.File
import java.io.IOException

object AppChooserUtils {

    @JvmStatic
    fun showShareOptions(activity : Activity, title:String?, subject : String?, shareMsg :String?) {
        val shareBody = shareMsg
        // The builder gives a plain-text send intent carrying the message, subject and title,
        // which is started directly.
        val sharingIntent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(shareBody)
                .setChooserTitle(title)
                .setSubject(subject)
                .intent

        activity.startActivity(sharingIntent)
    }

    @JvmStatic
    fun startProfilePictureChooserIntent(activity: Activity, preferenceManager: PreferenceManager) {
        // Without image-read permission no picker is shown. If camera permission is held, the
        // camera starts directly; otherwise the call does nothing.
        if (doNotHaveRuntimePermissionForImages(activity)) {
            if (RuntimePermissionUtils.havePermission(activity, Manifest.permission.CAMERA)) {
                launchPermissionsAwareCamera(activity, preferenceManager)
            }
            return
        }
        if (MyApplication.getInstance().isAndroid) {
            startProfilePictureChooserIntentAndroid(activity, preferenceManager)
        } else {
            startProfilePictureChooserIntentFire(activity)
        }
    }

    @JvmStatic
    fun doNotHaveRuntimePermissionForImages(activity: Activity): Boolean {
        // API 33 and later check READ_MEDIA_IMAGES; older versions check READ_EXTERNAL_STORAGE.
        // Only the permission for the running version counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!RuntimePermissionUtils.havePermission(activity, Manifest.permission.READ_MEDIA_IMAGES)) return true
        } else {
            if (!RuntimePermissionUtils.havePermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) return true
        }
        return false
    }

    private fun startProfilePictureChooserIntentAndroid(
        activity: Activity,
        preferenceManager: PreferenceManager
    ) {
        var chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, getSelectFileIntent())
            putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.file_chooser_title))

            val cameraIntent = getCameraIntent(activity, preferenceManager)
            // When there is no camera intent, an empty array is passed, so the chooser lists only
            // the document picker targets.
            putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                (if (cameraIntent != null) arrayOf(cameraIntent) else arrayOf<Intent>()) as Array<Parcelable>
            )
        }

        activity.startActivityForResult(chooserIntent, 111)
    }

    private fun startProfilePictureChooserIntentFire(activity: Activity) {
        activity.startActivityForResult(getSelectFileIntent(), 111)
    }

    private fun getSelectFileIntent(): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // The persistable and read grant flags let the picked URI be read, and its permission
            // be kept, after the result arrives.
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
    }

    fun launchPermissionsAwareCamera(activity: Activity, preferenceManager: PreferenceManager) {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val photoFile : File
        try {
            // If the file cannot be created, the stack trace is printed and no camera is launched.
            photoFile = createImageFile(ResUtils.getApplicationContext())
        }
        catch(ex : IOException) {
            ex.printStackTrace()
            return
        }
        // Continue only if the File was successfully created


        val photoURI: Uri = FileProvider.getUriForFile(
            ResUtils.getApplicationContext(),
            ResUtils.getApplicationContext().packageName + ".provider",
            photoFile
        )
        // Here a content URI string is stored, while getCameraIntent stores "file:" plus an
        // absolute path, so readers of this key may get either form. The provider authority also
        // differs between the two methods.
        preferenceManager.setString("CameraPhotoPath", photoURI.toString())
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(ResUtils.getApplicationContext().packageManager) != null) {
            // This starts only if some app handles image capture; otherwise the temp file and the
            // stored path remain.
            activity.startActivityForResult(takePictureIntent, 111)
        }
    }


    /**
     * Returns null when camera permission is missing or the file cannot be created. If no camera
     * activity resolves, the bare capture intent is returned without output extras.
     */
    private fun getCameraIntent(activity: Activity, preferenceManager: PreferenceManager) : Intent? {
        if (!RuntimePermissionUtils.havePermission(activity, Manifest.permission.CAMERA)) {
            return null;
        }

        val takePictureIntent =  Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(activity.packageManager)?.also {
            // Create the File where the photo should go
            val photoFile : File
            try {
                photoFile = createImageFile(activity)
            } catch (ex: IOException) {
                // Continue only if the File was successfully created
                return null
            }

            takePictureIntent.putExtra("CameraPhotoPath", "file:" + photoFile.getAbsolutePath());

            val photoURI: Uri = FileProvider.getUriForFile(
                activity,
                "com.selvivo.provider",
                photoFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // The path is saved before the chooser starts, so it is already there when the result
            // comes back.
            preferenceManager.setString("CameraPhotoPath", "file:" + photoFile.getAbsolutePath());
        }
        return takePictureIntent
    }

    @Throws(IOException::class)
    // Creates a new image file with a unique name
    private fun createImageFile(context: Context): File {
        // Create an image file name
        val timeStamp: String = DateUtils.getCurrentTimestamp()
        val imageFileName = "JPEG_${timeStamp}_"
        // If this is null, File.createTempFile falls back to the system temp directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // createTempFile adds a generated part between prefix and suffix, giving names like
        // JPEG_<timestamp>_<digits>.jpg, so repeated captures don't collide.
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    /**
     * Recursively deletes files but keeps every directory, itself included. It returns true if at
     * least one file was deleted. Null, missing paths and empty directories give false.
     */
    private fun clearDirectory(dir: File?): Boolean {
        return if (dir == null) {
            false
        } else if (dir.isFile) {
            // Try to clear the file
            try {
                dir.delete() == true
            } catch (se: SecurityException) {
                false
            }
        } else if (dir.isDirectory) {
            // Clear children
            dir.list()?.mapNotNull {
                // Every child is visited before the results are OR-combined, so one failed
                // deletion does not stop the others.
                clearDirectory(File(dir, it))
            }?.reduceOrNull { a, b -> a || b } ?: false
        } else {
            false
        }
    }

    /**
     * Clears the external Pictures directory where the camera temp files are created.
     */
    fun clearPhotosDirectory(context: Context) : Boolean =
        clearDirectory(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
}
