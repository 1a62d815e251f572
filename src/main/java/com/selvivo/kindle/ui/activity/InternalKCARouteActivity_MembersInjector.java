/*
 * Static setter that writes an analytics reporter straight into an InternalKCARouteActivity's
 * field, overwriting any earlier value.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class InternalKCARouteActivity_MembersInjector {
  public static void injectAnalyticsReporter(InternalKCARouteActivity activity,
      AnalyticsReporter analyticsReporter) {
    activity.analyticsReporter = analyticsReporter;
  }
}
