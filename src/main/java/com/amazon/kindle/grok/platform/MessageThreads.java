/*
 * Collection type for message threads, with no members of its own.
 */
package com.amazon.kindle.grok.platform;

import com.amazon.kindle.grok.GrokCollection;

public interface MessageThreads extends GrokCollection {
}
