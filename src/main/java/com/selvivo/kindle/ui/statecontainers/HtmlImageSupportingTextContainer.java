/*
 * Holds HTML source text and converts it each time the full text is requested, passing itself to
 * the converter. It also keeps a list of URL drawables that callers add to and read back.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.UrlDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends {@link GenericExpandingTextContainer} to support HTML rendering as well as
 * image URLs contained in that HTML.
 *
 */
public class HtmlImageSupportingTextContainer extends GenericExpandingTextContainer implements ImageSupportingTruncatedTextContainer {
    private List<UrlDrawable> urlDrawables;

    public HtmlImageSupportingTextContainer(CharSequence fullText) {
        super(fullText);
        urlDrawables = new ArrayList<UrlDrawable>();
    }

    public void addUrlDrawable(UrlDrawable urlDrawable) {
        this.urlDrawables.add(urlDrawable);
    }

    /**
     * Parses the stored text again on each call; the result is not cached.
     */
    public CharSequence getFullText() {
        return Html.fromHtmlWithUrlImageGetter(fullText.toString(), this);
    }

    /**
     * Returns the list field itself, not a copy.
     */
    public Collection<UrlDrawable> getUrlDrawables() { return urlDrawables; }
}
