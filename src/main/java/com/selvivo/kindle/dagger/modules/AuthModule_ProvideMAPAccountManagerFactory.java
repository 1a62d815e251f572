/*
 * Dagger factory that resolves a Context and calls AuthModule.provideMAPAccountManager, which
 * initializes MAPInit and builds the account manager. Each get() repeats that work; nothing is
 * cached here.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_ProvideMAPAccountManagerFactory implements Provider {
  private final AuthModule module;

  private final javax.inject.Provider contextProvider;

  public AuthModule_ProvideMAPAccountManagerFactory(AuthModule module, javax.inject.Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MAPAccountManager get() {
    // The Context is taken from the provider on each call and cast; the module uses it both for
    // MAPInit and for the new manager.
    return provideMAPAccountManager(module, (Context) contextProvider.get());
  }

  public static AuthModule_ProvideMAPAccountManagerFactory create(AuthModule module,
      javax.inject.Provider contextProvider) {
    return new AuthModule_ProvideMAPAccountManagerFactory(module, contextProvider);
  }

  public static MAPAccountManager provideMAPAccountManager(AuthModule instance, Context context) {
    // Any null from the module is turned into a NullPointerException here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideMAPAccountManager(context));
  }
}
