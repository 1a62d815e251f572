/*
 * Log sink contract: isLoggable takes the same level, classification, identifying-data flag and
 * tag as log, so callers can check before building a message.
 */
package com.selvivo.debug.log;

import com.amazon.security.DataClassification;

public interface Logger {
    boolean isLoggable(Level logLevel, DataClassification dataClassification, boolean mayContainUserIdentifyingData, String tag);
    void log(Level level, DataClassification dataClassification, boolean mayContainUserIdentifyingData, String tag, String message, Throwable throwable);
}
