/*
 * Dagger factory for ICurrentProfileProvider. Each get() pulls a MAP account manager, a
 * PreferenceManager and a SocialConnectionInfoProvider from its providers and hands them to
 * AuthModule.provideCurrentProfileProvider, which picks an impersonating or MAP-backed profile.
 * Nothing is cached here, and the module constructs a new provider on each call.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.SocialConnectionInfoProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_ProvideCurrentProfileProviderFactory implements Provider {
  private final AuthModule module;

  /**
   * Resolved on every get(), before the module decides whether impersonation applies.
   */
  private final javax.inject.Provider mapAccountManagerProvider;

  private final javax.inject.Provider preferenceManagerProvider;

  /**
   * Despite its name this field is a provider of SocialConnectionInfoProvider instances, cast to
   * that type in get().
   */
  private final javax.inject.Provider socialConnectionInfoProvider;

  public AuthModule_ProvideCurrentProfileProviderFactory(AuthModule module,
      javax.inject.Provider mapAccountManagerProvider, javax.inject.Provider preferenceManagerProvider,
      javax.inject.Provider socialConnectionInfoProvider) {
    this.module = module;
    this.mapAccountManagerProvider = mapAccountManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.socialConnectionInfoProvider = socialConnectionInfoProvider;
  }

  @Override
  public ICurrentProfileProvider get() {
    return provideCurrentProfileProvider(module, (MAPAccountManager) mapAccountManagerProvider.get(), (PreferenceManager) preferenceManagerProvider.get(), (SocialConnectionInfoProvider) socialConnectionInfoProvider.get());
  }

  public static AuthModule_ProvideCurrentProfileProviderFactory create(AuthModule module,
      javax.inject.Provider mapAccountManagerProvider, javax.inject.Provider preferenceManagerProvider,
      javax.inject.Provider socialConnectionInfoProvider) {
    return new AuthModule_ProvideCurrentProfileProviderFactory(module, mapAccountManagerProvider, preferenceManagerProvider, socialConnectionInfoProvider);
  }

  public static ICurrentProfileProvider provideCurrentProfileProvider(AuthModule instance,
      MAPAccountManager mapAccountManager, PreferenceManager preferenceManager,
      SocialConnectionInfoProvider socialConnectionInfoProvider) {
    // Both module branches and its SecurityException fallback construct a provider, so this check
    // only matters if the module changes.
    return Preconditions.checkNotNullFromProvides(instance.provideCurrentProfileProvider(mapAccountManager, preferenceManager, socialConnectionInfoProvider));
  }
}
