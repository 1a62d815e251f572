/*
 * Formats a date into a display string and an accessibility string, preferring relative or short
 * forms for dates near the current time. format tries the TimeFrameFormat constants in declaration
 * order and returns the first non-null result, so the order JUST_NOW, WITHIN_THREE_HOURS, TODAY,
 * WITHIN_SIX_DAYS, THIS_YEAR, OTHER decides which rule wins. The DateFormat fields and the lazily
 * created SimpleDateFormat fields are static and shared. Acting as a BroadcastReceiver, onReceive
 * rebuilds them, so later calls use the current default locale. Some pattern strings come from
 * resources, and their formatted output is then used as a template for the short time.
 */
package com.selvivo.kindle.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.ibm.icu.text.DurationFormat;
import com.ibm.icu.util.ULocale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Creates friendly date references if possible.
 */
public final class GoodDateFormat extends BroadcastReceiver {

    private static final long ONE_MINUTE_MS = 1000 * 60;
    private static final long ONE_HOUR_MS = 1000 * 60 * 60;
    /**
     * The products are computed in int and widened afterwards. The largest, 86,400,000, fits well
     * within the int range.
     */
    private static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;

    private static final Log LOG = new Log("GR.GoodDateFormat");

    /**
     * Built once from the default locale when the class loads, and replaced by onReceive.
     */
    private static DateFormat standardDateFormatTimeShort = DateFormat.getTimeInstance(DateFormat.SHORT);
    private static DateFormat standardDateFormatDateMediumTimeShort = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    private static DateFormat standardDateFormatDateLongTimeShort = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
    /**
     * Points at the same instance as the medium-date field. onReceive reassigns both so they stay
     * aligned.
     */
    private static DateFormat defaultDateFormat = standardDateFormatDateMediumTimeShort;

    /**
     * Simple, no-data bean to return results.
     */
    public static class FormattedDate {
        private String date;
        private String dateForAccessibility;

        public FormattedDate(String date, String dateForAccessibility) {
            this.date = date;
            this.dateForAccessibility = dateForAccessibility;
        }

        /**
         * @return The date for display.
         */
        public String getDate() {
            return date;
        }

        /**
         * @return The date used if accessibility is enabled.
         */
        public String getDateForAccessibility() {
            return dateForAccessibility;
        }
    }

    /**
     * With shouldFormatDate false, the time-frame rules are bypassed and the result is date only:
     * medium style for display and long style for accessibility. A null date gives null.
     */
    public static FormattedDate format(Context context, Date date, boolean shouldFormatDate) {
        if (date == null) {
            return null;
        }
        if (shouldFormatDate) {
            return format(context, date);
        }
        // Fresh instances from the current default locale are used here, not the cached static
        // fields.
        String dateFormatted = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        String dateFormattedForAccessibility = DateFormat.getDateInstance(DateFormat.LONG).format(date);
        return new FormattedDate(dateFormatted, dateFormattedForAccessibility);
    }

    public static FormattedDate format(Context context, Date date) {
        if (date == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // A past date gives a negative value. For example, a date five minutes ago gives -300,000.
        long elapsedMs = date.getTime() - now;
        for (TimeFrameFormat timeFrameFormat : TimeFrameFormat.values()) {
            // The first constant that returns non-null wins, so reordering the enum changes the
            // output.
            FormattedDate formattedDate = timeFrameFormat.formatIfMatch(context, now, date, elapsedMs);
            if (formattedDate != null) {
                return formattedDate;
            }
        }
        LOG.w(DataClassification.NONE, false, "No format for elapsedMs=%d", elapsedMs);
        String dateFormatted = defaultDateFormat.format(date);
        String dateFormattedForAccessibility = standardDateFormatDateLongTimeShort.format(date);
        return new FormattedDate(dateFormatted, dateFormattedForAccessibility);
    }

    private static String formatIcu(long elapsedMs) {
        // Creates a new ICU DurationFormat for the default locale on each call. Any exception from
        // getInstance is logged and leads to null, which tells the caller to fall back.
        DurationFormat icuDuration = null;
        try {
            icuDuration = DurationFormat.getInstance(ULocale.forLocale(Locale.getDefault()));
        } catch (Exception e) {
            LOG.d(DataClassification.NONE, false, "Duration exception for locale=%s", Locale.getDefault());
        }
        if (null != icuDuration) {
            return icuDuration.formatDurationFromNow(elapsedMs);
        } else {
            return null;
        }
    }

    /**
     * Returning null means "not my range" and lets format move on to the next constant.
     */
    private interface TimeFrameFormatter {
        FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs);
    }

    private enum TimeFrameFormat implements TimeFrameFormatter {
        JUST_NOW(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs) {
                // Matches within one minute on either side. For example, 59,999 ms ago matches,
                // while exactly 60,000 ms does not.
                if (Math.abs(elapsedMs) >= ONE_MINUTE_MS) {
                    return null;
                }
                String justNow = context.getString(R.string.just_now);
                return new FormattedDate(justNow, justNow);
            }
        }),

        WITHIN_THREE_HOURS(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs) {
                // Matches up to exactly three hours (10,800,000 ms) in either direction,
                // inclusive, because this check uses > where JUST_NOW uses >=.
                if (Math.abs(elapsedMs) > ONE_HOUR_MS * 3) {
                    return null;
                }
                /*
                 * if we can get ICU to handle negative durations (i.e. past times) then we can remove the if check above and
                 * make this a standard ICU range type check [0,3]
                 */
                String formatIcu = formatIcu(elapsedMs);
                // When ICU gives nothing, the short clock time is shown instead.
                if (null != formatIcu) {
                    return new FormattedDate(formatIcu, formatIcu);
                } else {
                    /*
                     * could not get formatted string from ICU for some reason so default to decent readable format
                     */
                    String timeString = standardDateFormatTimeShort.format(date);
                    return new FormattedDate(timeString, timeString);
                }
            }
        }),

        TODAY(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long nowTime, Date date, long elapsedMs) {
                // Compares calendar day, month and year in the default time zone. Because it runs
                // only after the three-hour rule fails, an 8:00 event viewed at 15:00 the same day
                // shows just the time.
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(nowTime);

                Calendar nowDate = Calendar.getInstance();
                nowDate.setTime(date);

                // nowDate holds the date being formatted, not the current one.
                if (now.get(Calendar.DAY_OF_MONTH) == nowDate.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH)
                        && now.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)) {

                    String timeString = standardDateFormatTimeShort.format(date);
                    return new FormattedDate(timeString, timeString);
                } else {
                    return null;
                }
            }
        }),

        WITHIN_SIX_DAYS(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs) {
                // Matches only strictly under six days, 518,400,000 ms, on either side.
                if (Math.abs(elapsedMs) >= ONE_DAY_MS * 6) {
                    return null;
                }
                String time = standardDateFormatTimeShort.format(date);
                // A new instance is built per call from the resource pattern. Its output then
                // serves as the String.format template, so the time is inserted only if that
                // output contains a format specifier.
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.time_format_within_six_days));
                String formattedDate = format.format(date);
                formattedDate = String.format(formattedDate, time);
                // The accessibility text uses the cached accessibility pattern and the same
                // two-step fill with the time.
                String formattedDateForAccessibility = getWithinSixDaysDateFormat(context).format(date);
                formattedDateForAccessibility = String.format(formattedDateForAccessibility, time);
                return new FormattedDate(formattedDate, formattedDateForAccessibility);
            }
        }),

        THIS_YEAR(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long nowTime, Date date, long elapsedMs) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(nowTime);
                Calendar nowDate = Calendar.getInstance();
                nowDate.setTime(date);
                // Matches any remaining date in the same calendar year, future ones included.
                if (now.get(Calendar.YEAR) != nowDate.get(Calendar.YEAR)) {
                    return null;
                }
                /*
                 * we don't really need ICU for time format as it is always in this format
                 */
                String time = standardDateFormatTimeShort.format(date);
                /*
                 * some languages might display date in a different order we need to get the format string from the raw store
                 * resources and not grab the string with the actual date in it TODO
                 */
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.time_format_this_year));
                String formattedDate = format.format(date);
                formattedDate = String.format(formattedDate, time);

                // Same two-step fill as the display text, using the cached accessibility pattern.
                String formattedDateForAccessibility = getThisYearDateFormat(context).format(date);
                formattedDateForAccessibility = String.format(formattedDateForAccessibility, time);
                return new FormattedDate(formattedDate, formattedDateForAccessibility);
            }
        }),

        /**
         * Lowest denominator formatter...Will never return null.
         */
        OTHER(new TimeFrameFormatter() {

            @Override
            public FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs) {
                // Has no range check, so it always matches. It is the catch-all and must stay
                // last.
                String formattedDate = standardDateFormatDateMediumTimeShort.format(date);
                String formattedDateForAccessibility = standardDateFormatDateLongTimeShort.format(date);
                return new FormattedDate(formattedDate, formattedDateForAccessibility);
            }
        });

        /**
         * Each constant forwards to its own anonymous formatter, so every rule lives beside its
         * constant.
         */
        private final TimeFrameFormatter timeFrameFormatter;

        private TimeFrameFormat(TimeFrameFormatter timeFrameFormatter) {
            this.timeFrameFormatter = timeFrameFormatter;
        }

        @Override
        public FormattedDate formatIfMatch(Context context, long now, Date date, long elapsedMs) {
            return timeFrameFormatter.formatIfMatch(context, now, date, elapsedMs);
        }
    }

    /**
     * Simple SDF instances for formatting dates to a readable format. Lazy-loaded.
     */
    private static SimpleDateFormat withinSixDaysDateFormat;
    /**
     * Stays null until first needed, and onReceive resets it. The pattern is fixed at creation, so
     * these instances keep the locale and resources of the Context used then.
     */
    private static SimpleDateFormat thisYearDateFormat;

    /**
     * Gets the SimpleDateFormat for the within six days accessibility date.
     * 
     * @param context The context.
     */
    private static SimpleDateFormat getWithinSixDaysDateFormat(Context context) {
        // Built once, from the string resource of the first context passed in.
        if (withinSixDaysDateFormat == null) {
            withinSixDaysDateFormat = new SimpleDateFormat(context.getString(R.string.time_format_within_six_days_accessibility));
        }
        return withinSixDaysDateFormat;
    }

    /**
     * Gets the SimpleDateFormat for the this year accessibility date.
     * 
     * @param context The context.
     */
    private static SimpleDateFormat getThisYearDateFormat(Context context) {
        if (thisYearDateFormat == null) {
            thisYearDateFormat = new SimpleDateFormat(context.getString(R.string.time_format_this_year_accessibility));
        }
        return thisYearDateFormat;
    }

    /**
     * @param context A Context, used as part of the BroadcastReceiver contract.
     * @param intent An Intent, used as part of the BroadcastReceiver contract.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * The default locale or calendar may have changed. Use updated ones.
         */
        standardDateFormatTimeShort = DateFormat.getTimeInstance(DateFormat.SHORT);
        // These rebuild from the current default locale. The default field is reassigned so it no
        // longer points at the old medium-date instance.
        standardDateFormatDateMediumTimeShort = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        standardDateFormatDateLongTimeShort = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        defaultDateFormat = standardDateFormatDateMediumTimeShort;

        // Set this to null so it creates a new format instance to adapt.
        withinSixDaysDateFormat = null;
        // Recreated right away with this context, instead of waiting for the next format call.
        getWithinSixDaysDateFormat(context);

        // Set this to null so it creates a new format instance to adapt.
        thisYearDateFormat = null;
        // Same reset-and-recreate step for the this-year accessibility pattern.
        getThisYearDateFormat(context);
    }
}
