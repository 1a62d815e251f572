/*
 * Returns the Context held by the AppModule, the same object on every get(). It throws a
 * NullPointerException if the module was constructed with null.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAppContextFactory implements Provider<Context> {
  private final AppModule module;

  public AppModule_ProvideAppContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideAppContext(module);
  }

  public static AppModule_ProvideAppContextFactory create(AppModule module) {
    return new AppModule_ProvideAppContextFactory(module);
  }

  public static Context provideAppContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppContext());
  }
}
