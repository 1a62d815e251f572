/*
 * Copies the given ICurrentProfileProvider into the fragment's package-private profileProvider
 * field, the only member this injector sets.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FriendsChallengeSectionedFragment_MembersInjector {
  public static void injectProfileProvider(FriendsChallengeSectionedFragment instance,
      ICurrentProfileProvider profileProvider) {
    instance.profileProvider = profileProvider;
  }
}
