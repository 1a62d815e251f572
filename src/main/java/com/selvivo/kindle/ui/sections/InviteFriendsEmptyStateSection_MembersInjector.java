/*
 * Sets the two injected fields, the analytics reporter and the current profile provider, on an
 * InviteFriendsEmptyStateSection by direct assignment. Each method sets one field, independent of
 * the other.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class InviteFriendsEmptyStateSection_MembersInjector {
    public static void injectAnalyticsReporter(
        InviteFriendsEmptyStateSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectCurrentProfileProvider(
        InviteFriendsEmptyStateSection instance,
        com.selvivo.kindle.application.ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
