package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.UrlDrawable;

import java.util.Collection;

/**
 * A {@link TruncatedTextContainer} that also keeps the image drawables referenced by its text.
 *
 */
public interface ImageSupportingTruncatedTextContainer extends TruncatedTextContainer {
    /**
     * The drawables are registered while the text's HTML is parsed, so the images can be loaded
     * afterwards.
     */
    public Collection<UrlDrawable> getUrlDrawables();
    public void addUrlDrawable(UrlDrawable drawable);
}
