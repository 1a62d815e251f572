/*
 * Marker type for a collection of book URIs; it adds no members beyond GrokCollection.
 */
package com.amazon.kindle.grok;

public interface BookUris extends GrokCollection
{

}
