package com.selvivo.kindle.utils;

import android.content.Context;

import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * An interface for performing activity start-up checks.
 */
public interface StartupCheck {
    /**
     * Performs the checks to be done before the activity loads.
     *
     * @param appContext The app context used to interact with the application.
     * @return A boolean indicating whether or not the instantiated activity can run.
     */
    public boolean executeStartupChecks(Context appContext, ICurrentProfileProvider currentProfileProvider);
}
