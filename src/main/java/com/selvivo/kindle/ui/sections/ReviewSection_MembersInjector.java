/*
 * Static setters that write ReviewSection's three injected fields, currentProfileProvider,
 * analyticsReporter and siriusApolloClient, one per method; each annotation names the field its
 * method fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReviewSection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewSection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReviewSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    // Stores the dependency exactly as passed, null included; a null instance throws
    // NullPointerException.
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewSection.analyticsReporter")
  public static void injectAnalyticsReporter(ReviewSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewSection.siriusApolloClient")
  public static void injectSiriusApolloClient(ReviewSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }
}
