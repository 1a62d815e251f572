/*
 * Marker collection type that adds no members beyond GrokCollection.
 */
package com.amazon.kindle.grok;

public interface Comments extends GrokCollection {
}
