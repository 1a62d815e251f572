/*
 * Assigns a ShelverSectionListFragment instance's analytics reporter and current profile provider
 * fields, one static method per field. The writes are direct, so those fields must be visible
 * within this package.
 */
package com.selvivo.kindle.ui.activity.shelver;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ShelverSectionListFragment_MembersInjector {
  public static void injectAnalyticsReporter(ShelverSectionListFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(ShelverSectionListFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
