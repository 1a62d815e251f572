package com.amazon.kindle.apps.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public abstract class DateTimeUtils {

    public static Date convertToIso8601TimeFormat(String timeStamp) {
        // Joda parses ISO 8601 text here and throws IllegalArgumentException on malformed input,
        // so a null timeStamp yields the current time.
        DateTime dt = new DateTime(timeStamp);
        return dt.toDate();
    }

    /**
     * Parse the timeStamp string according to the given format.
     *
     * @param timeStamp
     * @param format
     * @return the date derived from the timeStamp string according to the given format,
     *         or null if the timeStamp is blank.
     * @throws IllegalArgumentException if the timeStamp does not match the format
     */
    public static Date parseDate(String timeStamp, DateFormat format) {
        if (StringUtils.isBlank(timeStamp)) {
            return null;
        }
        Date dateTime = null;
        try {
            dateTime = format.parse(timeStamp);
        } catch (ParseException e) {
            // The ParseException is not kept as the cause, so its error offset is lost.
            throw new IllegalArgumentException("Incorrect date format: " + timeStamp);
        }
        return dateTime;
    }

    /**
     * Date format used when parsing the
     * monolith timestamps
     */
    public static final DateFormat MONOLITH_DATE_FORMAT = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);
    
}
