/*
 * Sets the profile provider and the analytics reporter on a MyChallengeSectionedFragment by
 * writing its package-visible fields directly, one field per method.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class MyChallengeSectionedFragment_MembersInjector {
  public static void injectCurrentProfileProvider(
      MyChallengeSectionedFragment instance, ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(MyChallengeSectionedFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
