/*
 * Declares the callback a screen uses to ask its listener to edit the profile at a given URI.
 */
package com.selvivo.kindle.ui.listeners;

/**
 * EditProfileListener is used to inform the listener that a request to
 * edit the profile has been made.
 */
public interface EditProfileListener {

    void onEditProfile(String profileUri);
}
