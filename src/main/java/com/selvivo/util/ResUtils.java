/*
 * Static shortcuts to the application's Resources and Context through the MyApplication singleton,
 * so callers without a Context can read strings, plurals, integers, drawables, colors and
 * dimensions. Only getStringByResIdAndLocale takes a Context, which it uses to build a copy
 * localized to the requested locale.
 */
package com.selvivo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selvivo.kindle.application.MyApplication;

import java.util.Locale;

public abstract class ResUtils {

    public static Context getApplicationContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    public static Resources getResources() {
        return MyApplication.getInstance().getResources();
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static String getStringByResId(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Format arguments fill the string's placeholders by String.format rules; the one-argument
     * overload above returns the text unformatted.
     */
    public static String getStringByResId(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static String getStringByResIdAndLocale(int resId, Locale locale, Context context) {
        Configuration myConfig = context.getResources().getConfiguration();
        // The configuration is copied so that setting the locale leaves the given context's own
        // resources unchanged.
        Configuration configuration = new Configuration(myConfig);
        configuration.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(configuration);
        return localizedContext.getResources().getString(resId);
    }

    public static int getInteger(int resId) {
        return getResources().getInteger(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * Returns the truncated offset rather than the rounded pixel size.
     */
    public static int getDimenPixelOffset(int id) {
        // E.g. 10.7 px gives 10 here, where getDimensionPixelSize would round it to 11.
        return getResources().getDimensionPixelOffset(id);
    }
}
