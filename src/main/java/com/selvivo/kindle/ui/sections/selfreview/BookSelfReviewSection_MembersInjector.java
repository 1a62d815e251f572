/*
 * Static helpers write an ICurrentProfileProvider and an AnalyticsReporter straight into a
 * BookSelfReviewSection's fields, so those fields must stay non-private within this package for
 * the assignments to compile.
 */
package com.selvivo.kindle.ui.sections.selfreview;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BookSelfReviewSection_MembersInjector {
  public static void injectCurrentProfileProvider(BookSelfReviewSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(BookSelfReviewSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
