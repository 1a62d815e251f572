package com.selvivo.util;

import com.amazon.kindle.grok.ReadingSession;
import com.selvivo.kindle.R;

import java.text.DateFormatSymbols;

public abstract class ReadDateUtils {

    public static String readDateToString(ReadingSession.ReadDate date) {
        // Each missing part drops the parts below it: no year gives "", no month gives just the
        // year, no day gives month and year.
        if (date.getYear() == null) {
            return "";
        }
        if (date.getMonth() == null) {
            return date.getYear().toString();
        }
        if (date.getDay() == null) {
            return ResUtils.getStringByResId(R.string.read_date_month_year, monthToString(date.getMonth()), date.getYear().toString());
        }
        return ResUtils.getStringByResId(R.string.read_date_full, monthToString(date.getMonth()), date.getDay().toString(), date.getYear().toString());
    }

    /**
     * Uses default locale to abbreviate full month names to be 3 characters.
     * @throws IndexOutOfBoundsException
     * @param month [1-12]
     * @return abbreviated month name
     */
    public static String monthToString(int month){
        final DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
        // Month is 1-based; 0 or 13 throws ArrayIndexOutOfBoundsException.
        final String fullMonth = dateFormatSymbols.getMonths()[month-1];
        // The month name could be short/shorter already, don't truncate past the string length
        return fullMonth.substring(0, Math.min(3, fullMonth.length()));
    }
}
