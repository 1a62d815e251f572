/*
 * Declares the callback that opens a profile's social summary on a named subtab.
 */
package com.selvivo.kindle.ui.listeners;

/**
 * SocialClickListener is used to inform parents that a request to navigate
 * to the profile's social summary has been made.
 */
public interface SocialClickListener {
    public void onSocialClick(String profileUri, String subtabName);

}
