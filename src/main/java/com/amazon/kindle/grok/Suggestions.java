/*
 * Collection type that declares no members beyond GrokCollection.
 */
package com.amazon.kindle.grok;

public interface Suggestions extends GrokCollection {
}
