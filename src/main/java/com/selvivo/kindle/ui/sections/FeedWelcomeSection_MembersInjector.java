/*
 * Static helpers that assign FeedWelcomeSection's three injected dependencies, the preference
 * manager, current profile provider and analytics reporter, directly into its package-visible
 * fields, one method per field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FeedWelcomeSection_MembersInjector {
  public static void injectPreferenceManager(FeedWelcomeSection instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectCurrentProfileProvider(FeedWelcomeSection instance, ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(FeedWelcomeSection instance, AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
