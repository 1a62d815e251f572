/*
 * Static setters that each assign one of FriendsFollowingAdapter's three @Inject fields on the
 * instance passed in. They write the fields directly, so those fields must stay non-private and
 * this class must stay in the same package.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class FriendsFollowingAdapter_MembersInjector {

    public static void injectAnalyticsReporter(
        FriendsFollowingAdapter instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectCurrentProfileProvider(
        FriendsFollowingAdapter instance,
        ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }

    public static void injectImageDownloader(
        FriendsFollowingAdapter instance, ImageDownloader imageDownloader) {
        instance.imageDownloader = imageDownloader;
    }
}
