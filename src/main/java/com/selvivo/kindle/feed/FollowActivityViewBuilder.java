/*
 * Supplies the update title for feed items where the actor followed another profile and leaves all
 * other view building to the base builder. Both title methods read the followed profile from the
 * state container's render objects under "followee_uri" and fill the "<followee>" token with its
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

public class FollowActivityViewBuilder extends ActivityViewBuilder {
    protected FollowActivityViewBuilder(Context ctx, ImageDownloader downloader, ActionTaskService service, ICurrentProfileProvider provider, AnalyticsReporter reporter, String vieweeUri, String analyticsPageName) {
        super(ctx, downloader, service, provider, reporter, vieweeUri, analyticsPageName);
    }

    @Override
    protected CharSequence getUpdateTitle() {
        // Passes the render-object key with the placeholder token that the accessibility version
        // fills in the same way.
        return buildTitleContainingActorAndProfile("followee_uri", "<followee>");
    }

    @Override
    protected CharSequence getUpdateTitleAccessibility() {
        Map<String,CharSequence> tokenValues = new HashMap<>();
        // The "followee_uri" entry must be present and hold a Profile, or the cast or the
        // getDisplayName call throws.
        tokenValues.put("<followee>", LString.getStrippedSafeDisplay(((Profile) sc.getRenderObjects().get("followee_uri")).getDisplayName()));
        // The basic accessibility title is turned into a String so its "<followee>" token can be
        // replaced.
        return UiUtils.replaceTokensWithValues(getBasicTitleAccessibility().toString(), tokenValues);
    }
}
