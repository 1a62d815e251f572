/*
 * Formats dates for display and parses server timestamps. The display helpers use the platform
 * date formatters. Parsing tries an ISO 8601 pattern and then an RFC 1123 pattern in turn. A small
 * builder creates calendars set only to the fields it was given.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {

  private static Log LOG = new Log("GR." + DateUtils.class.getSimpleName());

  public static String formatDate(Date date, Context resources) {
    return android.text.format.DateUtils.formatDateTime(resources, date.getTime(),
        android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
  }

  public static String getMonth(Date date) {
    return android.text.format.DateFormat.format("MMMM", date).toString();
  }

  /**
   * A null date clears both the text and the content description, so the view shows nothing
   * instead of keeping earlier text.
   */
  public static void setTimestamp(TextView textView, Date date) {
    GoodDateFormat.FormattedDate timeString = getTimestamp(textView.getContext(), date);

    if (timeString != null) {
      textView.setText(timeString.getDate());
      textView.setContentDescription(timeString.getDateForAccessibility());
    } else {
      textView.setText(null);
      textView.setContentDescription(null);
    }
  }

  public static GoodDateFormat.FormattedDate getTimestamp(Context context, Date date) {
    if (date != null) {
      return GoodDateFormat.format(context, date, true);
    } else {
      return null;
    }
  }

  /**
   * The pattern writes the zone as a numeric offset such as +0000. getCurrentTimestamp also uses
   * it, so the timestamps it produces parse back through parseDate.
   */
  public static final DateFormat ISO_8601_COMBINED_DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
  private static final DateFormat RFC1123_FORMAT =
      new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
  private static final DateFormat[] DEFAULT_FORMATS =
      new DateFormat[] { ISO_8601_COMBINED_DATE_FORMAT, RFC1123_FORMAT };

  public static Date parseDate(String timestamp) {
    // find the correct format and return
    if (TextUtils.isEmpty(timestamp)) return null;

    // Formats are tried in order and the first that parses wins. DateFormat.parse may stop before
    // the end of the string, so trailing text after a valid prefix is ignored.
    for (DateFormat df : DEFAULT_FORMATS) {
      try {
        return df.parse(timestamp);
      } catch (ParseException e) {
        continue;
      }
    }

    LOG.e(DataClassification.NONE, false, "Failed to parse timestamp " + timestamp);
    return null;
  }

  public static String getCurrentTimestamp() {
    return ISO_8601_COMBINED_DATE_FORMAT.format(new Date());
  }

  public static final class CalendarBuilder {

    /**
     * The year defaults to 0, and -1 marks month and day as unset. The month is zero-based, as in
     * Calendar.
     */
    private int mYear = 0;
    private int mMonth = -1;
    private int mDay = -1;

    public Calendar build() {
      Calendar calendar = Calendar.getInstance();
      // clear() drops the current time, so unset fields fall back to their defaults. With only
      // setYear called, the result is midnight on the first day of January of that year.
      calendar.clear();
      calendar.set(Calendar.YEAR, mYear);
      if (mMonth > -1) {
        calendar.set(Calendar.MONTH, mMonth);
      }
      if (mDay > -1) {
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
      }
      return calendar;
    }

    public CalendarBuilder setYear(int year) {
      mYear = year;
      return this;
    }

    public CalendarBuilder setMonth(int month) {
      mMonth = month;
      return this;
    }

     public CalendarBuilder setDay(int day) {
      mDay = day;
      return this;
    }
  }
}
