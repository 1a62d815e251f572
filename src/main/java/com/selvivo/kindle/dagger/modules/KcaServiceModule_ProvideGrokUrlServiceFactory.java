/*
 * Supplies the KcaUrlService for injection by resolving the Context and the app config and passing
 * them to KcaServiceModule.provideGrokUrlService. That method loads the URLs from the raw resource
 * named there. The same URL service type is later handed to provideKcaService, both for the HTTP
 * layer and, in dev mode, for the debug wrapper.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.platform.KcaUrlService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class KcaServiceModule_ProvideGrokUrlServiceFactory implements Provider<KcaUrlService> {
  private final KcaServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<IAppConfig> appConfigProvider;

  public KcaServiceModule_ProvideGrokUrlServiceFactory(KcaServiceModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<IAppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public KcaUrlService get() {
    // The context is resolved before the config. Each call builds a new URL service, so each one
    // reads the raw resource again.
    return provideGrokUrlService(module, contextProvider.get(), appConfigProvider.get());
  }

  public static KcaServiceModule_ProvideGrokUrlServiceFactory create(KcaServiceModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<IAppConfig> appConfigProvider) {
    return new KcaServiceModule_ProvideGrokUrlServiceFactory(module, contextProvider, appConfigProvider);
  }

  public static KcaUrlService provideGrokUrlService(KcaServiceModule instance, Context context,
      IAppConfig appConfig) {
    // Dagger's checkNotNullFromProvides turns a null URL service from the module into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGrokUrlService(context, appConfig));
  }
}
