package com.amazon.kindle.restricted.grok;

import java.util.Locale;

/**
 * How a member is told about new posts in a topic.
 */
public enum NotificationPreference {
    INSTANT, NONE;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
