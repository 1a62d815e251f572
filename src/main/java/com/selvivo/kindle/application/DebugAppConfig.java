package com.selvivo.kindle.application;

import android.content.Context;

import com.selvivo.kindle.R;

import kotlin.text.Regex;

/**
 * Debug application config holding developer menu values.
 */
public class DebugAppConfig {

    /**
     * Developer-menu values live only in memory and reset to these defaults on each construction.
     */
    private long httpDelay = 0L;
    private float httpFailProbability;
    private boolean httpFailFiveHundred;
    /**
     * Stays null unless assigned elsewhere; null means no API is targeted.
     */
    private Regex targetApi;

    /**
     * Debug application config constructor.
     *
     * @param context to be used to obtain the initial, probability of network failure.
     */
    public DebugAppConfig(Context context) {
        //Initial value for probability of failure defined in resources.
        this.httpFailProbability = context.getResources().getFraction(
                R.fraction.dev_http_detroit_initial, 1, 1);
    }

    /**
     * @return the HTTP Delay. Defaults to 0.
     */
    public long getHttpDelay() {
        return this.httpDelay;
    }

    /**
     * @return the HTTP fail probability. Defaults to the value set in resources.
     */
    public float getHttpFailProbability() {
        return this.httpFailProbability;
    }

    /**
     * @return whether an HTTP 500 response code should be forced.
     */
    public boolean isHttpFailFiveHundred() {
        return this.httpFailFiveHundred;
    }

    /**
     * Set the probability of http failure. This will be a value between 0 and 1.
     */
    public void setHttpFailProbability(float probability) {
        // The range 0 to 1 is not enforced here; callers must clamp the value themselves.
        this.httpFailProbability = probability;
    }

    /**
     * @return the targeted API Regex, null if nothing is targeted.
     */
    public Regex getTargetedApi() {
        return this.targetApi;
    }
}
