/*
 * Exposes PinpointInitializer as a Flow. It wraps the initializer's provider in a Lazy and passes
 * that to AWSModule.providePinpointInitializerFlow. The initializer is therefore not built when
 * the Flow is provided, only when the module's flow code calls get() on the Lazy.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.pushnotifications.PinpointInitializer;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.Flow;

public final class AWSModule_ProvidePinpointInitializerFlowFactory implements Provider<Flow<PinpointInitializer>> {
  private final AWSModule module;

  private final javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider;

  public AWSModule_ProvidePinpointInitializerFlowFactory(AWSModule module,
      javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider) {
    this.module = module;
    this.pinpointInitializerProvider = pinpointInitializerProvider;
  }

  @Override
  public Flow<PinpointInitializer> get() {
    // DoubleCheck.lazy creates a new memoizing Lazy on every get(). Each returned Flow therefore
    // calls the underlying provider at most once, while separate Flows each call it.
    return providePinpointInitializerFlow(module, DoubleCheck.lazy(pinpointInitializerProvider));
  }

  public static AWSModule_ProvidePinpointInitializerFlowFactory create(AWSModule module,
      javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider) {
    return new AWSModule_ProvidePinpointInitializerFlowFactory(module, pinpointInitializerProvider);
  }

  public static Flow<PinpointInitializer> providePinpointInitializerFlow(AWSModule instance,
      Lazy<PinpointInitializer> pinpointInitializer) {
    return Preconditions.checkNotNullFromProvides(instance.providePinpointInitializerFlow(pinpointInitializer));
  }
}
