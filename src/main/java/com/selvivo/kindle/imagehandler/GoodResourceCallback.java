/*
 * Receives the outcome of one image load: its start, the delivered drawable, a clear, or a
 * failure.
 */
package com.selvivo.kindle.imagehandler;

import android.graphics.drawable.Drawable;

public interface GoodResourceCallback {

    void onResourceReady(Drawable drawable);

    void onLoadCleared(Drawable drawable);

    void onLoadStarted();

    void onError();

}
