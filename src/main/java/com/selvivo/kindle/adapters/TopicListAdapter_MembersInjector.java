/*
 * Sets TopicListAdapter's package-visible analyticsReporter field directly to the reporter given,
 * without any checks.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;

/**
 * Injects dependencies into {@link TopicListAdapter}.
 */
public abstract class TopicListAdapter_MembersInjector {
  public static void injectAnalyticsReporter(final TopicListAdapter topicListAdapter,
      final AnalyticsReporter analyticsReporter) {
    topicListAdapter.analyticsReporter = analyticsReporter;
  }
}
