/*
 * Assigns the section's two package-private dependencies directly on a given instance. Each static
 * method sets one field and nothing else, so the field names and their visibility must stay in
 * step with the section.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class SelectContactsListSection_MembersInjector {
  public static void injectCurrentProfileProvider(SelectContactsListSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(SelectContactsListSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
