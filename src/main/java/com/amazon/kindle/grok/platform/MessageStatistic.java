/*
 * Resource that gives the number of unread message threads.
 */
package com.amazon.kindle.grok.platform;

import com.amazon.kindle.grok.GrokResource;

public interface MessageStatistic extends GrokResource {
    public int getUnreadThreadCount();
}
