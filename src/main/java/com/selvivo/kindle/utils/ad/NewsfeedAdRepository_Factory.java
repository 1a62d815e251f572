/*
 * Supplies NewsfeedAdRepository objects. The factory has no dependencies, so create() returns one
 * shared factory held in InstanceHolder, which is initialised on first access. get() still builds
 * a new repository on every call.
 */
package com.selvivo.kindle.utils.ad;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewsfeedAdRepository_Factory implements Provider<NewsfeedAdRepository> {
  @Override
  public NewsfeedAdRepository get() {
    return newInstance();
  }

  public static NewsfeedAdRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NewsfeedAdRepository newInstance() {
    return new NewsfeedAdRepository();
  }

  private abstract static class InstanceHolder {
    private static final NewsfeedAdRepository_Factory INSTANCE = new NewsfeedAdRepository_Factory();
  }
}
