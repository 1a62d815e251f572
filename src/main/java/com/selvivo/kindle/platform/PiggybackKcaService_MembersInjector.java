/*
 * Assigns a supplied PreferenceManager directly to a PiggybackKcaService's package-visible
 * preferenceManager field.
 */
package com.selvivo.kindle.platform;

import com.selvivo.android.util.PreferenceManager;

public abstract class PiggybackKcaService_MembersInjector {
  public static void injectPreferenceManager(PiggybackKcaService instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
