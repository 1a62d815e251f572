package com.selvivo.kindle.ui.permissions;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.RuntimePermissionUtils;

/**
 * Generic presenter to handle all permission requests
 *
 */

public class NoPermissionPresenter implements NoPermissionContract.Presenter {

    private NoPermissionContract.View permissionView;
    private PreferenceManager preferenceManager;
    /**
     * Resolved once from the string handed in by the section; all permission, pref key, image and
     * string lookups go through it.
     */
    private PermissionType permissionType;

    public NoPermissionPresenter(
            String permissionTypeString,
            NoPermissionContract.View permissionView,
            PreferenceManager preferenceManager) {
        this.permissionType = PermissionType.getType(permissionTypeString);
        this.permissionView = permissionView;
        // Registers itself before the first present call so the view's click listener has a
        // presenter to call.
        permissionView.setPresenter(this);
        this.preferenceManager = preferenceManager;
    }

    public boolean presentNoPermissionDialog() {
        if (havePermission()) {
            // Permission was granted (either in first run or through settings), so hide the no-permission state
            permissionView.hideNoPermissionState();
            return false;
        }
        // The pref flag is read with a default of false, so a missing key counts as never asked
        // and leads to the system request.
        if (!haveAnsweredPermissionRequest()) {
            // If we haven't yet answered a permission request, request it now.
            permissionView.hideNoPermissionState();
            permissionView.showRequestPermissionDialog(permissionType.permission());
            return true;
        }
        // If we got here, then we've already answered a permission request and didn't accept it
        // If we can ask for the permission again, then we'll fall into this "if" block. If we can't ask
        // for the permission again, then the first if will fail and we'll fall through to the "else" block.
        int messageResourceId;
        int buttonResourceId;
        // Rationale is only shown after a denial without "Don't ask again", so a false result here
        // means settings is the only way left.
        if (canAskPermission()) {
            messageResourceId = permissionType.requestPermissionString();
            buttonResourceId = R.string.allow_access;
        } else {
            messageResourceId = permissionType.goToSettingsString();
            buttonResourceId = R.string.go_to_settings;
        }
        // Inflates the stub on first use, so this must run before any button click can reach the
        // presenter.
        permissionView.showNoPermissionState(permissionType.image(), messageResourceId, buttonResourceId);
        return true;
    }

    @Override
    public void onButtonClicked() {
        if (canAskPermission()) {
            // User can potentially re-request the permission and have it granted, so do it.
            permissionView.showRequestPermissionDialog(permissionType.permission());
        } else {
            // User has denied the permission and checked "Don't ask me again" (either in this session
            // or in a previous one). In this case, the user must go to settings to manually grant
            // the permission.
            permissionView.showAppSettings();
        }
    }

    /** BaseActivity stores true under the key once a request is answered. */
    private boolean haveAnsweredPermissionRequest() {
        return preferenceManager.getBoolean(permissionType.prefKey(), false);
    }

    private boolean havePermission() {
        return RuntimePermissionUtils.havePermission(permissionView.getActivity(), permissionType.permission());
    }

    /**
     * Asked again on every click rather than cached, because the answer changes after each denial.
     */
    private boolean canAskPermission() {
        return RuntimePermissionUtils.shouldExplainPermissionRationale(
                permissionView.getActivity(),
                permissionType.permission());
    }
}
