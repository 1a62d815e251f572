package com.selvivo.kindle.ui.fragments.MyBooks;

public interface EditTagOrShelfContract$View {
    void clearError();
    void showError(String message);
    /**
     * Shows the count as "newLength / MAX_LENGTH", for example "12 / 40".
     */
    void showCounter(int newLength, int MAX_LENGTH);
    void showCounterAsWarning(int newLength, int MAX_LENGTH);
    void enableSave();
    void disableSave();
    void hideCounter();
    void clearInput();
    void showUnsavedChanges();
    void dismiss();
}
