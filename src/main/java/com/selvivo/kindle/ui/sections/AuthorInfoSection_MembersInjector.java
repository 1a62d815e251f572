/*
 * Static setters, each writing one dependency straight into the matching package-private field of
 * AuthorInfoSection, which is why those fields are not private.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class AuthorInfoSection_MembersInjector {
  public static void injectCurrentProfileProvider(AuthorInfoSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(AuthorInfoSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
