/*
 * Assigns the given AnalyticsReporter straight to the analyticsReporter field of a
 * NewTopicFragment, with no checks.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class NewTopicFragment_MembersInjector {
  public static void injectAnalyticsReporter(NewTopicFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
