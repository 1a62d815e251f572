/*
 * Plain state holder: fullText is fixed at construction, while truncatedText and the two flags are
 * written by whatever lays the text out and read back later.
 */
package com.selvivo.kindle.ui.statecontainers;

/**
 * This class provides a generic implementation for containers that have text that can be truncated and/or
 * expanded.
 */
public class GenericExpandingTextContainer implements ExpandingTextContainer {

    protected boolean isExpanded;
    protected boolean isTruncated;
    protected CharSequence truncatedText;
    /**
     * Protected and non-final, so a subclass can replace it after the constructor runs, as
     * AnswerTextContainer does with parsed HTML.
     */
    protected CharSequence fullText;

    public GenericExpandingTextContainer(CharSequence fullText) {
        this.fullText = fullText;
    }

    @Override
    public CharSequence getTruncatedText() {
        return truncatedText;
    }

    @Override
    public void setTruncatedText(CharSequence truncatedText) {
        this.truncatedText = truncatedText;
    }

    @Override
    public CharSequence getFullText() {
        return fullText;
    }

    @Override
    public boolean isTruncated() {
        return isTruncated;
    }

    @Override
    public void setTruncated(boolean truncated) {
        isTruncated = truncated;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
