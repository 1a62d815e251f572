/*
 * Dagger factory with no dependencies that returns the module's ImageDownloader, the object from
 * GlideImageLoader.getInstance(), on each get().
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.imagehandler.ImageDownloader;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GlideModule_ProvideImageDownloaderFactory implements Provider {
  private final GlideModule module;

  public GlideModule_ProvideImageDownloaderFactory(GlideModule module) {
    this.module = module;
  }

  @Override
  public ImageDownloader get() {
    return provideImageDownloader(module);
  }

  public static GlideModule_ProvideImageDownloaderFactory create(GlideModule module) {
    return new GlideModule_ProvideImageDownloaderFactory(module);
  }

  public static ImageDownloader provideImageDownloader(GlideModule instance) {
    // A null from getInstance() is rejected here with NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideImageDownloader());
  }
}
