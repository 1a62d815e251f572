/*
 * Declares the callback that opens a profile's social summary on a named subtab.
 */
package com.selvivo.kindle.ui.listeners;

import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;

/**
 * SocialClickListener is used to inform parents that a request to navigate
 * to the profile's social summary has been made.
 */
public interface SocialClickListener {
    public void onSocialClick(String profileUri, String subtabName);

    /**
     * Opens the people page of the profile on the given tab ("friends", "following" or
     * "followers").
     */
    default void onSocialClick(String profileUri, String userName, PeopleTabbedFragment.Tab tab) {
        onSocialClick(profileUri, tab.name().toLowerCase());
    }
}
