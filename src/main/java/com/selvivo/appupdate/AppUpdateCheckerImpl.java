/*
 * Offers an app update check built from a context, preference manager and analytics reporter; as
 * shown, none are kept and checkForUpdates returns null.
 */
package com.selvivo.appupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public class AppUpdateCheckerImpl {


    public AppUpdateCheckerImpl(final Context context,
                                final PreferenceManager preferenceManager,
                                final AnalyticsReporter analyticsReporter) {
    }

    public AsyncTask checkForUpdates() {
        return null;
    }
}
