package com.selvivo.kindle.ui.shelving;

/** The create-shelf-or-tag dialog (View) and its presenter. */
public interface CreateTagOrShelfContract {
  interface Presenter {
    /** Creates a shelf when isToCreateShelf is true, a tag otherwise. */
    void onSave(String name, boolean isToCreateShelf);
    void dismissView();
    void onNameChange(int length);
    /** Returns true when the dialog may close at once. */
    boolean onCancel(String name);
    void onTagOrShelfSelection(int id, boolean checked);
  }

  interface View {
    /** A null message shows the default duplicate-or-invalid-name text. */
    void showError(String viewType);
    void clearError();
    void showTagSelected();
    void showShelfSelected();
    void showCounter(int textLength, int max);
    void showCounterAsWarning(int textLength, int max);
    void hideCounter();
    void clearInput();
    void showShelfCreatedMessage();
    void showTagCreatedMessage();
    void showUnsavedChanges();
    void dismiss();
    void disableSave();
    void enableSave();
  }
}
