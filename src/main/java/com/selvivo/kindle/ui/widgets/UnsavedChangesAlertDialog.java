/*
 * Asks the user to confirm discarding unsaved changes in a two-button dialog. OK records
 * confirmation on the UnsavedChangesListener and then notifies the
 * OnUnsavedChangesConfirmListener. Cancel records a refusal and does not notify the host. Both
 * listeners come from the constructor and are called unconditionally, so a dialog that can be
 * confirmed needs both.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;

public class UnsavedChangesAlertDialog {
    private UnsavedChangesListener unsavedListener = null;
    private OnUnsavedChangesConfirmListener unsaveConfirmListener;
    
    /**
     * @param unsavedListener allows this dialog to report confirm
     *                        or discard action to the actual data object.
     * @param unsaveConfirmListener allows the host to be notified
     *                        after this dialog reports to the data object.
     */
    public UnsavedChangesAlertDialog(UnsavedChangesListener unsavedListener, 
            OnUnsavedChangesConfirmListener unsaveConfirmListener) {
        this.unsavedListener = unsavedListener;
        this.unsaveConfirmListener = unsaveConfirmListener;
    }
    
    /**
     * Display the button Dialog
     * @param context
     */
    public void show(Context context) {
        AmazonAlertDialog builder = new AmazonAlertDialog(
                        context,
                        context.getString(R.string.dialog_unsaved_changes_title),
                        context.getString(R.string.dialog_unsaved_changes_body),
                        context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel),
                        new AmazonOnDialogButtonClickListener() {

                            @Override
                            public void onPositiveButtonClick(
                                    DialogInterface dialog) {
                                // The data object is updated before the host is told, so the host
                                // sees the confirmed state when onConfirm runs.
                                unsavedListener.setUnsavedChangesConfirm(true);
                                unsaveConfirmListener.onConfirm();
                            }

                            @Override
                            public void onNegativeButtonClick(
                                    DialogInterface dialog) {
                                // The host listener is not called on cancel; only the data object
                                // hears the refusal.
                                unsavedListener.setUnsavedChangesConfirm(false);
                            }
                            
                        });
        // Each show call builds a new dialog, while the same two listeners are shared across
        // calls.
        builder.show();
    }
    
    /**
     * Called only after the positive button has recorded confirmation on the data object.
     */
    public interface OnUnsavedChangesConfirmListener {
        public void onConfirm();
    }
}
