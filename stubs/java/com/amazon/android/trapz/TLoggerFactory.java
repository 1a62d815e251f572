/* Stand-in for the device trace-point (trapz) library, which no registry serves: names get ids, trace points go nowhere. */
package com.amazon.android.trapz;

public class TLoggerFactory {
    public static TLogger getLogger(String component) {
        return new TLogger();
    }
}
