/*
 * Resource whose main content is one localized text.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface GrokTextResource extends GrokResource {
    public LString getText();
}
