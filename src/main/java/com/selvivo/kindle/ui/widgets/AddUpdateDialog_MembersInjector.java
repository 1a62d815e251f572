/*
 * Writes the profile provider straight into AddUpdateDialog's package-private field, so it must
 * stay in the same package.
 */
package com.selvivo.kindle.ui.widgets;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class AddUpdateDialog_MembersInjector {

  public static void injectCurrentProfileProvider(
      AddUpdateDialog addUpdateDialog,
      ICurrentProfileProvider currentProfileProvider) {
    addUpdateDialog.currentProfileProvider = currentProfileProvider;
  }
}
