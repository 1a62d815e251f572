/*
 * Resource that exposes only a navigation label string.
 */
package com.amazon.kindle.grok;

public interface GcaMetadataLegacy extends GrokResource {
    public String getNavLabel();
}
