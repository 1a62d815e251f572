/*
 * Writes the given analytics reporter straight into a BookReadersAlsoEnjoyedSection field, which
 * works because that field is package-private.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BookReadersAlsoEnjoyedSection_MembersInjector {
  public static void injectAnalyticsReporter(BookReadersAlsoEnjoyedSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
