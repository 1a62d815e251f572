/*
 * Writes the analytics reporter straight into BookPopoverDialog's field, so that field must be
 * accessible from this package.
 */
package com.selvivo.kindle.ui.widgets;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BookPopoverDialog_MembersInjector {

  public static void injectAnalyticsReporter(
      BookPopoverDialog bookPopoverDialog,
      AnalyticsReporter analyticsReporter) {
    bookPopoverDialog.analyticsReporter = analyticsReporter;
  }
}
