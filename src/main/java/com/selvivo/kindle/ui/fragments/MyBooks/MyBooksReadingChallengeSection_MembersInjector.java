/*
 * Writes the supplied profile provider straight into a MyBooksReadingChallengeSection field, so an
 * injector can fill it without a setter.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class MyBooksReadingChallengeSection_MembersInjector {
  public static void injectCurrentProfileProvider(MyBooksReadingChallengeSection instance,
                                                  ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
