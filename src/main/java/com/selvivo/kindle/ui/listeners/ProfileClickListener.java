/*
 * Declares the callback a screen uses to ask its parent to open a profile.
 */
package com.selvivo.kindle.ui.listeners;

/**
 * ProfileClickListener is used to inform parents that a request to navigate
 * to a profile has been made.
 */
public interface ProfileClickListener {
    void onProfileClicked(String profileUri);
}
