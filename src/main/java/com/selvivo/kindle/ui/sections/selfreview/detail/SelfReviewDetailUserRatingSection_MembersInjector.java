/*
 * Assigns an ICurrentProfileProvider directly to a SelfReviewDetailUserRatingSection's
 * package-visible field, and it is the only dependency set here for that class.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class SelfReviewDetailUserRatingSection_MembersInjector {
  public static void injectCurrentProfileProvider(SelfReviewDetailUserRatingSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
