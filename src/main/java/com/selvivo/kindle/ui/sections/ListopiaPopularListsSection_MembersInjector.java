/*
 * Assigns three injected dependencies to a ListopiaPopularListsSection by direct field writes: the
 * MobileApolloClient, the analytics reporter and the current profile provider. Each method sets
 * one field, and none depends on another.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.MobileApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ListopiaPopularListsSection_MembersInjector {
    public static void injectMobileApolloClient(
        ListopiaPopularListsSection instance, MobileApolloClient mobileApolloClient) {
        instance.mobileApolloClient = mobileApolloClient;
    }

    public static void injectAnalyticsReporter(
        ListopiaPopularListsSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectCurrentProfileProvider(
        ListopiaPopularListsSection instance,
        com.selvivo.kindle.application.ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
