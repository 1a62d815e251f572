/*
 * Assigns the injected analytics reporter and MobileApolloClient to a
 * ListopiaListsByBookEntryPointSection by writing its package-visible fields directly.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.MobileApolloClient;

public abstract class ListopiaListsByBookEntryPointSection_MembersInjector {
    public static void injectAnalyticsReporter(
        ListopiaListsByBookEntryPointSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectMobileApolloClient(
        ListopiaListsByBookEntryPointSection instance, MobileApolloClient mobileApolloClient) {
        instance.mobileApolloClient = mobileApolloClient;
    }
}
