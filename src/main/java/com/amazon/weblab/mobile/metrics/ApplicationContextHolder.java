package com.amazon.weblab.mobile.metrics;

import android.content.Context;

/**
 * Holds the application context; it is null until
 * ApplicationContextHolder.setApplicationContext(context) is called.
 */
public abstract class ApplicationContextHolder {
	private static Context sApplicationContext;

	/**
	 * Fails fast with IllegalStateException rather than return null before setApplicationContext
	 * has run.
	 */
	public static Context getApplicationContext() {
		Context context = ApplicationContextHolder.sApplicationContext;

		if (null == context) {
			throw new IllegalStateException("application context has not been set");
		}

		return context;
	}

	/**
	 * Sets the application context. If this method is not called,
	 * getApplicationContext will throw an IllegalStateException.
	 *
	 * @param context
	 *            : application context
	 */
	public static void setApplicationContext(Context context) {
		if (null == context) {
			throw new IllegalArgumentException("application context cannot be null");
		}

		// The application-level context is stored, so an Activity passed in is not held
		// statically.
		ApplicationContextHolder.sApplicationContext = context.getApplicationContext();
	}
}
