/*
 * Stand-in for the device's settings SDK, which no registry serves: the namespaces of settings.
 */
package com.amazon.dcp.settings;

public enum SettingsNamespace { DeviceGlobal }
