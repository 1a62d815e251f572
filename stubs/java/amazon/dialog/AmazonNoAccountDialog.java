/*
 * Stand-in for the device's amazon.dialog library, which no registry serves: the dialog shown
 * when the device has no registered account.
 */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AmazonNoAccountDialog extends AlertDialog {
    public AmazonNoAccountDialog(Context context) {
        super(context);
    }
}
