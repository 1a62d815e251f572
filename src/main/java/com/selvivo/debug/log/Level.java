/*
 * Five log severities, in ordinal order from VERBOSE to ERROR.
 */
package com.selvivo.debug.log;

public enum Level {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
