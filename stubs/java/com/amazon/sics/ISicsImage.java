// Stand-in for the device's image cache service (SICS), which no registry serves: an image of the cache.
package com.amazon.sics;

import android.graphics.drawable.Drawable;

public interface ISicsImage {
    SicsImageState getImageState(SicsOperationProgress progress);

    void requestImageState(SicsImageState state) throws SicsException;

    Drawable getDrawable();

    IFileIdentifier getFileIdentifier();

    void registerObserver(ISicsObserver observer);

    void deregisterObserver(ISicsObserver observer);
}
