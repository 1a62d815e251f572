/*
 * Static setters that assign FollowerAdapter's two package-private injected fields directly on a
 * given instance.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FollowerAdapter_MembersInjector {
  public static void injectAnalyticsReporter(FollowerAdapter instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(FollowerAdapter instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
