/*
 * Supplies the TokenCacheHelper for injection by resolving the app context and the current-profile
 * provider and passing them to StoreServiceModule.provideTokenCacheHelper.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StoreServiceModule_ProvideTokenCacheHelperFactory implements Provider<TokenCacheHelper> {
  private final StoreServiceModule module;

  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  public StoreServiceModule_ProvideTokenCacheHelperFactory(StoreServiceModule module,
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.currentProfileProvider = currentProfileProvider;
  }

  @Override
  public TokenCacheHelper get() {
    // The context is resolved before the profile provider, and each call builds a new helper
    // through the module. Callers that need one shared token cache must keep one instance and not
    // call get() repeatedly.
    return provideTokenCacheHelper(module, appContextProvider.get(), currentProfileProvider.get());
  }

  public static StoreServiceModule_ProvideTokenCacheHelperFactory create(StoreServiceModule module,
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    return new StoreServiceModule_ProvideTokenCacheHelperFactory(module, appContextProvider, currentProfileProvider);
  }

  public static TokenCacheHelper provideTokenCacheHelper(StoreServiceModule instance,
      Context appContext, ICurrentProfileProvider currentProfileProvider) {
    // A null helper from the module becomes a NullPointerException from Dagger's
    // checkNotNullFromProvides instead of being passed on.
    return Preconditions.checkNotNullFromProvides(instance.provideTokenCacheHelper(appContext, currentProfileProvider));
  }
}
