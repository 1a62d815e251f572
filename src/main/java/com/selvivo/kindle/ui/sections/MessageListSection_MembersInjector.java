/*
 * Assigns the profile provider straight to the section's package-private field, so this class must
 * stay in the same package as MessageListSection.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class MessageListSection_MembersInjector {
  public static void injectCurrentProfileProvider(MessageListSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
