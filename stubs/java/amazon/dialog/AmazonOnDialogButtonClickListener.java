/*
 * Stand-in for the device's amazon.dialog library, which no registry serves: the button callback
 * of AmazonAlertDialog.
 */
package amazon.dialog;

import android.content.DialogInterface;

public abstract class AmazonOnDialogButtonClickListener {
    public void onPositiveButtonClick(DialogInterface dialog) {
    }

    public void onNegativeButtonClick(DialogInterface dialog) {
    }
}
