/*
 * Pairs the dialog that edits an existing shelf or tag with its presenter: the view reports name
 * length, save and cancel, and the presenter answers by setting errors, the length counter and the
 * save button.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

/** The edit-shelf-or-tag dialog (View) and its presenter. */
public interface EditTagOrShelfContract {
    interface Presenter {
        void onNameChange(int newLength);
        void onSave(String shelfId, String name, boolean isExclusive);
        boolean onCancel(String previousName, String newName);
        void dismiss();
    }

    interface View {
        void clearError();
        void showError(String message);
        void showCounter(int newLength, int MAX_LENGTH);
        void showCounterAsWarning(int newLength, int MAX_LENGTH);
        void enableSave();
        void disableSave();
        void hideCounter();
        void clearInput();
        void showUnsavedChanges();
        void dismiss();
    }
}
