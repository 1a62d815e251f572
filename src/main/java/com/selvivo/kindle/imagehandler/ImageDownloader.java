package com.selvivo.kindle.imagehandler;

import android.content.Context;
import android.widget.ImageView;

/**
 * Utilities for downloading and loading images programmatically
 */
public interface ImageDownloader {

    /**
     * Download an image given a particular URL and report the result to the callback
     * @param imageUrl
     */
    void download(Context context, String imageUrl, GoodResourceCallback callback);

    /**
     * Download an image given a particular URL into the target view
     * @param imageUrl
     * @param target
     */
    void download(Context context, String imageUrl, ImageView target, GoodResourceCallback callback);

    /**
     * Download an image given a particular URL into the target view at the given size
     * @param imageUrl
     * @param target
     * @param width
     * @param height
     */
    void download(Context context, String imageUrl, ImageView target, GoodResourceCallback callback, int width, int height);

    /**
     * Clear the current image of the given view
     */
    void clear(Context context, ImageView imageView);

    /**
     * Images loaded here follow their views' lifecycles, so there is nothing held to release
     */
    default void releaseAll() {
    }

    /**
     * Maps to a configured pixel width in ImageConfigBuilder; the enum order has no effect on that
     * mapping.
     */
    enum Size {
        LARGE,
        MEDIUM,
        SMALL
    }
}
