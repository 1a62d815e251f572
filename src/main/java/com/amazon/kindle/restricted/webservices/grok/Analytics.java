/*
 * Analytics values sent with one request as headers: the application page and component.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Maps header names to values. getAnalyticsMap returns this same map, not a copy, so a caller
     * can change what it holds.
     */
    private final Map<String, String> metrics = new HashMap<String, String>();

    public void addApplicationPageName(String pageName) {
        // A null page name is ignored and any earlier name is kept. The component name has no such
        // check and can be stored as null.
        if (pageName != null) {
            metrics.put("x-gr-application-page", pageName);
        }
    }

    public void setComponentName(String componentName) {
        metrics.put("x-gr-application-component", componentName);
    }

    public String getMetric(String name) {
        return metrics.get(name);
    }

    public Map<String, String> getAnalyticsMap() {
        return metrics;
    }
}
