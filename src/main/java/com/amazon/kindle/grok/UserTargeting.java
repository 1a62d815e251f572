/*
 * Resource that wraps a single UserTargetingSettings object.
 */
package com.amazon.kindle.grok;

import com.amazon.kindle.restricted.grok.UserTargetingSettings;

public interface UserTargeting extends GrokResource {
    public UserTargetingSettings getUserTargetingSettings();
}
