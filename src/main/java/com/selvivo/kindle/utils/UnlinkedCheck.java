package com.selvivo.kindle.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;

import javax.inject.Inject;

/**
 * Blocks app start while the account is unlinked and wipes app data once the unlock time has
 * passed.
 */
public class UnlinkedCheck {

    private Context context;

    @Inject
    PreferenceManager preferenceManager;

    private static final Log LOG = new Log("GR.UnlinkedCheck");

    public UnlinkedCheck(Context context) {
        this.context = context;
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    /**
     * If the unlink time stored in preference manager is in the future, the user is blocked
     * with a dialog. If it has passed, the application data is cleared and the activity finished.
     * @return if the app should be allowed to continue
     */
    public boolean handle() {
        // The stored value is an epoch time in milliseconds; 0 or a missing value means no unlink
        // is pending.
        long timeToUnlock = preferenceManager.getLong("unlink_timestamp", 0/* default */);

        if (timeToUnlock <= 0) return true; // account is connected, allow app to continue

        // Until the unlock time, a modal dialog lets the user do nothing but quit.
        if (System.currentTimeMillis() < timeToUnlock) {
            // account is unlinked and the unlock time has not passed, block the user
            GoodDialogBuilderFactory
                    .makeDialogBuilder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.error_message_unlinkedAccount_pleaseWait)
                    .setCancelable(false)
                    .setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity)context).finish();
                        }
                    })
                    .show();

            LOG.w(DataClassification.NONE, false, "Cannot open app, account is unlinked.");
            return false; // user is blocked
        }
        // account is unlinked and the unlock time has passed, clear out the data
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        ((Activity) context).finish();
        LOG.w(DataClassification.NONE, false, "Cannot open app, account is unlinked.");
        // Also returns false after clearing, because the wipe ends the app process.
        return false; // user is blocked while the data is wiped
    }
}
