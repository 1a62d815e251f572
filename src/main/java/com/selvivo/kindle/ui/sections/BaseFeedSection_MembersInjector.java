/*
 * Copies each of the four injected dependencies straight into the matching package-private field
 * of a BaseFeedSection. This class must share that package because the fields are not private.
 * Each method assigns one field and does nothing else, so it never checks or replaces values that
 * are already set.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BaseFeedSection_MembersInjector {
  public static void injectCurrentProfileProvider(
      com.selvivo.kindle.ui.sections.BaseFeedSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(
      com.selvivo.kindle.ui.sections.BaseFeedSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectPreferenceManager(
      com.selvivo.kindle.ui.sections.BaseFeedSection instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }

  public static void injectSiriusApolloClient(
      com.selvivo.kindle.ui.sections.BaseFeedSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }
}
