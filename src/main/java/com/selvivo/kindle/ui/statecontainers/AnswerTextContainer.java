/*
 * Holds answer HTML parsed with this container as the image target, replacing the raw text the
 * superclass stored.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.Html;

@Deprecated
public class AnswerTextContainer extends GenericImageSupportingTextContainer {

    public AnswerTextContainer(String fullText) {
        super(fullText);
        this.fullText = Html.fromHtmlWithUrlImageGetter(fullText, this);
    }
}
