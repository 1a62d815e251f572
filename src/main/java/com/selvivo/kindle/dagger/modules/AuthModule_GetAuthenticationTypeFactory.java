/*
 * Dagger factory that obtains an AuthenticatedHttpStack from its provider and returns the
 * authentication type the module reads from it. Each get() fetches the stack from the provider
 * again.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.http.AuthenticatedHttpStack;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_GetAuthenticationTypeFactory implements Provider {
  private final AuthModule module;

  private final javax.inject.Provider stackProvider;

  public AuthModule_GetAuthenticationTypeFactory(AuthModule module,
      javax.inject.Provider stackProvider) {
    this.module = module;
    this.stackProvider = stackProvider;
  }

  @Override
  public AuthenticationType get() {
    // The provider's result is cast to AuthenticatedHttpStack; any other bound type fails here
    // with ClassCastException.
    return getAuthenticationType(module, (AuthenticatedHttpStack) stackProvider.get());
  }

  public static AuthModule_GetAuthenticationTypeFactory create(AuthModule module,
      javax.inject.Provider stackProvider) {
    return new AuthModule_GetAuthenticationTypeFactory(module, stackProvider);
  }

  public static AuthenticationType getAuthenticationType(AuthModule instance,
      AuthenticatedHttpStack authedHttpStack) {
    // A null authentication type from the stack is rejected with NullPointerException by
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.getAuthenticationType(authedHttpStack));
  }
}
