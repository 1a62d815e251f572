package com.selvivo.util;

import android.content.Context;
import android.content.DialogInterface;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.ui.activity.NewUserActivity;

/**
 * Manages the display of the privacy warning the first time a new user tries to shelve
 */
public final class PrivacyWarningManager {

    /**
     * Set by the members injector during construction; null until inject runs.
     */
    PreferenceManager preferenceManager;

    /**
     * Instantiates a new privacy warning manager, injecting any required components
     */
    public PrivacyWarningManager(Context context) {
        ((MyApplication) context.getApplicationContext()).getGoodreadsAppComponent().inject(this);
    }

    /**
     * Returns true if the warning hasn't been seen yet and the context is the new user flow
     */
    public boolean isNewUserFirstShelving(Context context) {
        // The preference defaults to true, so a user with no stored value is treated as not having
        // seen the warning.
        return preferenceManager.getBoolean("has_not_seen_privacy_warning_shelving", true)
                && (context instanceof NewUserActivity);
    }

    /**
     * Displays the privacy warning to the user
     * @param context the context to show the dialog in
     * @param onClickListener the listener for the positive button
     */
    public void warnShelvingPrivacy(Context context, DialogInterface.OnClickListener onClickListener) {
        GoodDialogBuilderFactory
                .makeDialogBuilder( context )
                .setTitle(R.string.add_first_book_title)
                .setMessage(R.string.add_first_book_description)
                .setPositiveButton(R.string.add_first_book_positive_button, onClickListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Marked as seen as soon as the dialog is shown, so cancelling still stops it from
        // appearing again.
        preferenceManager.setBoolean("has_not_seen_privacy_warning_shelving", false);
    }
}
