/*
 * The kind of a log message.
 */
package com.DraroRa.Identity.Common;

public enum LogType {
    NormalLogType
}
