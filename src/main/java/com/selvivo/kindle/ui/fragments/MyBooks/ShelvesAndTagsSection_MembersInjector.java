/*
 * Writes the profile provider and authentication type straight into ShelvesAndTagsSection's
 * fields, so an injector can fill both without setters; each method sets one field and can be
 * called in any order.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ShelvesAndTagsSection_MembersInjector {
  public static void injectCurrentProfileProvider(ShelvesAndTagsSection instance,
                                                  ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAuthenticationType(ShelvesAndTagsSection instance,
                                              AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
