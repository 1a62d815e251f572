/*
 * Three static setters each write one dependency directly into a field of a BookSeriesListSection
 * instance. The section is in the same package, so these assignments compile only while those
 * fields are not private. Each setter overwrites whatever value the field already held.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.utils.UserTargetingFetcher;

public abstract class BookSeriesListSection_MembersInjector {
  public static void injectUserTargetingFetcher(BookSeriesListSection instance,
      UserTargetingFetcher userTargetingFetcher) {
    instance.userTargetingFetcher = userTargetingFetcher;
  }

  public static void injectAnalyticsReporter(BookSeriesListSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(BookSeriesListSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
