/*
 * Static text helpers: plural-aware rating and review counts read from resources, stats strings
 * that insert those counts into a formatted resource, and null-tolerant join, emptiness and
 * trimming checks.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.res.Resources;

import com.selvivo.kindle.R;

import java.util.Iterator;
import java.util.List;

/**
 * Formatters that are used throughout the application.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /*
     * The following are all the plural string accessors.
     */

    public static String suffixedRatingCount(Context context, int rateCount) {
        // The count is both the plural quantity and the format argument, so it picks the word form
        // and also appears in the text.
        return context.getResources().getQuantityString(
                R.plurals.ratings, rateCount, rateCount
        );
    }

    public static String suffixedReviewCount(Context context, int reviewCount) {
        return context.getResources().getQuantityString(
                R.plurals.reviews, reviewCount, reviewCount
        );
    }

    /**
     * Fetches a localized plural-aware stats string.
     *
     * @return Localized string that contains a rating, a number of rateCount, and a number of reviews.
     */
    public static String getStatsString(
            Context context, int resourceId, float rating, int rateCount, int reviewCount
    ) {
        Resources res = context.getResources();
        String suffixedRateCount = suffixedRatingCount(context, rateCount);
        String suffixedReviewCount = suffixedReviewCount(context, reviewCount);
        // The rating float and the two plural phrases are passed as format arguments in that
        // order, so the resource's placeholders must follow the same order.
        return res.getString(resourceId, rating, suffixedRateCount, suffixedReviewCount);
    }

    /**
     * Fetches a localized plural-aware stats string.
     *
     * @return Localized string that contains a rating, and a number of rateCount.
     */
    public static String getStatsString(Context context, int resourceId, float rating, int rateCount) {
        Resources res = context.getResources();
        String suffixedRateCount = suffixedRatingCount(context, rateCount);
        return res.getString(resourceId, rating, suffixedRateCount);
    }

    public static String join(String sep, List<String> list) {
        StringBuilder result = new StringBuilder();
        final Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            final String val = iter.next();
            result.append(val);
            if (iter.hasNext()) {
                result.append(sep);
            }
        }
        // Joining ["a", "b"] with ", " gives "a, b"; an empty list, or one whose parts and
        // separators add up to nothing, returns null instead of an empty string. A null list
        // throws.
        return result.length() == 0 ? null : result.toString();
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isBlank(String str) {
        // trim removes leading and trailing characters up to and including the space character, so
        // a string of only spaces and tabs counts as blank.
        return ((str == null) || (str.length() == 0) || (str.trim().length() == 0));
    }

    public static String trimOrNullForBlank(String str) {
        if ((str == null) || (str.length() == 0)) {
            return null;
        }
        
        String trimmed = str.trim();
        // "  x " becomes "x"; input made only of whitespace returns null, the same as null or
        // empty input.
        return (trimmed.length() == 0) ? null : trimmed;
    }

}
