/*
 * Dagger provider for IRequestQueue that defers to VolleyRequestModule.provideRequestQueue. get
 * resolves the application Context and the AuthenticatedHttpStack from their providers and passes
 * them, with the module, to the static provideRequestQueue, which calls the module method and
 * checks its result.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.http.AuthenticatedHttpStack;
import com.selvivo.http.IRequestQueue;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class VolleyRequestModule_ProvideRequestQueueFactory implements Provider<IRequestQueue> {
  private final VolleyRequestModule module;

  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<AuthenticatedHttpStack> authenticatedHttpStackProvider;

  public VolleyRequestModule_ProvideRequestQueueFactory(VolleyRequestModule module,
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<AuthenticatedHttpStack> authenticatedHttpStackProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.authenticatedHttpStackProvider = authenticatedHttpStackProvider;
  }

  @Override
  public IRequestQueue get() {
    // Nothing is kept between calls: each get resolves both providers again and asks the module
    // for a queue.
    return provideRequestQueue(module, appContextProvider.get(), authenticatedHttpStackProvider.get());
  }

  public static VolleyRequestModule_ProvideRequestQueueFactory create(VolleyRequestModule module,
      javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<AuthenticatedHttpStack> authenticatedHttpStackProvider) {
    return new VolleyRequestModule_ProvideRequestQueueFactory(module, appContextProvider, authenticatedHttpStackProvider);
  }

  public static IRequestQueue provideRequestQueue(VolleyRequestModule instance, Context appContext,
      AuthenticatedHttpStack authenticatedHttpStack) {
    // A null from the module method ends in a NullPointerException from checkNotNullFromProvides
    // instead of reaching the classes that depend on the queue.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestQueue(appContext, authenticatedHttpStack));
  }
}
