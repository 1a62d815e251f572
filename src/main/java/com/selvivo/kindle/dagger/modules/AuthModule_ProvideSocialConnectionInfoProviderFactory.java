/*
 * Dagger factory that fetches a PreferenceManager and asks AuthModule for a
 * SocialConnectionInfoProvider built on it. The module returns a new
 * SocialConnectionInfoProviderImpl on every call, so each get() yields a distinct instance.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.application.SocialConnectionInfoProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_ProvideSocialConnectionInfoProviderFactory implements Provider {
  private final AuthModule module;

  private final javax.inject.Provider preferenceManagerProvider;

  public AuthModule_ProvideSocialConnectionInfoProviderFactory(AuthModule module,
      javax.inject.Provider preferenceManagerProvider) {
    this.module = module;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SocialConnectionInfoProvider get() {
    // The PreferenceManager is fetched per get() and cast; a differently typed binding fails here
    // with ClassCastException.
    return provideSocialConnectionInfoProvider(module, (PreferenceManager) preferenceManagerProvider.get());
  }

  public static AuthModule_ProvideSocialConnectionInfoProviderFactory create(AuthModule module,
      javax.inject.Provider preferenceManagerProvider) {
    return new AuthModule_ProvideSocialConnectionInfoProviderFactory(module, preferenceManagerProvider);
  }

  public static SocialConnectionInfoProvider provideSocialConnectionInfoProvider(AuthModule instance,
      PreferenceManager preferenceManager) {
    // A null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSocialConnectionInfoProvider(preferenceManager));
  }
}
