/*
 * Assigns the two injected fields of BookStatusSection directly; this compiles because those
 * fields are package-private and this class shares their package.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BookStatusSection_MembersInjector {
  public static void injectCurrentProfileProvider(BookStatusSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(BookStatusSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
