/*
 * Assigns the analytics reporter straight into the section's package-private field on the given
 * instance.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class ShareBookSection_MembersInjector {
  public static void injectAnalyticsReporter(ShareBookSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
