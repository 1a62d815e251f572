/*
 * Static setters that write ReviewActivitySection's three injected fields, currentProfileProvider,
 * siriusApolloClient and analyticsReporter, one per method, each annotation naming the field it
 * fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReviewActivitySection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivitySection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReviewActivitySection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivitySection.siriusApolloClient")
  public static void injectSiriusApolloClient(ReviewActivitySection instance,
      SiriusApolloClient siriusApolloClient) {
    // Stores the Apollo client as given; like the other two setters it writes one field and checks
    // nothing, so a null instance throws NullPointerException.
    instance.siriusApolloClient = siriusApolloClient;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivitySection.analyticsReporter")
  public static void injectAnalyticsReporter(ReviewActivitySection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
