package com.selvivo.kindle.ui.fragments.MyBooks;

public interface EditTagOrShelfContract$Presenter {
    /**
     * Receives the current text length on every edit.
     */
    void onNameChange(int newLength);
    void onSave(String shelfId, String name, boolean isExclusive);
    /**
     * Returns true when the dialog may close at once.
     */
    boolean onCancel(String previousName, String newName);
    void dismiss();
}
