/*
 * Static setters that write the API client and analytics reporter into the package-visible fields
 * of an EnterReportingReasonSection, one dependency per method.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;

public abstract class EnterReportingReasonSection_MembersInjector {
  public static void injectSiriusApolloClient(EnterReportingReasonSection instance,
      SiriusApolloClient siriusApolloClient) {
    instance.siriusApolloClient = siriusApolloClient;
  }

  public static void injectAnalyticsReporter(EnterReportingReasonSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
