/*
 * Static helpers write the current-profile provider and the analytics reporter into a
 * SelfReviewDetailCommentsSection's package-visible fields. Each call overwrites one field with
 * the value given, null included, and touches nothing else on the instance.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class SelfReviewDetailCommentsSection_MembersInjector {
  public static void injectCurrentProfileProvider(SelfReviewDetailCommentsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(SelfReviewDetailCommentsSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
