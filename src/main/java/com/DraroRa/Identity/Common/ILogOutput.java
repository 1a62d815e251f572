/*
 * Where the library's log messages go; Log.setLogOutput replaces it.
 */
package com.DraroRa.Identity.Common;

public interface ILogOutput {
    void printOutput(String message, SdkLogLevel level, LogType logType);
}
