/*
 * Sets the injected analytics reporter on a fragment by writing its package-private field
 * directly.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class PreviewRecommendBookFragment_MembersInjector {
  public static void injectAnalyticsReporter(PreviewRecommendBookFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
