/*
 * Static text helpers: plural-aware rating and review counts read from resources, stats strings
 * that insert those counts into a formatted resource, and null-tolerant join, emptiness and
 * trimming checks.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.res.Resources;

import com.selvivo.kindle.R;

import com.selvivo.util.ResUtils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The page name with a first- or third-person suffix, e.g. "Friends_FirstPerson". */
    public static String suffixFirstOrThirdPerson(String name, boolean isFirstPerson) {
        return name + (isFirstPerson ? "_FirstPerson" : "_ThirdPerson");
    }

    /** Runs of white space become one space, and the ends are trimmed; null stays null. */
    public static String replaceSpacesAndTrim(String str) {
        return str == null ? null : str.replaceAll("[\\s\\u00A0]+", " ").trim();
    }

    /** Typographic apostrophes become the plain one, so searches match either. */
    public static String replaceApostrophe(String str) {
        return str == null ? null : str.replace('\u2019', '\'').replace('\u2018', '\'');
    }

    /** The text, or the given string resource when the text is null or empty. */
    public static String getStringOrDefaultIfEmpty(String str, int defaultResId) {
        return isNullOrEmpty(str) ? ResUtils.getStringByResId(defaultResId) : str;
    }

    /** The spoken form of a progress text such as "45%". */
    public static String getChallengeProgressString(String progressText) {
        return progressText == null ? null : progressText.replace("%", " percent");
    }

    /** The numeric book id in a book web URL such as ".../book/show/123-title". */
    public static String getBookId(String bookWebUrl) {
        return getIdFromWebUrl(bookWebUrl);
    }

    /** The numeric profile id in a profile web URL such as ".../user/show/123-name". */
    public static String getProfileId(String profileWebUrl) {
        return getIdFromWebUrl(profileWebUrl);
    }

    private static final Pattern WEB_URL_ID = Pattern.compile("/(\\d+)[^/]*/?$");

    private static String getIdFromWebUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = WEB_URL_ID.matcher(url.split("[?#]")[0]);
        return matcher.find() ? matcher.group(1) : null;
    }
}
