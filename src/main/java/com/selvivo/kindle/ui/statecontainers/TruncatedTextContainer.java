/*
 * Contract for text that can be shown in full or cut short, with a truncation flag.
 */
package com.selvivo.kindle.ui.statecontainers;

public interface TruncatedTextContainer {

    CharSequence getFullText();
    CharSequence getTruncatedText();
    boolean isTruncated();
    void setTruncated(boolean isTruncated);
    void setTruncatedText(CharSequence truncatedText);
}
