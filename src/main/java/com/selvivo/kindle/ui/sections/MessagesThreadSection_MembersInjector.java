/*
 * Sets the analytics reporter directly on the section's package-private field, from the same
 * package.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class MessagesThreadSection_MembersInjector {
  public static void injectAnalyticsReporter(MessagesThreadSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
