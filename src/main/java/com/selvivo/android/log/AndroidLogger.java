/*
 * Forwards each log call to android.util.Log, choosing the Log method from the level and the
 * overload from whether a throwable is present. Since isLoggable accepts everything, any filtering
 * by level, data classification or user-identifying flag has to be done by a Logger that wraps
 * this one, such as the ClassifiedDataLogger that Log puts around it.
 */
package com.selvivo.android.log;

import com.amazon.security.DataClassification;
import com.selvivo.debug.log.Level;
import com.selvivo.debug.log.Logger;

/**
 * Logger implementation that just delegates to (Android) {@link android.util.Log}.
 * 
 */
public class AndroidLogger implements Logger {
	@Override
	public boolean isLoggable(Level level, DataClassification dataClassification,
			boolean mayContainUserIdentifyingData, String tag) {
		// Always true, whatever the level, classification, flag or tag.
		return true;
	}

	@Override
	public void log(Level level, DataClassification dataClassification,
			boolean mayContainUserIdentifyingData, String tag, String message,
			Throwable throwable) {
		// A null level throws NullPointerException from this enum switch.
		switch (level) {
		case VERBOSE:
			if (throwable == null) {
				android.util.Log.v(tag, message);
			} else {
				android.util.Log.v(tag, message, throwable);
			}
			break;
		case DEBUG:
			if (throwable == null) {
				android.util.Log.d(tag, message);
			} else {
				android.util.Log.d(tag, message, throwable);
			}
			break;
		case INFO:
			if (throwable == null) {
				android.util.Log.i(tag, message);
			} else {
				android.util.Log.i(tag, message, throwable);
			}
			break;
		case WARN:
			if (throwable == null) {
				android.util.Log.w(tag, message);
			} else {
				android.util.Log.w(tag, message, throwable);
			}
			break;
		case ERROR:
			if (throwable == null) {
				android.util.Log.e(tag, message);
			} else {
				android.util.Log.e(tag, message, throwable);
			}
			break;
		// Any level other than the five handled above is first reported under a fixed tag, and
		// then the message itself is written at debug level.
		default:
			android.util.Log.e("GR.AndroidLogger", "Unrecognized log level: "
					+ level);
			if (throwable == null) {
				android.util.Log.d(tag, message);
			} else {
				android.util.Log.d(tag, message, throwable);
			}
			break;
		}
	}
}
