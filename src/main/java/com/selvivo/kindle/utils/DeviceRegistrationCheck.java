/*
 * Lets startup continue only when an account is registered. handle returns true when the profile
 * provider reports registration; otherwise it shows an add-account dialog and returns false. The
 * dialog comes from a public static factory. Its positive button starts an add-account action in a
 * new task, and its negative button cancels. However the dialog closes, the dismiss listener set
 * in handle finishes the hosting activity, so context must be an Activity.
 */
package com.selvivo.kindle.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Checks if the device has an account registered. Displays an error 
 * and closes the app if it doesn't.
 */
public class DeviceRegistrationCheck {

    private static final Log LOG = new Log("GR.DeviceRegistrationCheck");
    private ICurrentProfileProvider currentProfileProvider;
    private Context context;
    
    public DeviceRegistrationCheck(Context context, ICurrentProfileProvider currentProfileProvider) {
        this.context = context;
        this.currentProfileProvider = currentProfileProvider;
    }
    
    /**
     * Performs the check.
     * 
     * @return True if a user is registered.
     */
    public boolean handle() {
        if (currentProfileProvider.isRegistered()) {
            return true;
        }
        
        Dialog dialog = createNoAccountDialog(context);
        // AlertDialog buttons dismiss the dialog, and cancelling also dismisses it, so both
        // buttons and the back key end here and finish the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity)context).finish();
            }
        });
        // Only outside touches are blocked; the back key can still cancel, which reaches the
        // dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LOG.w(DataClassification.NONE, false, "Cannot open app, device is not registered.");
        return false;
    }

    public static AlertDialog createNoAccountDialog(final Context context) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The add-account screen is started without waiting for a result; the dialog then
                // dismisses and the calling activity finishes.
                startIntent(context, "com.amazon.dcp.sso.AddAccount");
            }
            
        };
        
        DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also fires the dismiss listener installed by handle.
                dialog.cancel();
            }
            
        };
        
        bld.setTitle(R.string.fire_device_unregistered_title);
        bld.setMessage(R.string.fire_device_unregistered_message);
        bld.setPositiveButton(R.string.fire_device_unregistered_positive, positive);
        bld.setNegativeButton(R.string.cancel, negative);

        return bld.create();
    }
    
    private static void startIntent(Context context, String action) {
        try {
            Intent i = new Intent(action);
           
            // Start the activity in a new task, resetting that task if needed.
            i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing handles the action, ActivityNotFoundException is swallowed and the click
            // only closes the dialog.
            context.startActivity(i);
        } catch ( ActivityNotFoundException e ) {
            // nop
        }
    }
    
}
