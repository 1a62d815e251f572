/*
 * A single static setter writes currentProfileProvider into a ReadingActivitySection; its
 * annotation names that field, and a null instance throws NullPointerException.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReadingActivitySection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadingActivitySection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReadingActivitySection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
