/*
 * Assigns a ShelverShelvesAndTagsSection instance's current profile provider and analytics
 * reporter fields, one static method per field. These are direct field writes, so both fields must
 * be visible within this package.
 */
package com.selvivo.kindle.ui.activity.shelver;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ShelverShelvesAndTagsSection_MembersInjector {
  public static void injectCurrentProfileProvider(ShelverShelvesAndTagsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(ShelverShelvesAndTagsSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
