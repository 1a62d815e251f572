/*
 * Assigns the profile provider and the analytics reporter directly into package-visible fields of
 * MyPastChallengeSectionedFragment, which doAddSections and reportPageView later read.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class MyPastChallengeSectionedFragment_MembersInjector {
  public static void injectCurrentProfileProvider(
      MyPastChallengeSectionedFragment instance, ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(MyPastChallengeSectionedFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
