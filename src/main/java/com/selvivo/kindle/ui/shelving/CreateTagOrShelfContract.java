package com.selvivo.kindle.ui.shelving;

/** The create-shelf-or-tag dialog (View) and its presenter. */
public interface CreateTagOrShelfContract {
  /**
   * Callbacks the dialog view forwards to; the boolean returned by onCancel decides whether the
   * dialog's own dismiss goes through.
   */
  interface Presenter {

    /**
     * Create a new tag or shelf depending on which radio button is checked.
     * @param name name of the tag or shelf.
     * @param isToCreateShelf true if creating shelf, false for creating tag.
     */
    void onSave(String name, boolean isToCreateShelf);

    /**
     * Dismisses the dialog.
     */
    void dismissView();

    /**
     * Update-views for showing name length.
     * @param length current entered name length
     */
    void onNameChange(int length);

    /**
     * Update view for cancel button. returns an indicator for view to dismiss
     * @param name name of tag or shelf
     * @return true if view should be dismissed
     */
    boolean onCancel(String name);

    /**
     * Update view controls based on which option is selected
     * @param id checked RadioButton id
     * @param checked checked status of the RadioButton
     */
    void onTagOrShelfSelection(int id, boolean checked);
  }

  /**
   * Operations the presenter calls to update the dialog; the counter methods take the current length
   * and the allowed maximum.
   */
  interface View {

    /**
     * show either tag or shelf error for duplicate or invalid name.
     * @param viewType error message to show, or null for the default one.
     */
    void showError(String viewType);

    /**
     * Clear any error indicators from view.
     */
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
