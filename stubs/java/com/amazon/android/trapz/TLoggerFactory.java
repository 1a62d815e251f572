/*
 * Stand-in for the device's trapz tracing SDK, which no registry serves: one logger a component.
 */
package com.amazon.android.trapz;

public final class TLoggerFactory {
    private TLoggerFactory() {
    }

    public static TLogger getLogger(String component) {
        return new TLogger(component);
    }
}
