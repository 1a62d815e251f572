package com.amazon.kindle.grok.platform;

import java.util.List;

/**
 * The body asking for the texts of notifications.
 */
public class NotificationRenderDataRequestBody {
    public final List notifications;

    public NotificationRenderDataRequestBody(List notifications) {
        this.notifications = notifications;
    }
}
