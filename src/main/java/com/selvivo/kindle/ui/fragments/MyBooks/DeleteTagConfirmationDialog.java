/*
 * A confirmation dialog for deleting a shelf or a tag. Its arguments carry the name and an
 * exclusive flag. When the flag is true the title and message use shelf wording, otherwise tag
 * wording. Delete forwards the dialog to the listener given through setListener, and Cancel
 * cancels the dialog. The positive button is recoloured once the dialog is shown.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.selvivo.kindle.R;

public class DeleteTagConfirmationDialog extends DialogFragment {

    public static DeleteTagConfirmationDialog newInstance(String shelfName, Boolean isExclusive) {
        DeleteTagConfirmationDialog dialog = new DeleteTagConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("shelfName", shelfName);
        // A null isExclusive throws NullPointerException here when unboxed to boolean.
        bundle.putBoolean("exclusive_shelf", isExclusive);
        dialog.setArguments(bundle);
        return dialog;
    }

    /** Receives the delete confirmation.
     * The DialogFragment is passed in case the host needs to query it. */
    public interface DeleteTagDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    /**
     * Stays null until setListener is called; the Delete button calls it unchecked, so setListener
     * must come first.
     */
    private DeleteTagDialogListener deleteListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The stored name is formatted into the title string, for example a name of "favourites"
        // appears inside the shelf or tag title.
        String titleString = getArguments().getBoolean("exclusive_shelf") ?
                getString(R.string.delete_shelf_title,getArguments().getString("shelfName")) :
                getString(R.string.delete_tag_title, getArguments().getString("shelfName"));
        builder.setTitle(titleString)
                .setMessage(getArguments().getBoolean("exclusive_shelf") ?
                        R.string.delete_shelf_message : R.string.delete_tag_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancels this fragment's dialog.
                        getDialog().cancel();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteListener.onDialogPositiveClick(DeleteTagConfirmationDialog.this);
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        // AlertDialog buttons are only available once the dialog has been shown, so the Delete
        // colour is applied in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(getResources().getColor(R.color.gr_dark_red));
            }
        });
        return dialog;
    }

    public void setListener(DeleteTagDialogListener listener) {
        deleteListener = listener;
    }
}
