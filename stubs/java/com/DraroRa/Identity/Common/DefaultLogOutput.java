// Stand-in for the identity library's default log output, which no registry serves: each message
// goes to the platform log at its level, tagged with its log type.
package com.DraroRa.Identity.Common;

import android.util.Log;

public class DefaultLogOutput implements ILogOutput {
    private static final int[] PRIORITIES = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    @Override
    public void printOutput(String message, SdkLogLevel level, LogType logType) {
        if (level != SdkLogLevel.SdkLogLevelOff) Log.println(PRIORITIES[level.ordinal()], logType.name(), message);
    }
}
