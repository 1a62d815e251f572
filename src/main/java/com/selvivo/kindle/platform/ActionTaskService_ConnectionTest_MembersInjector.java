/*
 * Writes the profile provider straight into the ConnectionTest field, which this package must be
 * able to access.
 */
package com.selvivo.kindle.platform;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ActionTaskService_ConnectionTest_MembersInjector {
  public static void injectCurrentProfileProvider(
      ActionTaskService.ConnectionTest instance,
      ICurrentProfileProvider currentProfileProvider) {
    // No null check: whatever is passed is stored.
    instance.currentProfileProvider = currentProfileProvider;
  }
}
