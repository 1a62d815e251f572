/*
 * Sets the two injected fields of a BookShelvesSection, one static method per field, so each can
 * be assigned on its own. Each value is written as given, null included, replacing the field's
 * current value.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Static setters that write the injected fields straight into a BookShelvesSection.
 */
public abstract class BookShelvesSection_MembersInjector {
  public static void injectProfileProvider(BookShelvesSection instance, ICurrentProfileProvider profileProvider) {
    instance.profileProvider = profileProvider;
  }

  public static void injectAuthenticationType(BookShelvesSection instance, AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
