/*
 * Writes the section's package-visible currentProfileProvider field directly, which is how the
 * dependency graph fills it for a section instance.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ProfileBooksSection_MembersInjector {
  public static void injectCurrentProfileProvider(ProfileBooksSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
