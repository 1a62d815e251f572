package com.selvivo.kindle.ui.listeners;

/**
 * Listener used to modify contacts state (ask for permission, retrieve contacts, etc...)
 */
public interface ContactsStateListener {

    /**
     * Called when the state of the contacts import procedure changes.
     *
     * @param state Final state of contacts import procedure.
     */
    void onStateUpdated(String state);
}
