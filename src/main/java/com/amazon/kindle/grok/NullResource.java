/*
 * Marker type with no members of its own; GrokCacheManager.getResource returns such resources only
 * when allowNull is true.
 */
package com.amazon.kindle.grok;

public interface NullResource extends GrokResource {
}
