/*
 * Sets each injected dependency of the profile section by writing straight to its package-visible
 * field. Each static method handles one field and holds no state.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Only static methods, one per injected field.
 */
public abstract class ProfileInfoSection_MembersInjector {

  public static void injectCurrentProfileProvider(ProfileInfoSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(ProfileInfoSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectAppConfig(ProfileInfoSection instance, IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectSiriusApolloClient(ProfileInfoSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }
}
