package com.selvivo.kindle.ui.permissions;

import android.app.Activity;

public interface NoPermissionContract {

    /**
     * Contract for the presenter of a runtime-permission placeholder; the view calls back into it when
     * its button is clicked.
     */
    interface Presenter {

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

    /**
     * ui interface contract
     * getters and setters of view for presenter
     */

    interface View {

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
        void setPresenter(Presenter presenter);
    }
}
