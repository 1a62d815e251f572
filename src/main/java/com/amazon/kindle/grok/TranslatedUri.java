/*
 * Resource that exposes a single translated URI string.
 */
package com.amazon.kindle.grok;

public interface TranslatedUri extends GrokResource {
    public String getTranslatedUri();
}
