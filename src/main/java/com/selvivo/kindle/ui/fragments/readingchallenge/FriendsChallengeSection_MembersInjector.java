/*
 * Static setters that write FriendsChallengeSection's two injected dependencies into its
 * package-private fields, one field per method, from the same package.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FriendsChallengeSection_MembersInjector {
  public static void injectProfileProvider(FriendsChallengeSection instance,
      ICurrentProfileProvider profileProvider) {
    instance.profileProvider = profileProvider;
  }

  public static void injectAnalyticsReporter(FriendsChallengeSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
