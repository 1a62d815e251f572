package com.amazon.kindle.restricted.grok;

/**
 * How a member is told about new posts in a topic.
 */
public enum NotificationPreference {
    INSTANT, NONE;

    public String getValue() {
        return name().toLowerCase();
    }
}
