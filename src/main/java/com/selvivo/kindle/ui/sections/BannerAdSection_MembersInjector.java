/*
 * Static setters, each writing one dependency into the matching package-private field of
 * BannerAdSection, which is why those fields are not private.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.utils.UserTargetingFetcher;

public abstract class BannerAdSection_MembersInjector {
  public static void injectUserTargetingFetcher(BannerAdSection instance,
      UserTargetingFetcher userTargetingFetcher) {
    instance.userTargetingFetcher = userTargetingFetcher;
  }

  public static void injectAnalyticsReporter(BannerAdSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
