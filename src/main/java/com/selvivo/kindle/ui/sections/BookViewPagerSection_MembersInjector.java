/*
 * Assigns the analytics reporter of BookViewPagerSection directly, so that field must be visible
 * from this package.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BookViewPagerSection_MembersInjector {
  public static void injectAnalyticsReporter(BookViewPagerSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
