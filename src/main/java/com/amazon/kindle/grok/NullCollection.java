/*
 * NullResource subtype for collections, hidden by GrokCacheManager.getResource unless allowNull is
 * set.
 */
package com.amazon.kindle.grok;

public interface NullCollection extends NullResource {
}
