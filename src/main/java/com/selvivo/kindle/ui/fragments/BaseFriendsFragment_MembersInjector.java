/*
 * Sets the three BaseFriendsFragment dependencies by writing straight to its package-visible
 * fields, one static method per field.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class BaseFriendsFragment_MembersInjector {
  /**
   * Each method overwrites whatever value the field already held.
   */
  public static void injectAnalyticsReporter(BaseFriendsFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(BaseFriendsFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectInjectedWeblabManager(BaseFriendsFragment instance,
      WeblabManager injectedWeblabManager) {
    instance.injectedWeblabManager = injectedWeblabManager;
  }
}
