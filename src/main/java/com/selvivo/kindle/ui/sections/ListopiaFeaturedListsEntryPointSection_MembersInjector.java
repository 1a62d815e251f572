/*
 * Assigns three injected dependencies to the fields of a ListopiaFeaturedListsEntryPointSection:
 * the analytics reporter, the MobileApolloClient and the current profile provider. These direct
 * writes need the fields to be visible within this package.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.MobileApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ListopiaFeaturedListsEntryPointSection_MembersInjector {
    public static void injectAnalyticsReporter(
        ListopiaFeaturedListsEntryPointSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectMobileApolloClient(
        ListopiaFeaturedListsEntryPointSection instance, MobileApolloClient mobileApolloClient) {
        instance.mobileApolloClient = mobileApolloClient;
    }

    /**
     * The fully qualified parameter type is the same ICurrentProfileProvider that is imported
     * above.
     */
    public static void injectCurrentProfileProvider(
        ListopiaFeaturedListsEntryPointSection instance,
        com.selvivo.kindle.application.ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
