/*
 * A static setter assigns the injected AuthenticationType to BooksOnShelfSectionListFragment's
 * package-visible field.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.identity.auth.device.api.AuthenticationType;

public abstract class BooksOnShelfSectionListFragment_MembersInjector {
  public static void injectAuthenticationType(BooksOnShelfSectionListFragment instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
