/*
 * Static setters that assign FriendAdapter's three package-private injected fields directly on a
 * given instance.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment;

public abstract class FriendAdapter_MembersInjector {
  public static void injectAnalyticsReporter(FriendAdapter instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(FriendAdapter instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  /**
   * The fragment set here is not read by the FriendAdapter code; the find-friends view is set up
   * through a static call instead.
   */
  public static void injectBaseFriendsFragment(FriendAdapter instance,
      BaseFriendsFragment baseFriendsFragment) {
    instance.baseFriendsFragment = baseFriendsFragment;
  }
}
