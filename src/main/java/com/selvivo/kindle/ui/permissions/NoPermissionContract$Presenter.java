package com.selvivo.kindle.ui.permissions;

/**
 * Contract for the presenter of a runtime-permission placeholder; the view calls back into it when
 * its button is clicked.
 */
public interface NoPermissionContract$Presenter {

    /**
     * @return True if showed the dialog, false otherwise (has already the
     * permission). When it shows the dialog, updates the state of the UI.
     */
    boolean presentNoPermissionDialog();

    /**
     * Depending on the state, either launches the permission request or
     * opens the app settings so the permission can be granted there.
     */
    void onButtonClicked();
}
