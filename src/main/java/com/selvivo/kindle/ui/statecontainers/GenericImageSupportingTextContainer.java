/*
 * Adds a list of image drawables to the expandable text state, filled through addUrlDrawable.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.UrlDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class provides a generic implementation for containers that have text that can be truncated,
 * expanded, and can contain images.
 */
public class GenericImageSupportingTextContainer extends GenericExpandingTextContainer implements ImageSupportingTruncatedTextContainer {

    private List<UrlDrawable> urlDrawables = new ArrayList<UrlDrawable>();

    public GenericImageSupportingTextContainer(CharSequence fullText) {
        super(fullText);
    }

    /**
     * Returns the live list, so callers see later additions; nothing here ever clears it.
     */
    @Override
    public Collection<UrlDrawable> getUrlDrawables() {
        return urlDrawables;
    }

    @Override
    public void addUrlDrawable(UrlDrawable urlDrawable) {
        urlDrawables.add(urlDrawable);
    }
}
