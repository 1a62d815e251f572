/*
 * Dagger factory with no dependencies that asks FireStartupModule for an UnconnectedUserFlow; the
 * module creates a new FireUnconnectedUserFlow per call, so each get() returns a different
 * instance.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.utils.UnconnectedUserFlow;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FireStartupModule_ProvideUnconnectedUserFlowFactory implements Provider {
  private final FireStartupModule module;

  public FireStartupModule_ProvideUnconnectedUserFlowFactory(FireStartupModule module) {
    this.module = module;
  }

  @Override
  public UnconnectedUserFlow get() {
    return provideUnconnectedUserFlow(module);
  }

  public static FireStartupModule_ProvideUnconnectedUserFlowFactory create(
      FireStartupModule module) {
    return new FireStartupModule_ProvideUnconnectedUserFlowFactory(module);
  }

  public static UnconnectedUserFlow provideUnconnectedUserFlow(FireStartupModule instance) {
    // A null from the module would be turned into a NullPointerException here rather than
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideUnconnectedUserFlow());
  }
}
