/*
 * Writes the injected PreferenceManager directly into NoPermissionSection's field, which works
 * because both classes share a package and that field is not private.
 */
package com.selvivo.kindle.ui.permissions;

import com.selvivo.android.util.PreferenceManager;

public abstract class NoPermissionSection_MembersInjector {
  public static void injectPreferenceManager(NoPermissionSection instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
