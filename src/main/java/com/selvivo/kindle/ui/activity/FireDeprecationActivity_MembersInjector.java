/*
 * Static setters that write an app config and an analytics reporter straight into a
 * FireDeprecationActivity's fields; each overwrites its field unconditionally, in any order.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.IAppConfig;

public abstract class FireDeprecationActivity_MembersInjector {
  public static void injectAppConfig(FireDeprecationActivity activity, IAppConfig appConfig) {
    activity.appConfig = appConfig;
  }

  public static void injectAnalyticsReporter(FireDeprecationActivity activity,
      AnalyticsReporter analyticsReporter) {
    activity.analyticsReporter = analyticsReporter;
  }
}
