package com.amazon.ebook.util.log;

/**
 * The interface through which log messages are provided for external logging
 */
public interface LogInterface {

    /**
     * Error message integer mask, a critical or significant error that should
     * be reported.
     */
    static final int CRITICAL = 9;

    /**
     * Error message integer mask, an error with the code
     */
    static final int ERROR = 6;

    /**
     * Error message integer mask, a minor problem with the code or data that
     * should be reported.
     */
    static final int WARN = 5;

    /**
     * Information message mask, an important message to report.
     */
    static final int INFO = 4;

    /**
     * Debug message mask, a message that helps debug a problem with the library
     * to the application programmer/developer.
     */
    static final int DEBUG = 3;

    /**
     * A debug message mask, a more verbose debug message mask.
     */
    static final int VERBOSE = 2;




    /**
     * <code>PlatformLog</code> facility supports customized logging.
     * Applications may implement this interface in order to perform their own logging.
     *
     * @param level The level of the logging messages. One of {@link LogInterface#CRITICAL}, {@link LogInterface#ERROR},
     * {@link LogInterface#WARN}, {@link LogInterface#INFO}, {@link LogInterface#DEBUG}, {@link LogInterface#VERBOSE}
     * @param tag
     *            Tag used to identify the source of a log message. It usually identifies
     *            the class of object where the log call occurs.
     * @param message
     *            The message you would like logged. 
     * @param tr
     *            An exception to log                             
     */    
    void log(int level, String tag, String message, Throwable tr);
}
