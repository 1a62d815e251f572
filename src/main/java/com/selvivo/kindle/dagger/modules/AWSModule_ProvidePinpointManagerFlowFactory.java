/*
 * Wraps the PinpointManager provider in a Lazy and passes it to
 * AWSModule.providePinpointManagerFlow. The manager is created only when the flow's code asks for
 * it, not when the Flow is injected.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.Flow;

public final class AWSModule_ProvidePinpointManagerFlowFactory implements Provider<Flow<PinpointManager>> {
  private final AWSModule module;

  private final javax.inject.Provider<PinpointManager> pinpointManagerProvider;

  public AWSModule_ProvidePinpointManagerFlowFactory(AWSModule module,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider) {
    this.module = module;
    this.pinpointManagerProvider = pinpointManagerProvider;
  }

  @Override
  public Flow<PinpointManager> get() {
    // A fresh DoubleCheck Lazy is made per get(). Within one Flow, repeated Lazy.get() calls
    // return the same cached manager, but separate Flows each resolve the provider.
    return providePinpointManagerFlow(module, DoubleCheck.lazy(pinpointManagerProvider));
  }

  public static AWSModule_ProvidePinpointManagerFlowFactory create(AWSModule module,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider) {
    return new AWSModule_ProvidePinpointManagerFlowFactory(module, pinpointManagerProvider);
  }

  public static Flow<PinpointManager> providePinpointManagerFlow(AWSModule instance,
      Lazy<PinpointManager> pinpointManager) {
    return Preconditions.checkNotNullFromProvides(instance.providePinpointManagerFlow(pinpointManager));
  }
}
