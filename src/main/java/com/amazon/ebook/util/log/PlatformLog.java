/*
 * Funnels every leveled logging call into one log(level, tag, message, cause) call on mLogger. The
 * message text is built from a LogMessage id, supplementary info and a key array, or is taken as
 * free text. getInstance gives each caller an object with its own tag and, if no sink is set yet,
 * points the shared mLogger at one built-in instance, whose own log discards everything. Output
 * reaches another LogInterface once setLogInterface has run. The LogMessage constants supply ids,
 * and only their ids are read here, never their own key arrays.
 */
package com.amazon.ebook.util.log;

import java.util.Arrays;

/**
 * Platform logger for tools.
 */
public class PlatformLog implements LogInterface {

  /**
   * Sets the instance of the external logging interface.
   *
   * @param logInterface implementation of the external logging interface.
   */
  public void setLogInterface(LogInterface logInterface) {
      // Replaces the sink for every PlatformLog at once. Later getInstance calls keep it.
      mLogger = logInterface;
  }

/**
 * There was a problem handling an {@link Exception}.
 */
  public static final LogMessage CATCHALL_EX = new LogMessage(
          "ExceptionCaught", null);

  /**
   * There was a problem calling the application-specific listener.
   */
  public static final LogMessage CALLBACK_EXCEPTION = new LogMessage(
          "CallbackException", new String[]{"callback"});

  /**
   * Dependent service was not available (e.g. not loaded, not available,
   * etc.).
   */
  public static final LogMessage SERVICE_NOT_LOADED = new LogMessage(
          "ServiceNotLoaded", new String[]{"name"});

  /**
   * There was problem communicating with the database.
   */
  public static final LogMessage SQL_EXCEPTION = new LogMessage(
          "SQLException", new String[]{});

  /**
   * Provides the current debug state
   */
  public static boolean isDebugOn() {
      // Always true whatever the configuration, so callers that guard debug output with this check
      // always build their messages.
      return true;
  }

  /**
   * Ignores the verbosity argument and, like the no-argument form, always returns true.
   */
  public static boolean isDebugOn(int verbose) {
      return true;
  }

  /**
   * The tag sent with every message, the one this object was obtained with from getInstance.
   */
  private String mTag;

  /**
   * Receives every message, for every PlatformLog. It stays null until getInstance or
   * setLogInterface runs, so logging through a freshly constructed PlatformLog throws
   * NullPointerException.
   */
  private static LogInterface mLogger;

  /**
   * Created when the class loads; the sink until setLogInterface runs.
   */
  private static PlatformLog instance = new PlatformLog();

  /**
   * Returns a PlatformLog set to the given tag, logging to the shared sink
   *
   * @param tag
   *            tag used to identify the source of log messages
   * @return a PlatformLog for the given tag
   */
  public static PlatformLog getInstance(String tag) {
      PlatformLog log = new PlatformLog();
      log.mTag = tag;
      // Points the sink at the built-in instance, whose log discards messages, only if no sink is
      // set yet, so an earlier setLogInterface call stays in effect.
      if (mLogger == null) {
          mLogger = instance;
      }
      return log;
  }

  /**
   * Default implementation: the message is discarded.
   *
   * @param level
   *            The level of the logging messages. One of {@link PlatformLog#CRITICAL}, {@link PlatformLog#ERROR},
   * {@link PlatformLog#WARN}, {@link PlatformLog#INFO}, {@link PlatformLog#DEBUG}, {@link PlatformLog#VERBOSE}
   * @param tag
   *            Tag used to identify the source of a log message. It usually identifies
   *            the class of object where the log call occurs.
   * @param message
   *            The message you would like logged.
   * @param tr   
   *            An exception to log
   */
  @Override
  public void log(int level, String tag, String message, Throwable tr) {
  }

  /**
   * A severe error with the code, a major problem with the
   * data or the end-to-end functionality of the service.
   * Callers should try to send messages that are complete
   * and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception, possibly null
   */
  public void critical(LogMessage msg, String[] keys, String info, Throwable cause) {
      // Concatenates the parts with no separators: id "ServiceNotLoaded", info " db" and keys
      // {"x"} give "ServiceNotLoaded db[x]". A null info adds "null" through string concatenation,
      // and null keys add "null" through Arrays.toString. A null msg throws NullPointerException.
      mLogger.log(CRITICAL, mTag, msg.getId() + info + Arrays.toString(keys), cause);
  }

  /**
   * A severe error with the code, a major problem with the
   * data or the end-to-end functionality of the service.
   * Callers should try to send messages that are complete
   * and self-explanatory.
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception
   */
  public void critical(String info, Throwable cause) {
      // Passes info through untouched. The cause may be null and is forwarded as given.
      mLogger.log(CRITICAL, mTag, info, cause);
  }

  /**
   * A severe error with the code, a major problem with the
   * data or the end-to-end functionality of the service.
   * Callers should try to send messages that are complete
   * and self-explanatory.
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void critical(String info) {
      // Same as the two-argument form, with no cause.
      mLogger.log(CRITICAL, mTag, info, null);
  }

  /**
   * Errors with the code. Seen as a problem but does not
   * necessarily affect the overall operation of the service.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception, possibly null
   */
  public void error(LogMessage msg, String[] keys, String info, Throwable cause) {
      // Built exactly like the four-argument critical form; only the level constant ERROR (6)
      // differs.
      mLogger.log(ERROR, mTag, msg.getId() + info + Arrays.toString(keys), cause);
  }

  /**
   * Errors with the code. Seen as a problem but doesn't
   * necessarily affect the overall operation of the service.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            list of keys to replace in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void error(LogMessage msg, String[] keys, String info) {
      // The message text matches the four-argument form, and the cause is always null.
      mLogger.log(ERROR, mTag, msg.getId() + info + Arrays.toString(keys), null);
  }

  /**
   * Errors with the code. Seen as a problem but does not
   * necessarily affect the overall operation of the service.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void error(LogMessage msg, String info) {
      // No key array here, so the text is just id plus info. For example, "SQLException" with ":
      // insert" gives "SQLException: insert".
      mLogger.log(ERROR, mTag, msg.getId() + info, null);
  }

  /**
   * Errors with the code. Seen as a problem but does not
   * necessarily affect the overall operation of the service.
   *
   * @param msg
   *            the {@link LogMessage}
   */
  public void error(LogMessage msg) {
      // Logs only the id. msg's own key array is never included in the text.
      mLogger.log(ERROR, mTag, msg.getId(), null);
  }

  /**
   * Errors with the code. Seen as a problem but does not
   * necessarily affect the overall operation of the service.
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception
   */
  public void error(String info, Throwable cause) {
      // Free-text form that bypasses LogMessage ids; info and cause go to the sink unchanged.
      mLogger.log(ERROR, mTag, info, cause);
  }

  /**
   * Errors with the code. Seen as a problem but does not
   * necessarily affect the overall operation of the service.
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void error(String info) {
      // Equivalent to error(info, null).
      mLogger.log(ERROR, mTag, info, null);
  }


  /**
   * The code has done something it wasn't supposed to do (not
   * architecturally specified or unspecified behavior).
   * Callers should try to send messages that are complete
   * and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception, possibly null
   */
  public void warning(LogMessage msg, String[] keys, String info, Throwable cause) {
      // Uses level WARN (5). The text is the id, info and Arrays.toString(keys) joined with
      // nothing between them.
      mLogger.log(WARN, mTag, msg.getId() + info + Arrays.toString(keys), cause);
  }

  /**
   * The code has done something it wasn't supposed to do (not
   * architecturally specified or unspecified behavior).
   * Callers should try to send messages that are complete
   * and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void warning(LogMessage msg, String[] keys, String info) {
      // Same text as the four-argument warning, without a cause.
      mLogger.log(WARN, mTag, msg.getId() + info + Arrays.toString(keys), null);
  }

  /**
   * The code has done something it wasn't supposed to do (not
   * architecturally specified or unspecified behavior).
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception
   */
  public void warning(String info, Throwable cause) {
      // Forwards info and cause unchanged at WARN.
      mLogger.log(WARN, mTag, info, cause);
  }

  /**
   * The code has done something it wasn't supposed to do (not
   * architecturally specified or unspecified behavior).
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void warning(String info) {
      // Equivalent to warning(info, null).
      mLogger.log(WARN, mTag, info, null);
  }

  /**
   * A significant and essential piece of information, such
   * as a common client scenario. Callers should try to send
   * messages that are complete and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception
   */
  public void info(LogMessage msg, String[] keys, String info, Throwable cause) {
      // Uses level INFO (4), with the same id-info-keys concatenation as the other LogMessage
      // forms.
      mLogger.log(INFO, mTag, msg.getId() + info + Arrays.toString(keys), cause);
  }

  /**
   * A significant and essential piece of information, such
   * as a common client scenario. Callers should try to send
   * messages that are complete and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void info(LogMessage msg, String[] keys, String info) {
      // Same text as the four-argument info, with a null cause.
      mLogger.log(INFO, mTag, msg.getId() + info + Arrays.toString(keys), null);
  }

  /**
   * A significant and essential piece of information, such
   * as a common client scenario. Callers should try to send
   * messages that are complete and self-explanatory.
   *
   * @param msg
   *            the {@link LogMessage}
   */
  public void info(LogMessage msg) {
      // Only the id is logged; no keys or info are appended.
      mLogger.log(INFO, mTag, msg.getId(), null);
  }

  /**
   * A significant and essential piece of information, like
   * a common client scenario. Callers should try to send
   * messages that are complete and self-explanatory.
   *
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void info(String info) {
      // Free-text info with no cause.
      mLogger.log(INFO, mTag, info, null);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   * @param verboseLevel
   *            Debugging verbosity (1, 2, 3, etc)
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception, possibly null
   */
  public void debug(int verboseLevel, LogMessage msg, String[] keys, String info,
    Throwable cause) {
      // The verbosity only appears in the text and never changes the level, which is always DEBUG
      // (3). Verbosity 2 with id "CallbackException", info " x" and keys {"cb"} gives
      // "CallbackException[2] x[cb]".
      mLogger.log(DEBUG, mTag, msg.getId() + "[" + verboseLevel + "]" + info + Arrays.toString(keys),
              cause);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   * @param verboseLevel
   *            Debugging verbosity (1, 2, 3, etc)
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void debug(int verboseLevel, String info) {
      // Prefixes the verbosity in brackets, so debug(1, "start") sends "[1]start" at DEBUG.
      mLogger.log(DEBUG, mTag, "[" + verboseLevel + "]" + info, null);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   * @param cause
   *            the underlying causing exception, possibly null
   */
  public void debug(LogMessage msg, String[] keys, String info, Throwable cause) {
      // Same concatenation as the other LogMessage forms, at DEBUG and with no verbosity prefix.
      mLogger.log(DEBUG, mTag, msg.getId() + info + Arrays.toString(keys), cause);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   * @param msg
   *            the {@link LogMessage}
   * @param keys
   *            the keys used in the message
   * @param info
   *            supplemental logging information (such as keys during
   *            de-serialization)
   */
  public void debug(LogMessage msg, String[] keys, String info) {
      // Same text as the four-argument debug form, with a null cause.
      mLogger.log(DEBUG, mTag, msg.getId() + info + Arrays.toString(keys), null);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   * @param info
   *            supplemental logging information
   * @param cause
   *            the underlying causing exception
   */
  public void debug(String info, Throwable cause) {
      // Forwards info and cause unchanged at DEBUG.
      mLogger.log(DEBUG, mTag, info, cause);
  }

  /**
   * Debugging messages for tracing who is calling us and
   * with what parameters. More information desired for
   * developers.
   *
   * @param info
   *            supplemental logging information
   */
  public void debug(String info) {
      // Equivalent to debug(info, null).
      mLogger.log(DEBUG, mTag, info, null);
  }

}
