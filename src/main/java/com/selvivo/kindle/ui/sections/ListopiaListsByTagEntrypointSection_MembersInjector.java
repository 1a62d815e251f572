/*
 * Assigns the injected MobileApolloClient and analytics reporter to a
 * ListopiaListsByTagEntrypointSection by writing its package-visible fields directly.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.MobileApolloClient;

public abstract class ListopiaListsByTagEntrypointSection_MembersInjector {
    public static void injectMobileApolloClient(
        ListopiaListsByTagEntrypointSection instance, MobileApolloClient mobileApolloClient) {
        instance.mobileApolloClient = mobileApolloClient;
    }

    public static void injectAnalyticsReporter(
        ListopiaListsByTagEntrypointSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
