/*
 * Extends a profile container with the viewer's social state toward that profile and the expand
 * and truncate state of its description.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.widgets.SocialState;

public class SocialStateContainer extends ProfileContainer implements ExpandingTextContainer {

    private SocialState socialState;
    /**
     * The expansion and truncation flags start false, and truncatedText stays null until the
     * layout code sets it.
     */
    private boolean isExpanded;
    private boolean isTruncated;
    private CharSequence truncatedText;
    private CharSequence fullText;

    public SocialStateContainer(Profile profile, ProfileStats profileStats, SocialState socialState) {
        super(profile, profileStats);
        this.socialState = socialState;
        // The description is parsed again here without the superclass's null check, so the profile
        // must be non-null. This fullText is computed once, and the inherited setProfile refreshes
        // only getProfileDescription.
        this.fullText = Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(profile.getDescription()));
    }

    public SocialState getSocialState() {
        return socialState;
    }

    public void setSocialState(SocialState socialState) {
        this.socialState = socialState;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public CharSequence getTruncatedText() {
        return truncatedText;
    }

    @Override
    public void setTruncatedText(CharSequence truncatedText) {
        this.truncatedText = truncatedText;
    }

    @Override
    public CharSequence getFullText() {
        return fullText;
    }

    @Override
    public boolean isTruncated() {
        return isTruncated;
    }

    @Override
    public void setTruncated(boolean truncated) {
        isTruncated = truncated;
    }
}
