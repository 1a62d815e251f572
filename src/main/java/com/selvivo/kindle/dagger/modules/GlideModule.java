/*
 * Gives the graph whatever GlideImageLoader.getInstance() returns as its ImageDownloader, rather
 * than constructing a loader.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.imagehandler.GlideImageLoader;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public class GlideModule {

    public ImageDownloader provideImageDownloader() {
        return GlideImageLoader.getInstance();
    }
}
