/*
 * Static setters that write ReviewActivityCommentsSection's three injected fields,
 * currentProfileProvider, siriusApolloClient and analyticsReporter, one method per field, each
 * annotation naming its target field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReviewActivityCommentsSection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReviewActivityCommentsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    // Each setter is a bare assignment, so a null dependency is stored unchanged, and the three
    // calls may run in any order since each writes a separate field.
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection.siriusApolloClient")
  public static void injectSiriusApolloClient(ReviewActivityCommentsSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection.analyticsReporter")
  public static void injectAnalyticsReporter(ReviewActivityCommentsSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
