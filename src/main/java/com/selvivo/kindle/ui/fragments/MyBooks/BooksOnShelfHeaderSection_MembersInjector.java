/*
 * Static setters assign injected dependencies to BooksOnShelfHeaderSection's two package-visible
 * fields, so those fields cannot be private.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BooksOnShelfHeaderSection_MembersInjector {
  public static void injectPreferenceManager(BooksOnShelfHeaderSection instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectAnalyticsReporter(BooksOnShelfHeaderSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
