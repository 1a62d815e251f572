package com.selvivo.kindle.application;

/**
 * Static setter that writes the injected field straight into an AccountLinkChangeService.
 */
public abstract class AccountLinkChangeService_MembersInjector {

  public static void injectCurrentProfileProvider(AccountLinkChangeService instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }
}
