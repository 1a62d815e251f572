/*
 * Supplies PermissionsChecker by resolving a Context and calling
 * AppModule.providePermissionsChecker, which constructs a new checker around that context on each
 * get().
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kindle.utils.PermissionsChecker;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvidePermissionsCheckerFactory implements Provider<PermissionsChecker> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AppModule_ProvidePermissionsCheckerFactory(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionsChecker get() {
    // The Context provider is asked on every call. Nothing here caches the checker, so any sharing
    // of one instance must come from whatever wraps this factory.
    return providePermissionsChecker(module, contextProvider.get());
  }

  public static AppModule_ProvidePermissionsCheckerFactory create(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvidePermissionsCheckerFactory(module, contextProvider);
  }

  public static PermissionsChecker providePermissionsChecker(AppModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.providePermissionsChecker(appContext));
  }
}
