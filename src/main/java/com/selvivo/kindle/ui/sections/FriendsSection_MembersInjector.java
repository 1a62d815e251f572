/*
 * Static helper that writes the injected profile provider directly into FriendsSection's
 * package-visible field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FriendsSection_MembersInjector {
  public static void injectCurrentProfileProvider(FriendsSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
