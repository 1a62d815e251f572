/*
 * Static setters that write EditChallengeFragment's three injected dependencies into its
 * package-private fields, one field per method; those fields have no access modifier so that these
 * setters, in the same package, can reach them.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class EditChallengeFragment_MembersInjector {
  public static void injectCurrentProfileProvider(EditChallengeFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(EditChallengeFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectPreferenceManager(EditChallengeFragment instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
