/*
 * Static setters that write the current profile provider and authentication type straight into an
 * EditTagOrShelfPresenter, one method per field, which needs the fields visible in this package.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class EditTagOrShelfPresenter_MembersInjector {
  public static void injectCurrentProfileProvider(EditTagOrShelfPresenter instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAuthenticationType(EditTagOrShelfPresenter instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
