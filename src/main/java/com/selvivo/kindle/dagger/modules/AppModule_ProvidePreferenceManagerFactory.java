/*
 * Supplies PreferenceManager by resolving a Context and calling
 * AppModule.providePreferenceManager, which opens a preferences store with a fixed name.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.android.util.PreferenceManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvidePreferenceManagerFactory implements Provider<PreferenceManager> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AppModule_ProvidePreferenceManagerFactory(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    return providePreferenceManager(module, contextProvider.get());
  }

  public static AppModule_ProvidePreferenceManagerFactory create(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvidePreferenceManagerFactory(module, contextProvider);
  }

  public static PreferenceManager providePreferenceManager(AppModule instance, Context appContext) {
    // Each get() creates a new PreferenceManager. Every one is built with the same store name and
    // Context.MODE_PRIVATE, and a null result throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceManager(appContext));
  }
}
