package com.selvivo.kindle.ui.shelving;

/**
 * Callbacks the dialog view forwards to; the boolean returned by onCancel decides whether the
 * dialog's own dismiss goes through.
 */
public interface CreateTagOrShelfContract$Presenter {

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
