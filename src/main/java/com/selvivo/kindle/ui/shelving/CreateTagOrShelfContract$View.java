package com.selvivo.kindle.ui.shelving;

/**
 * Operations the presenter calls to update the dialog; the counter methods take the current length
 * and the allowed maximum.
 */
public interface CreateTagOrShelfContract$View {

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
