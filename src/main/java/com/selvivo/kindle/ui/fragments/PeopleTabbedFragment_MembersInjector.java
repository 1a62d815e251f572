/*
 * Assigns the current-profile provider dependency directly to the fragment's package-visible field
 * during injection.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class PeopleTabbedFragment_MembersInjector {
  public static void injectCurrentProfileProvider(PeopleTabbedFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
