/*
 * Assigns an AnalyticsReporter directly to a PageMetricBuilder's analyticsReporter field,
 * replacing any earlier value.
 */
package com.selvivo.kindle.analytics;

public abstract class PageMetricBuilder_MembersInjector {
    public static void injectAnalyticsReporter(PageMetricBuilder pageMetricBuilder, AnalyticsReporter analyticsReporter) {
        pageMetricBuilder.analyticsReporter = analyticsReporter;
    }
}
