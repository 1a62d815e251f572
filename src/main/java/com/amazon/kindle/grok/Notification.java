package com.amazon.kindle.grok;

import java.util.List;

/**
 * A page of a profile's notification groups.
 */
public interface Notification extends GrokResource {
    public List<NotificationGroup> getPage();
}
