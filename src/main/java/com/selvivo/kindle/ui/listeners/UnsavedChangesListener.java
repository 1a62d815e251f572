package com.selvivo.kindle.ui.listeners;

/**
 * Listener used to notify a fragment that changes have been made through a user action that have
 * not been persisted to the database. This is for use where a concept of a draft or temporary
 * state of data exists until it is saved by the user.
 *
 * Generally, an enabled action on the view will control the state of the listener.
 *
 * Implementing listeners should check if any unsaved changes exist when the back button is pressed
 * or any other restoration or clearing of the state.
 */
public interface UnsavedChangesListener {

    /**
     * For the situation where the unsaved changes must be thrown away no matter what, this method
     * can be used to clear this.
     *
     * Some common situations for this:
     * <ul><li>Back button pressed</li></ul>
     */
    void setUnsavedChangesConfirm(boolean isAcknowledged);

    /**
     * Sometimes the caller of the widget may have already displayed a confirmation dialog. In this
     * case, its useful to determine if unsaved changes is confirmed or not. If this is true, the
     * caller should move onto exiting the current state or creation process. Otherwise it should
     * allow it to continue and possibly force the user to resolve the issue or dismiss the entire
     * creation process.
     */
    boolean isUnsavedChangesConfirmed();

    /**
     * Used to determine if unsaved changes exist or not. Unsaved changes can include things like
     * where the current state is being tracked in some way. This can be either through an instance
     * of the fragment's state or in LibraryStore or any data access object.
     *
     * @return True if there are some form of unsaved changes to either resolve or exit.
     */
    boolean hasUnsavedChanges();
}
