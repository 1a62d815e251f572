package com.selvivo.kindle.ui.listeners;

/**
 * This is an interface to detect when the device back button is pressed.
 * It must be implemented by views or fragments that want to be notified of back button press.
 */
public interface BackButtonListener {

    /**
     * On button press.
     *
     * @return Whether the event was consumed or not, where if false, the parent will get an event.
     */
    boolean onBackButtonPressed();
}
