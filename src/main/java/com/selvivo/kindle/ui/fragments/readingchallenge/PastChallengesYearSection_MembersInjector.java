/*
 * Sets the analytics reporter on a PastChallengesYearSection by writing its package-visible field
 * directly.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class PastChallengesYearSection_MembersInjector {
  public static void injectAnalyticsReporter(PastChallengesYearSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
