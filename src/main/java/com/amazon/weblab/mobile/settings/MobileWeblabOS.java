package com.amazon.weblab.mobile.settings;

/**
 * The operating system sent to the service as the os parameter.
 */
public enum MobileWeblabOS {
    ANDROID, FIRE_OS
}
