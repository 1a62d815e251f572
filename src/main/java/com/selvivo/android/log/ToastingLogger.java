/*
 * Wraps another Logger and, after passing each message on to it, also shows a short Toast for
 * messages whose level is at or above a minimum. Loggability checks go straight to the wrapped
 * logger. The Toast threshold is applied only inside log, so it affects only messages a caller
 * such as Log has already found loggable.
 */
package com.selvivo.android.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amazon.security.DataClassification;
import com.selvivo.debug.log.Level;
import com.selvivo.debug.log.Logger;

/**
 * Pop up {@link Toast}s for anything logged at or above a certain log level.
 *
 */
public class ToastingLogger implements Logger {
    private final Level minLevel;
    private final Logger logger;
    private final Context applicationContext;

    /**
     * @param minLevel Log at Toast level for this and higher.
     * @param logger Logger to delegate to.
     * @param applicationContext Android application context for creating Toasts.
     */
    public ToastingLogger(Level minLevel, Logger logger,
            Context applicationContext) {
        this.minLevel = minLevel;
        this.applicationContext = applicationContext;
        this.logger = logger;
    }

    @Override
    public boolean isLoggable(Level level,
            DataClassification dataClassification,
            boolean mayContainUserIdentifyingData, String tag) {
        return logger.isLoggable(level, dataClassification, mayContainUserIdentifyingData, tag);
    }

    @Override
    public void log(Level level, DataClassification dataClassification,
            boolean mayContainUserIdentifyingData, String tag, String message,
            Throwable throwable) {
        // The wrapped logger is called first, so the message is already recorded before a Toast is
        // created.
        logger.log(level, dataClassification, mayContainUserIdentifyingData, tag, message, throwable);
        // Compares enum ordinals, so the threshold follows the declaration order of Level: with
        // minLevel WARN, WARN and every level declared after it show a Toast.
        if (level.ordinal() >= minLevel.ordinal()) {
            // The Toast text is "Log." plus the level name plus the message, for example
            // "Log.ERROR: sync failed"; the throwable is not shown. It is shown from the main
            // thread, as a caller's thread may have no Looper.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(applicationContext, "Log." + level + ": " + message, Toast.LENGTH_SHORT).show());
        }
    }
}
