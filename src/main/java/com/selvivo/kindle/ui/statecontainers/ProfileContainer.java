/*
 * Pairs a profile with its statistics and keeps the profile's HTML description parsed into a
 * Spanned with a null image getter, so no images are fetched for it.
 */
package com.selvivo.kindle.ui.statecontainers;

import android.text.Spanned;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.kindle.ui.Html;

public class ProfileContainer {
    private Profile profile;
    private ProfileStats profileStats;
    private Spanned profileDescription;

    public ProfileContainer(Profile profile, ProfileStats profileStats) {
        this.profile = profile;
        this.profileStats = profileStats;
        // A null profile leaves the description null.
        if (this.profile != null) {
            this.profileDescription = Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(profile.getDescription()));
        }
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
        // Passing null keeps the previous profile's description; setProfileStats never touches it.
        if (this.profile != null) {
            this.profileDescription = Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(profile.getDescription()));
        }
    }

    public ProfileStats getProfileStats() {
        return profileStats;
    }

    public void setProfileStats(ProfileStats profileStats) {
        this.profileStats = profileStats;
    }

    public Spanned getProfileDescription() {
        return profileDescription;
    }
}
