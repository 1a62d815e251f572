/*
 * Static setters that each write one injected dependency of a BookListSection straight into its
 * package-visible field. BookListSection's onCreate fills the same three fields through the
 * application component.
 */
package com.selvivo.kindle.ui.fragments.booklist;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.utils.UserTargetingFetcher;

public abstract class BookListSection_MembersInjector {
    public static void injectCurrentProfileProvider(BookListSection instance,
            ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }

    public static void injectAnalyticsReporter(BookListSection instance,
            AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectUserTargetingFetcher(BookListSection instance,
            UserTargetingFetcher userTargetingFetcher) {
        instance.userTargetingFetcher = userTargetingFetcher;
    }
}
