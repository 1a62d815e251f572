/*
 * Resource that holds a single opaque profile URI string.
 */
package com.amazon.kindle.grok;

public interface OpaqueProfile extends GrokResource {
    public String getOpaqueProfileUri();
}
