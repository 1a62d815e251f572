/*
 * Reports whether the process runs under test by reading a boolean from the application's default
 * shared preferences, and caches the answer after the first successful read. It also writes debug
 * messages to the Android log under a fixed tag.
 */
package com.amazon.weblab.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;

public abstract class TestUtils
{
    private volatile static Boolean isUnderTestCached = null;
    /**
     * This will indicate if the calling process is under test or not.
     */
    public static boolean isUnderTest()
    {
        // If the context lookup throws, false is returned without caching, so later calls try the
        // lookup again.
        if (isUnderTestCached == null)
        {
            Context applicationContext;
            try
            {
                applicationContext = ApplicationContextHolder.getApplicationContext();
            }
            catch (IllegalStateException e)
            {
                // we're not under tests
                return false;
            }
            
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(applicationContext);
            isUnderTestCached = prefs.getBoolean("com.amazon.mobile.weblab.test.isTest", false);
            
        }
        return isUnderTestCached;
    }
    
    public static void logDebugForAutomation(String msg) {
        Log.d("MWAC", msg);
    }
}
