/*
 * Result of a reply in a message thread, exposing a message URI string.
 */
package com.amazon.kindle.grok;

public interface MessageThreadReply extends GrokResource {
    public String getMessageUri();
}
