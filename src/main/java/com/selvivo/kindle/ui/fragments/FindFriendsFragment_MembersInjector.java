/*
 * Static helpers that assign FindFriendsFragment's two package-visible injected fields from given
 * values. Each method sets exactly one field and does nothing else.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FindFriendsFragment_MembersInjector {
    public static void injectAnalyticsReporter(FindFriendsFragment findFriendsFragment, AnalyticsReporter analyticsReporter) {
        findFriendsFragment.analyticsReporter = analyticsReporter;
    }

    public static void injectProfileProvider(FindFriendsFragment findFriendsFragment, ICurrentProfileProvider profileProvider) {
        findFriendsFragment.profileProvider = profileProvider;
    }
}
