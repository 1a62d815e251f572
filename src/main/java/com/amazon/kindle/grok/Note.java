/*
 * Text resource type that adds no members beyond GrokTextResource.
 */
package com.amazon.kindle.grok;

public interface Note extends GrokTextResource {
}
