/*
 * Fills each dependency of ForgotPasswordTextView by writing straight to its package-private
 * field, one static method per field. Each call touches a separate field, so the three can run in
 * any order.
 */
package com.selvivo.kindle.ui.widgets;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class ForgotPasswordTextView_MembersInjector {
  public static void injectAnalyticsReporter(ForgotPasswordTextView instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectMapAccountManager(ForgotPasswordTextView instance,
      MAPAccountManager mapAccountManager) {
    instance.mapAccountManager = mapAccountManager;
  }

  public static void injectWeblabManager(ForgotPasswordTextView instance,
      WeblabManager weblabManager) {
    instance.weblabManager = weblabManager;
  }
}
