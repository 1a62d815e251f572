/*
 * Dagger factory with no dependencies that returns a StartupCheck from FireStartupModule; because
 * the module constructs a new FireStartupChecker each time, each get() yields a fresh instance.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.utils.StartupCheck;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FireStartupModule_ProvideStartupCheckerFactory implements Provider {
  private final FireStartupModule module;

  public FireStartupModule_ProvideStartupCheckerFactory(FireStartupModule module) {
    this.module = module;
  }

  @Override
  public StartupCheck get() {
    return provideStartupChecker(module);
  }

  public static FireStartupModule_ProvideStartupCheckerFactory create(FireStartupModule module) {
    return new FireStartupModule_ProvideStartupCheckerFactory(module);
  }

  public static StartupCheck provideStartupChecker(FireStartupModule instance) {
    // Rejects null with NullPointerException, though the module always returns a new object.
    return Preconditions.checkNotNullFromProvides(instance.provideStartupChecker());
  }
}
