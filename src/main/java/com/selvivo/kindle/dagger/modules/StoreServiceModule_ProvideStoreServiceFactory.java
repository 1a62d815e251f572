/*
 * Supplies the StoreService for injection by resolving the app context, the token cache helper,
 * the request service and the current-profile provider. These are passed to
 * StoreServiceModule.provideStoreService. The helper normally comes from
 * StoreServiceModule_ProvideTokenCacheHelperFactory, so getting a StoreService also builds a
 * helper unless that provider is shared.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StoreServiceModule_ProvideStoreServiceFactory implements Provider<StoreService> {
  private final StoreServiceModule module;

  private final javax.inject.Provider<Context> appContextProvider;

  /**
   * Supplies the TokenCacheHelper. Both this helper and the store service get the profile
   * provider, so they see the same profile only if that provider yields the same object on both
   * resolutions.
   */
  private final javax.inject.Provider<TokenCacheHelper> helperProvider;

  private final javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider;

  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  public StoreServiceModule_ProvideStoreServiceFactory(StoreServiceModule module,
      javax.inject.Provider<Context> appContextProvider, javax.inject.Provider<TokenCacheHelper> helperProvider,
      javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.helperProvider = helperProvider;
    this.volleyRequestServiceProvider = volleyRequestServiceProvider;
    this.currentProfileProvider = currentProfileProvider;
  }

  @Override
  public StoreService get() {
    // Resolution order is context, helper, request service, then profile provider. Resolving the
    // helper resolves its own context and profile provider first, and without scoping each call
    // makes a new helper and a new store service.
    return provideStoreService(module, appContextProvider.get(), helperProvider.get(), volleyRequestServiceProvider.get(), currentProfileProvider.get());
  }

  public static StoreServiceModule_ProvideStoreServiceFactory create(StoreServiceModule module,
      javax.inject.Provider<Context> appContextProvider, javax.inject.Provider<TokenCacheHelper> helperProvider,
      javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    return new StoreServiceModule_ProvideStoreServiceFactory(module, appContextProvider, helperProvider, volleyRequestServiceProvider, currentProfileProvider);
  }

  public static StoreService provideStoreService(StoreServiceModule instance, Context appContext,
      TokenCacheHelper tokenCacheHelper, VolleyRequestService volleyRequestService,
      ICurrentProfileProvider currentProfileProvider) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException if the module returns a null
    // store service.
    return Preconditions.checkNotNullFromProvides(instance.provideStoreService(appContext, tokenCacheHelper, volleyRequestService, currentProfileProvider));
  }
}
