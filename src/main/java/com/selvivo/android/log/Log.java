/*
 * Gives callers per-level shorthand methods (v, d, i, w, e) that all lead into log. That method
 * asks the shared static Logger whether the message is loggable, and only then builds the full
 * tag, formats the message and hands both to the same Logger. Each instance holds only its base
 * tag; because the Logger is static, setLogger changes output for every instance at once. By
 * default it is a ClassifiedDataLogger around an AndroidLogger.
 */
package com.selvivo.android.log;

import com.amazon.security.DataClassification;
import com.selvivo.debug.log.ClassifiedDataLogger;
import com.selvivo.debug.log.Level;
import com.selvivo.debug.log.Logger;

/**
 * Convenience class for multi-variant logging.  Each instance logs with a base tag, where each individual message can be
 * further filtered using a tag suffix.
 * 
 * Graded messages can be logged through the log method(s), which includes the log level explicitly.
 *
 */
public class Log {
	/*
	 * Shared logger used by every instance; can be replaced through setLogger.
	 */
	private static Logger logger = new ClassifiedDataLogger(new AndroidLogger(), true);

	/**
	 * Replaces the logger for all instances, so later calls use the new one, including calls from
	 * instances created earlier.
	 */
	public static void setLogger(Logger logger) {
		Log.logger = logger;
	}
	
	/**
	 * Prefix for every tag this instance writes; a tag suffix, when given, is appended after a
	 * dot.
	 */
	private final String baseTag;
	
	public Log(String baseTag) {
		this.baseTag = baseTag;
	}
	
	/**
	 * The loggable check comes first so that neither the tag is joined nor String.format run for
	 * messages the logger would drop. The check is given the raw tag suffix, which may be null,
	 * while the logger's log call receives the composed tag.
	 */
	public void log(Level level, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			String tagSuffix, Throwable throwable, CharSequence msg, Object... args) {
		if (logger.isLoggable(level, dataClassification, mayContainUserIdentifyingData, tagSuffix)) {
			// For example baseTag "GR.Shelf" with suffix "Sync" gives "GR.Shelf.Sync"; a null
			// suffix leaves "GR.Shelf" alone.
			final String tag = (tagSuffix != null ? baseTag + "." + tagSuffix : baseTag);
			final String message = makeMessage(msg, args);
			logger.log(level, dataClassification, mayContainUserIdentifyingData, tag, message, throwable);
		}
	}
	
	/**
	 * Verbose with tag suffix and throwable. Every other overload below differs only in its level
	 * and in passing null for the suffix or throwable it lacks.
	 */
	public void v(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.VERBOSE, dataClassification, mayContainUserIdentifyingData, tagSuffix, throwable, msg, args);
	}
	
	public void v(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.VERBOSE, dataClassification, mayContainUserIdentifyingData, tagSuffix, null, msg, args);
	}
	
	/**
	 * Without a tag suffix the message is tagged with baseTag alone.
	 */
	public void v(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.VERBOSE, dataClassification, mayContainUserIdentifyingData, null, throwable, msg, args);
	}
	
	public void v(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.VERBOSE, dataClassification, mayContainUserIdentifyingData, null, null, msg, args);
	}
	
	/**
	 * Debug overloads follow the same four shapes as the verbose ones.
	 */
	public void d(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.DEBUG, dataClassification, mayContainUserIdentifyingData, tagSuffix, throwable, msg, args);
	}
	
	public void d(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.DEBUG, dataClassification, mayContainUserIdentifyingData, tagSuffix, null, msg, args);
	}
	
	public void d(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.DEBUG, dataClassification, mayContainUserIdentifyingData, null, throwable, msg, args);
	}
	
	public void d(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.DEBUG, dataClassification, mayContainUserIdentifyingData, null, null, msg, args);
	}
	
	public void i(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.INFO, dataClassification, mayContainUserIdentifyingData, tagSuffix, throwable, msg, args);
	}
	
	public void i(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.INFO, dataClassification, mayContainUserIdentifyingData, tagSuffix, null, msg, args);
	}
	
	public void i(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.INFO, dataClassification, mayContainUserIdentifyingData, null, throwable, msg, args);
	}
	
	public void i(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.INFO, dataClassification, mayContainUserIdentifyingData, null, null, msg, args);
	}
	
	public void w(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.WARN, dataClassification, mayContainUserIdentifyingData, tagSuffix, throwable, msg, args);
	}
	
	public void w(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.WARN, dataClassification, mayContainUserIdentifyingData, tagSuffix, null, msg, args);
	}
	
	public void w(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.WARN, dataClassification, mayContainUserIdentifyingData, null, throwable, msg, args);
	}
	
	public void w(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.WARN, dataClassification, mayContainUserIdentifyingData, null, null, msg, args);
	}
	
	/**
	 * Error overloads end up in android.util.Log.e when the default AndroidLogger is underneath.
	 */
	public void e(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.ERROR, dataClassification, mayContainUserIdentifyingData, tagSuffix, throwable, msg, args);
	}
	
	public void e(String tagSuffix, DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.ERROR, dataClassification, mayContainUserIdentifyingData, tagSuffix, null, msg, args);
	}
	
	public void e(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			Throwable throwable, CharSequence msg, Object... args) {
		log(Level.ERROR, dataClassification, mayContainUserIdentifyingData, null, throwable, msg, args);
	}
	
	public void e(DataClassification dataClassification, boolean mayContainUserIdentifyingData,
			CharSequence msg, Object... args) {
		log(Level.ERROR, dataClassification, mayContainUserIdentifyingData, null, null, msg, args);
	}

	/**
	 * Create a formatted log message.  If args are null or length 0, just return the msg as-is.
	 * 
	 * @param format Format string.
	 * @param args Format args.
	 * @return Formatted msg string.
	 */
	private static String makeMessage(CharSequence format,
            Object ... args) {
		// With no args the text is returned unformatted, so a literal "%" in it is kept as is.
		// With args, "Loaded %d of %d" and (3, 10) gives "Loaded 3 of 10". A null format throws
		// NullPointerException from toString, and specifiers that do not match the args make
		// String.format throw.
		if (args == null || args.length == 0) {
			return format.toString();
		} else {
			return String.format(format.toString(), args);
		}
    }
}
