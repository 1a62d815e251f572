/*
 * Supplies the RequestFactory for injection by resolving the current-profile provider and passing
 * it to VolleyRequestModule.provideRequestFactory. That method picks the impersonating or plain
 * form.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.http.RequestFactory;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class VolleyRequestModule_ProvideRequestFactoryFactory implements Provider<RequestFactory> {
  private final VolleyRequestModule module;

  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  public VolleyRequestModule_ProvideRequestFactoryFactory(VolleyRequestModule module,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    this.module = module;
    this.currentProfileProvider = currentProfileProvider;
  }

  @Override
  public RequestFactory get() {
    // Each call resolves the profile provider again and reruns the impersonation check, so a later
    // call can return a different kind of factory after the profile state changes.
    return provideRequestFactory(module, currentProfileProvider.get());
  }

  public static VolleyRequestModule_ProvideRequestFactoryFactory create(VolleyRequestModule module,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider) {
    return new VolleyRequestModule_ProvideRequestFactoryFactory(module, currentProfileProvider);
  }

  public static RequestFactory provideRequestFactory(VolleyRequestModule instance,
      ICurrentProfileProvider currentProfileProvider) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException on a null result. The module
    // method returns a new RequestFactory on both of its branches.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestFactory(currentProfileProvider));
  }
}
