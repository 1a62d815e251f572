/*
 * Holds a fixed build number as a constant; the private constructor blocks instances.
 */
package com.amazon.identity.auth.device.utils;

final class JarVersionInfo
{
    public static final int JAR_BUILD_VERSION = 100033400;
    
    private JarVersionInfo() {
    }
}
