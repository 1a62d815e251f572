/*
 * A static logger shared by the whole library. Each level method forwards to printLogMessage,
 * which filters by the global level and passes the formatted text to the current ILogOutput. The
 * level and the output are global state: setLogLevel and setLogOutput replace them for every
 * caller, and each message reads them at the moment it is logged.
 */
package com.DraroRa.Identity.Common;

public final class Log {
    
    /*
     * Default Variables and Values.
     */
    private static ILogOutput sLogOutput = new DefaultLogOutput();
    /**
     * Starts at SdkLogLevelOff; whether a message passes is decided by
     * SdkLogLevel.shouldShowLogWithLevel, called on this value.
     */
    private static SdkLogLevel sLogLevel = SdkLogLevel.SdkLogLevelOff;

    private Log() {}

    /**
     * Output a debug message.
     * @param logType The type of this log message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void debug(LogType logType, String message, Object ... args) {
        // The overloads without a LogType use LogType.NormalLogType; otherwise each pair behaves
        // the same.
        printLogMessage(SdkLogLevel.SdkLogLevelDebug, logType, message, args);
    }
    
    /**
     * Output a debug message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void debug(String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelDebug, LogType.NormalLogType, message, args);
    }
    
    /**
     * Output an error message.
     * @param logType The type of this log message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void error(LogType logType, String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelError, logType, message, args);

    }
    
    /**
     * Output an error message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void error(String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelError, LogType.NormalLogType, message, args);
    }
    
    /**
     * Get the current log level.
     * @return the current log level.
     */
    public static SdkLogLevel getLogLevel() {
        return sLogLevel;
    }
    
    /**
     * Output an info message
     * @param logType The type of this log message.
     * @param message The message to print.
     * @param  args optional inlined args.
     */
    public static void info(LogType logType, String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelInfo, logType, message, args);

    }
    
    /**
     * Output an info message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void info(String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelInfo, LogType.NormalLogType, message, args);
    }

    // Helper method to perform the actual logging.
    private static void printLogMessage(SdkLogLevel  level, LogType  logType, String message, Object... args) {
        if (shouldShowMessage(level)) {
            // Formatting runs only after the message passes the filter and only when arguments are
            // given. A message with "%" and no arguments is printed literally: warn("50%") prints
            // "50%", and warn("%s done", "x") prints "x done". With arguments, a malformed format
            // makes String.format throw.
            String fullMessage = (args.length > 0) ? String.format(message, args) : message;
            sLogOutput.printOutput(fullMessage, level, logType);
        }
    }
    /**
     * Set the global log level, and pass log messages of this level and higher to the logOutput instance.
     * @param level The log level to set.
     */
    public static void setLogLevel(SdkLogLevel level) {
        sLogLevel = level;
    }
    
    /**
     * Set the location to output log messages, based on level
     * @param logOutput The output interface to use for logging
     */
    public static void setLogOutput(ILogOutput logOutput) {
        // Null resets the output to a new DefaultLogOutput, so printLogMessage always has an
        // output to call.
        if (logOutput != null) {
            sLogOutput = logOutput;
        } else {
            sLogOutput = new DefaultLogOutput();
        }
    }
    
    /**
     * Get whether or not a log for the given level should be shown.
     * @param level Log level to compare with.
     * @return Whether log should be shown.
     */
    private static boolean shouldShowMessage(SdkLogLevel level) {
        // The comparison rule lives in SdkLogLevel; this method only supplies the current global
        // level.
        return sLogLevel.shouldShowLogWithLevel(level);
    }

    /**
     * Output a warning message.
     * @param logType The type of this log message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void warn(LogType logType, String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelWarn, logType, message, args);

    }
    
    /**
     * Output a warning message.
     * @param message The message to print.
     * @param args optional inlined args.
     */
    public static void warn(String message, Object ... args) {
        printLogMessage(SdkLogLevel.SdkLogLevelWarn, LogType.NormalLogType, message, args);
    }


}
