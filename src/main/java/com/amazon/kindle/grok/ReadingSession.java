/*
 * Serializable resource for one reading session: its own URI, book, work and profile URIs, and
 * partial start and end dates. ReadDate holds a year with optional month and day, read from and
 * written as dash-separated strings and compared field by field. State lists three session states.
 */
package com.amazon.kindle.grok;

import java.io.Serializable;

public interface ReadingSession extends GrokResource, Serializable {
    public static class ReadDate implements Serializable {

        /**
         * Reads fixed positions: year from characters 0-3, month from 5-6 and day from 8-9. A
         * 4-character string sets only the year, and a 7-character string sets year and month.
         * Lengths 5-6 or 8-9 throw StringIndexOutOfBoundsException, non-digits throw
         * NumberFormatException, and null leaves all three fields null.
         */
        public ReadDate(String dateString) {
            if (dateString != null) {
                year = Integer.parseInt(dateString.substring(0, 4));
                if (dateString.length() > 4) {
                    month = Integer.parseInt(dateString.substring(5, 7));
                    if (dateString.length() > 7) {
                        day = Integer.parseInt(dateString.substring(8, 10));
                    }
                }
            }
        }

        public ReadDate(Integer year, Integer month, Integer day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Integer getDay() {
            return day;
        }

        public Integer getMonth() {
            return month;
        }

        public Integer getYear() {
            return year;
        }

        public void setDay(Integer day) {
            this.day = day;
        }

        public void setMonth(Integer month) {
            this.month = month;
        }

        public void setYear(Integer year) {
            this.year = year;
        }

        /**
         * No zero padding: year Y, month 3 and day 7 print as Y-3-7. A null year gives null even
         * when month or day are set.
         */
        public String toDateString() {
            if (year == null) {
                return null;
            }
            if (month == null) {
                return year.toString();
            }
            if (day == null) {
                return year + "-" + month;
            } else {
                return year + "-" + month + "-" + day;
            }
        }

        /**
         * Integers are immutable, so sharing them keeps the copy independent.
         */
        public ReadDate copy() {
            return new ReadDate(year, month, day);
        }

        /**
         * Compares year, then month, then day, deciding only at the first level where both values
         * are non-null and differ. With equal years, months 5 and 3 give true. With one month
         * null, days 9 and 2 give true. A null argument or no deciding level gives false.
         */
        public boolean isAfter(ReadDate another) {
            if (another == null) {
                return false;
            }
            if (year != null && another.year != null && !year.equals(another.year)) {
                return year.intValue() > another.year.intValue();
            }
            if (month != null && another.month != null && !month.equals(another.month)) {
                return month.intValue() > another.month.intValue();
            }
            if (day != null && another.day != null && !day.equals(another.day)) {
                return day.intValue() > another.day.intValue();
            } else {
                return false;
            }
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof ReadDate)) {
                return false;
            } else {
                ReadDate rd = (ReadDate) obj;
                return isEqualValue(getYear(), rd.getYear()) && isEqualValue(getMonth(), rd.getMonth())
                        && isEqualValue(getDay(), rd.getDay());
            }
        }

        /**
         * Both null counts as equal and one null as unequal; otherwise int values are compared, so
         * separate Integer objects with the same value match.
         */
        private boolean isEqualValue(Integer a, Integer b) {
            if (a == null && b != null || a != null && b == null) {
                return false;
            } else {
                return a == null && b == null || a.intValue() == b.intValue();
            }
        }

        private Integer year;
        private Integer month;
        private Integer day;
    }

    public static enum State {
        READING, COMPLETED, UNKNOWN
    }

    public String getUri();

    public String getBookUri();

    public String getWorkUri();

    public String getProfileUri();

    public ReadDate getStartedAt();

    public ReadDate getEndedAt();

    public String toJsonString();
}
