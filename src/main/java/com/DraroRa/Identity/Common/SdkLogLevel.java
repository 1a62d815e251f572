/*
 * The levels of the library's log, from the most verbose to off. A message is shown when its level
 * is at or above the global level, and nothing is shown at SdkLogLevelOff.
 */
package com.DraroRa.Identity.Common;

public enum SdkLogLevel {
    SdkLogLevelDebug,
    SdkLogLevelInfo,
    SdkLogLevelWarn,
    SdkLogLevelError,
    SdkLogLevelOff;

    public boolean shouldShowLogWithLevel(SdkLogLevel level) {
        return this != SdkLogLevelOff && level.compareTo(this) >= 0;
    }
}
