/*
 * Wraps another Logger and gates each entry on build type, level, data classification and whether
 * it may identify a user, then forwards what passes to the wrapped logger. isLoggable holds all
 * the rules and log consults it first, so both share one decision, and the wrapped logger still
 * has the final say through its own isLoggable.
 */
package com.selvivo.debug.log;

import com.amazon.security.DataClassification;

public class ClassifiedDataLogger implements Logger
{
    private final Logger logger;
    private final boolean isRelease;

    /**
     * @param logger the logger that actually does the logging
     * @param release  if true, this a release build, otherwise a debug build
     */
    public ClassifiedDataLogger(final Logger logger, final boolean release)
    {
        this.logger = logger;
        isRelease = release;
    }

    public boolean isLoggable(Level level, DataClassification dataClassification,
                              boolean mayContainUserIdentifyingData, String tag)
    {
        // Release builds accept only WARN and above, no possibly user-identifying data, and only
        // classifications ordered below PUBLIC. These comparisons depend on the declaration order
        // of Level and DataClassification.
        if (isRelease) {
            // don't log 'debug' and 'verbose' messages if this is a release build
            if (level.ordinal() < Level.WARN.ordinal()) {
                return false;
            }
            if (mayContainUserIdentifyingData) {
                return false;
            }
            if (dataClassification.ordinal() >= DataClassification.PUBLIC.ordinal()) {
                return false;
            }
        } else {
            // The warning goes straight to the wrapped logger rather than through this class, so
            // it is never filtered here and cannot recurse.
            if (dataClassification.ordinal() >= DataClassification.CONFIDENTIAL.ordinal()) {
                if (!mayContainUserIdentifyingData) {
                    logger.log(Level.WARN, DataClassification.NONE, false,
                            "GR.ClassifiedDataLogger",
                            "Data is classified " + dataClassification +
                            " but 'mayContainUserIdentifyingData' is false",
                                       new Exception("for stack trace to source"));
                }
            }
            // In debug builds anything ordered at or above HIGHLY_CONFIDENTIAL is refused, even
            // after the warning above.
            if (dataClassification.ordinal() >= DataClassification.HIGHLY_CONFIDENTIAL.ordinal()) {
                return false;
            }
        }

        return logger.isLoggable(level, dataClassification, mayContainUserIdentifyingData, tag);
    }

    // Entries that aren't loggable are dropped; debug builds log a placeholder entry instead.
    public void log(final Level level,
                    final DataClassification dataClassification,
                    final boolean mayContainUserIdentifyingData,
                    final String tag, final String msg,
                    final Throwable exception)
    {
        if (!isLoggable(level, dataClassification, mayContainUserIdentifyingData, tag)) {
            // A debug build still records that an entry was dropped, with a fresh Throwable giving
            // a stack trace to the call site, while the real message and exception are discarded;
            // release builds drop silently.
            if (!isRelease) {
                logger.log(level, dataClassification, mayContainUserIdentifyingData, tag, //NON-NLS
                           "<placeholder log entry for highly confidential information>",
                           new Throwable("for a stack trace to source"));
            }
            return;
        }


        logger.log(level, dataClassification, mayContainUserIdentifyingData, tag, msg, exception);
    }

}
