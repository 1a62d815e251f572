/*
 * Assigns an AnalyticsReporter directly to the recommendations fragment's package-private
 * debugReporter field for injection.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class RecommendationsFragment_MembersInjector {
    public static void injectDebugReporter(RecommendationsFragment instance, AnalyticsReporter debugReporter) {
        instance.debugReporter = debugReporter;
    }
}
