/*
 * Dependency-injection helper that writes a PreferenceManager straight into
 * PrivacyWarningManager's package-private field.
 */
package com.selvivo.util;

import com.selvivo.android.util.PreferenceManager;

public abstract class PrivacyWarningManager_MembersInjector {
  public static void injectPreferenceManager(PrivacyWarningManager instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
