/*
 * Stand-in for the device's settings SDK, which no registry serves: a string setting. No device
 * settings exist here, so each reads as its default.
 */
package com.amazon.dcp.settings;

public class SettingString {
    private final String defaultValue;

    public SettingString(SettingsNamespace namespace, String key, String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return defaultValue;
    }
}
