/*
 * Copies the given ICurrentProfileProvider into the past-challenge fragment's package-private
 * profileProvider field, the only member this injector sets.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class FriendsPastChallengeSectionedFragment_MembersInjector {
  public static void injectProfileProvider(FriendsPastChallengeSectionedFragment instance,
      ICurrentProfileProvider profileProvider) {
    instance.profileProvider = profileProvider;
  }
}
