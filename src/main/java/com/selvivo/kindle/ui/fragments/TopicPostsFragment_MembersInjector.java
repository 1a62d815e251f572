/*
 * Assigns the given analytics reporter to the analyticsReporter field of a TopicPostsFragment, the
 * field that the fragment marks with @Inject.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class TopicPostsFragment_MembersInjector {
    public static void injectAnalyticsReporter(TopicPostsFragment instance,
                                               AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
