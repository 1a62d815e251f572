/*
 * Static setter that assigns FriendRequestAdapter's package-private analytics reporter directly on
 * a given instance.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class FriendRequestAdapter_MembersInjector {
  public static void injectAnalyticsReporter(FriendRequestAdapter instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
