/*
 * Dagger factory that wraps the MAP account-manager provider in a Lazy and passes it to
 * AuthModule.provideMapAccountManagerFlow, yielding a cold Flow that resolves the manager only
 * when collected.
 */
package com.selvivo.kindle.dagger.modules;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.Flow;

public final class AuthModule_ProvideMapAccountManagerFlowFactory implements Provider {
  private final AuthModule module;

  private final javax.inject.Provider mapAccountManagerLazyProvider;

  public AuthModule_ProvideMapAccountManagerFlowFactory(AuthModule module,
      javax.inject.Provider mapAccountManagerLazyProvider) {
    this.module = module;
    this.mapAccountManagerLazyProvider = mapAccountManagerLazyProvider;
  }

  @Override
  public Flow get() {
    // DoubleCheck.lazy keeps the first value it obtains, so repeated collections of one Flow reuse
    // one manager; a new Lazy is made on each get(), so each Flow's Lazy calls the provider
    // separately.
    return provideMapAccountManagerFlow(module, DoubleCheck.lazy(mapAccountManagerLazyProvider));
  }

  public static AuthModule_ProvideMapAccountManagerFlowFactory create(AuthModule module,
      javax.inject.Provider mapAccountManagerLazyProvider) {
    return new AuthModule_ProvideMapAccountManagerFlowFactory(module, mapAccountManagerLazyProvider);
  }

  public static Flow provideMapAccountManagerFlow(AuthModule instance,
      Lazy mapAccountManagerLazy) {
    return Preconditions.checkNotNullFromProvides(instance.provideMapAccountManagerFlow(mapAccountManagerLazy));
  }
}
