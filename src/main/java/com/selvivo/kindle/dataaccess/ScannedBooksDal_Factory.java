/*
 * Dagger provider for ScannedBooksDal. get resolves a PreferenceManager and passes it to
 * newInstance, which calls the constructor directly, so each get builds a separate
 * ScannedBooksDal.
 */
package com.selvivo.kindle.dataaccess;

import com.selvivo.android.util.PreferenceManager;

import dagger.internal.Provider;

public final class ScannedBooksDal_Factory implements Provider<ScannedBooksDal> {
  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  public ScannedBooksDal_Factory(javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public ScannedBooksDal get() {
    // Each instance has its own listener list, so a listener registered on one is not told of
    // changes made through another.
    return newInstance(preferenceManagerProvider.get());
  }

  public static ScannedBooksDal_Factory create(
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider) {
    return new ScannedBooksDal_Factory(preferenceManagerProvider);
  }

  public static ScannedBooksDal newInstance(PreferenceManager preferenceManager) {
    return new ScannedBooksDal(preferenceManager);
  }
}
