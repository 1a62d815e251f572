/*
 * Supplies the update title for feed items where the actor became friends with another profile and
 * leaves all other view building to the base builder. Both title methods read that profile from
 * the state container's render objects under "friend_uri" and fill the "<friend>" token with its
 * name.
 */
package com.selvivo.kindle.feed;

import android.content.Context;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class FriendActivityViewBuilder extends ActivityViewBuilder {
    protected FriendActivityViewBuilder(Context ctx, ImageDownloader downloader, ActionTaskService service, ICurrentProfileProvider provider, AnalyticsReporter reporter, String vieweeUri, String analyticsPageName) {
        super(ctx, downloader, service, provider, reporter, vieweeUri, analyticsPageName);
    }

    @Override
    protected CharSequence getUpdateTitle() {
        // Passes the render-object key with the placeholder token that the accessibility version
        // fills in the same way.
        return buildTitleContainingActorAndProfile("friend_uri", "<friend>");
    }

    @Override
    protected CharSequence getUpdateTitleAccessibility() {
        Map<String, CharSequence> tokenValues = new HashMap<>();
        // The "friend_uri" entry must be present and hold a Profile, or the cast or the
        // getDisplayName call throws.
        tokenValues.put("<friend>", LString.getStrippedSafeDisplay(((Profile) sc.getRenderObjects().get("friend_uri")).getDisplayName()));
        // The basic accessibility title is turned into a String so its "<friend>" token can be
        // replaced.
        return UiUtils.replaceTokensWithValues(getBasicTitleAccessibility().toString(), tokenValues);
    }
}
