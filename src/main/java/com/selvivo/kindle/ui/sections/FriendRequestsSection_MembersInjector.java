/*
 * Static helpers that write the two injected dependencies directly into FriendRequestsSection's
 * package-visible fields, one field per method.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FriendRequestsSection_MembersInjector {
  public static void injectCurrentProfileProvider(FriendRequestsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectPreferenceManager(FriendRequestsSection instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
