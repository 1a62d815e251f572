/*
 * Assigns the injected ICurrentProfileProvider into AbstractSocialTabSection's package-visible
 * field, so subclasses read it after injection.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class AbstractSocialTabSection_MembersInjector {
  public static void injectCurrentProfileProvider(AbstractSocialTabSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
