/*
 * Receives the outcome of an image download: a start notice, a loaded Drawable, an error or an
 * empty result, with an ISicsObserver attachable through setObserver.
 */
package com.selvivo.kindle.imagehandler;

import android.graphics.drawable.Drawable;

import com.amazon.sics.ISicsObserver;

/**
 * SicsImageCallback is the interface to implement based on the image
 * callback you need, different implementation can be created for different
 * code blocks over here
 */
public interface SicsImageCallback {
    /**
     * Deprecated, while setObserver is not.
     */
    @Deprecated
    ISicsObserver getObserver();
    void setObserver(ISicsObserver observer);
    void onStartLoadingImage();
    void onImageLoaded(Drawable result);
    void onImageError();
    void onImageEmpty();
}
