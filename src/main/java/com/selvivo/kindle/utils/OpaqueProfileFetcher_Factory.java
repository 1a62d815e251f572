/*
 * Supplies OpaqueProfileFetcher instances through a Dagger Provider: create returns one shared
 * factory, and each get call builds a new fetcher.
 */
package com.selvivo.kindle.utils;

import dagger.internal.Provider;

@SuppressWarnings("unchecked")
public final class OpaqueProfileFetcher_Factory implements Provider<OpaqueProfileFetcher> {
  @Override
  public OpaqueProfileFetcher get() {
    return newInstance();
  }

  public static OpaqueProfileFetcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OpaqueProfileFetcher newInstance() {
    return new OpaqueProfileFetcher();
  }

  /**
   * Holder class, so INSTANCE is built only when this class is first used.
   */
  private static abstract class InstanceHolder {
    private static final OpaqueProfileFetcher_Factory INSTANCE = new OpaqueProfileFetcher_Factory();
  }
}
