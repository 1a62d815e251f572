/*
 * Stand-in for the device's amazon.dialog library, which no registry serves: a plain AlertDialog
 * with a title, a message and a positive and a negative button.
 */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AmazonAlertDialog extends AlertDialog {

    public AmazonAlertDialog(Context context, String title, String message, String positive,
            String negative, final AmazonOnDialogButtonClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButtonClick(dialog);
            }
        });
        setButton(BUTTON_NEGATIVE, negative, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeButtonClick(dialog);
            }
        });
    }

    public static class AmazonAlertDialogBuilder extends AlertDialog.Builder {
        public AmazonAlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
