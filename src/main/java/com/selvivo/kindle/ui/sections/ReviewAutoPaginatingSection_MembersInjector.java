/*
 * Static setters that write ReviewAutoPaginatingSection's three injected fields,
 * currentProfileProvider, analyticsReporter and siriusApolloClient, one per method; each
 * annotation names the field its method fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReviewAutoPaginatingSection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReviewAutoPaginatingSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    // A bare assignment with no null check; the three setters write separate fields, so the order
    // they are called in does not matter.
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection.analyticsReporter")
  public static void injectAnalyticsReporter(ReviewAutoPaginatingSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection.siriusApolloClient")
  public static void injectSiriusApolloClient(ReviewAutoPaginatingSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }
}
