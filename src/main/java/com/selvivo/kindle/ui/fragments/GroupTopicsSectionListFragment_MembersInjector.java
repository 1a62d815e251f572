/*
 * Assigns the current-profile provider into the fragment's package-private field when the
 * injection in onCreate runs.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class GroupTopicsSectionListFragment_MembersInjector {
  public static void injectCurrentProfileProvider(GroupTopicsSectionListFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
