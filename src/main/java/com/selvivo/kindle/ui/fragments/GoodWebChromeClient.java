/*
 * Handles a WebView file-input request by checking the camera and image-read permissions, then
 * does one of three things: opens the profile-picture chooser, asks for the missing permissions
 * through the supplied launcher, or shows a snackbar that links to the app settings.
 * onShowFileChooser drives the flow. It uses allPictureChooserPermissionsGranted to decide whether
 * it can go straight to the chooser, and getPermissionsToRequest to find what can still be asked
 * for.
 */
package com.selvivo.kindle.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.SnackbarPresenter;
import com.selvivo.kindle.ui.permissions.PermissionType;
import com.selvivo.kindle.utils.AppChooserUtils;
import com.selvivo.kindle.utils.RuntimePermissionUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;

import java.util.ArrayList;
import java.util.List;

public class GoodWebChromeClient extends WebChromeClient {
  private ActivityResultLauncher activityResultLauncher;
  private PreferenceManager preferenceManager;
  private SnackbarPresenter snackbarPresenter;
  private Activity activity;
  private Fragment fragment;
  private WebviewFileChooserHandler webviewFileChooserHandler;

  GoodWebChromeClient(Activity activity, Fragment fragment,
      ActivityResultLauncher activityResultLauncher,
      PreferenceManager preferenceManager,
      SnackbarPresenter snackbarPresenter,
      WebviewFileChooserHandler webviewFileChooserHandler) {
    this.activity = activity;
    this.fragment = fragment;
    this.preferenceManager = preferenceManager;
    this.snackbarPresenter = snackbarPresenter;
    this.activityResultLauncher = activityResultLauncher;
    this.webviewFileChooserHandler = webviewFileChooserHandler;
  }

  /**
   * Both chooser paths in onShowFileChooser go through this method, so the picker they open is
   * decided here.
   */
  public void startChooserIntent(Activity activity, PreferenceManager preferenceManager) {
    AppChooserUtils.startProfilePictureChooserIntent(activity, preferenceManager);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {
    boolean hasCameraPermission = RuntimePermissionUtils.havePermission(activity, Manifest.permission.CAMERA);
    boolean hasFilesPermission = false;
    // On API 33 and later, image reads need READ_MEDIA_IMAGES, and older versions need
    // READ_EXTERNAL_STORAGE; getPermissionsToRequest uses the same split, so both checks must
    // change together.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      hasFilesPermission = RuntimePermissionUtils.havePermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
    } else {
      hasFilesPermission = RuntimePermissionUtils.havePermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // The callback is stored before any branch, so the handler holds it on every path, including
    // the one that returns false.
    webviewFileChooserHandler.setFilePathCallback(filePathCallback);


    if (allPictureChooserPermissionsGranted(hasCameraPermission, hasFilesPermission)) {
      startChooserIntent(activity, preferenceManager);
      return true;
    }

    String[] permissionsToRequest = getPermissionsToRequest(hasCameraPermission, hasFilesPermission);
    // If we still need a permission, then request it.
    if (permissionsToRequest.length > 0) {
      // Returning true tells the WebView that this client has taken over the request while the
      // permission prompt is shown.
      this.activityResultLauncher.launch(permissionsToRequest);
      return true;
    }

    // This branch is reached only when nothing is left to ask for. For example, if the camera is
    // granted, files are denied and shouldAskPermission refuses, the else branch still opens the
    // chooser.
    if (!hasFilesPermission && !hasCameraPermission) {
        // We will only ever show the settings option when the user has both permissions denied.
      snackbarPresenter.showSnackbarWithAction(activity.getString(R.string.permission_file_chooser), activity.getString(R.string.tab_settings), settings -> UiUtils.showAppSettings(activity), Snackbar.LENGTH_LONG);
      return false;
    } else {
      // If the user allowed one of the permissions, let them continue with the chooser.
      startChooserIntent(activity, preferenceManager);
      return true;
    }
  }


  /**
   * Whether the files permission is granted, plus the camera permission
   * when on Android.
   */
  private boolean allPictureChooserPermissionsGranted(boolean hasCameraPermission, boolean hasFilesPermission) {
    // For example, files granted and camera denied gives true only when isAndroid() returns false.
    // Files denied always gives false.
    return hasFilesPermission
        && (hasCameraPermission
        || !MyApplication.getInstance().isAndroid());
  }

  /**
   * Return a String array containing the permissions needed to handle the
   * File Input Chooser permission request.
   */
  private String[] getPermissionsToRequest(boolean hasCameraPermission, boolean hasFilesPermission) {
    // The camera permission is added first, then the files permission. shouldAskPermission gets
    // the current grant state and a PermissionType for each one.
    List<String> permissions = new ArrayList<>();
    if (RuntimePermissionUtils
        .shouldAskPermission(activity, preferenceManager, hasCameraPermission, PermissionType.SCANNER)) {
      permissions.add(Manifest.permission.CAMERA);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (RuntimePermissionUtils
          .shouldAskPermission(activity, preferenceManager, hasFilesPermission, PermissionType.IMAGES)) {
        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
      }
    } else {
      if (RuntimePermissionUtils
          .shouldAskPermission(activity, preferenceManager, hasFilesPermission, PermissionType.FILES)) {
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }
    }
    // This returns an empty array, never null, when nothing is to be asked, so the caller's length
    // check falls through to the snackbar-or-chooser branch.
    return permissions.toArray(new String[0]);
  }
}
