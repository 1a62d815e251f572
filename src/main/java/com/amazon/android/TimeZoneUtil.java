/*
 * Treats the device clock as never set when it reads earlier than 30 days after the Unix epoch,
 * comparing millisecond values.
 */
package com.amazon.android;

import java.util.Date;

/**
 * <p>
 * TimeZoneUtil
 * </p>
 * <p>
 * A simple tool to tell if application clock has ever been set
 * </p>
 *
 */
public class TimeZoneUtil {

    /**
     * Check if device date is the set one
     *
     * @return true if the date is an earlier one
     */
    public static boolean clockNotSet(){
        // 30 days after the epoch
        Date toCompare = new Date(30L * 24L * 60L * 60L * 1000L);
        Date deviceTime = new Date();

        // The threshold is 30*24*60*60*1000 = 2,592,000,000 ms, which exceeds the int range, so
        // the long literals above are needed to get the right value.
        return deviceTime.getTime() < toCompare.getTime();
    }
}
