/*
 * Writes the analytics reporter straight into ShelfSortOptionPicker's field so the injector can
 * fill it.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class ShelfSortOptionPicker_MembersInjector {
  public static void injectAnalyticsReporter(ShelfSortOptionPicker instance,
                                             AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
