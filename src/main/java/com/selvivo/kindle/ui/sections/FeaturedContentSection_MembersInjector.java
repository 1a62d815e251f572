/*
 * Static setters that each write one dependency into a package-visible field of a
 * FeaturedContentSection; they must run before the section reads those fields.
 */
package com.selvivo.kindle.ui.sections;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.weblab.WeblabManager;

public abstract class FeaturedContentSection_MembersInjector {
  /**
   * Sets the provider of the current user's profile details.
   */
  public static void injectCurrentProfileProvider(FeaturedContentSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(FeaturedContentSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  /**
   * Sets the manager used for weblab lookups.
   */
  public static void injectWeblabManager(FeaturedContentSection instance,
      WeblabManager weblabManager) {
    instance.weblabManager = weblabManager;
  }

  /**
   * Sets the authentication type the section reads.
   */
  public static void injectAuthenticationType(FeaturedContentSection instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
