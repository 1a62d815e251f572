package com.selvivo.kindle.ui.permissions;

import android.app.Activity;

/**
 * ui interface contract
 * getters and setters of view for presenter
 */

public interface NoPermissionContract$View {

    /**
     * Only API 23+ actually issues the request; on older versions the call does nothing.
     */
    void showRequestPermissionDialog(String permission);

    void showAppSettings();

    /**
     * All three arguments are resource ids, not literal text or drawables.
     */
    void showNoPermissionState(int imageResId, int messageResId, int buttonResId);

    void hideNoPermissionState();

    Activity getActivity();

    /**
     * Called by the presenter's constructor so button clicks can reach it.
     */
    void setPresenter(NoPermissionContract$Presenter presenter);
}
