/*
 * Dagger provider for VolleyRequestService. get resolves an IRequestQueue and then a
 * DebugAppConfig, and the static provideVolleyRequestService passes them to the module's method of
 * the same name.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.http.IRequestQueue;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kindle.application.DebugAppConfig;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class VolleyRequestModule_ProvideVolleyRequestServiceFactory implements Provider<VolleyRequestService> {
  private final VolleyRequestModule module;

  /**
   * Resolved at each get, not at construction, so the queue and the config are only looked up once
   * a service is asked for.
   */
  private final javax.inject.Provider<IRequestQueue> requestQueueProvider;

  private final javax.inject.Provider<DebugAppConfig> debugAppConfigProvider;

  public VolleyRequestModule_ProvideVolleyRequestServiceFactory(VolleyRequestModule module,
      javax.inject.Provider<IRequestQueue> requestQueueProvider,
      javax.inject.Provider<DebugAppConfig> debugAppConfigProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.debugAppConfigProvider = debugAppConfigProvider;
  }

  @Override
  public VolleyRequestService get() {
    return provideVolleyRequestService(module, requestQueueProvider.get(), debugAppConfigProvider.get());
  }

  public static VolleyRequestModule_ProvideVolleyRequestServiceFactory create(
      VolleyRequestModule module, javax.inject.Provider<IRequestQueue> requestQueueProvider,
      javax.inject.Provider<DebugAppConfig> debugAppConfigProvider) {
    // create takes the same arguments as the constructor and adds nothing to it.
    return new VolleyRequestModule_ProvideVolleyRequestServiceFactory(module, requestQueueProvider, debugAppConfigProvider);
  }

  public static VolleyRequestService provideVolleyRequestService(VolleyRequestModule instance,
      IRequestQueue requestQueue, DebugAppConfig debugAppConfig) {
    // checkNotNullFromProvides returns the result unchanged when it is non-null and throws
    // NullPointerException otherwise, so get never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideVolleyRequestService(requestQueue, debugAppConfig));
  }
}
