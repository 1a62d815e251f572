package com.amazon.kindle.grok;

import java.util.Map;

/**
 * The texts to show for notification groups, by group id.
 */
public class NotificationRenderDataMap {
    public RenderData renderData;

    public static class RenderData {
        public Map<String, NotificationDataString> groupIdToContextGroup;
    }
}
