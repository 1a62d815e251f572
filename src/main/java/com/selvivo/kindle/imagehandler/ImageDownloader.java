package com.selvivo.kindle.imagehandler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selvivo.util.ResUtils;

/**
 * Utilities for downloading and loading images programmatically
 */
public interface ImageDownloader extends IImageDownloader {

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
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    /**
     * The older callers' form: the image is downloaded at the config's size, with its rounded
     * corners, and handed to the callback.
     */
    default void execute(String url, ImageDownloadConfig config, SicsImageCallback callback) {
        if (config != null) {
            ImageConfig.ImageConfigBuilder builder = new ImageConfig.ImageConfigBuilder(Size.valueOf(config.getSize().name()));
            ImageDownloadConfig.RoundedCornersConfig corners = config.getRoundedCornersConfig();
            if (corners != null) {
                builder.roundedCornerConfig(corners.getRadius(), corners.getBorderWidth(),
                        corners.getBackgroundColor(), corners.getBorderColor(), corners.getCorners());
            }
            url = builder.build().returnModifiedUrl(url);
        }
        download(ResUtils.getApplicationContext(), url, new GoodResourceCallback() {
            @Override
            public void onResourceReady(Drawable drawable) {
                callback.onImageLoaded(drawable);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onLoadStarted() {
                callback.onStartLoadingImage();
            }

            @Override
            public void onError() {
                callback.onImageError();
            }
        });
    }

    enum Size {
        LARGE,
        MEDIUM,
        SMALL
    }
}
