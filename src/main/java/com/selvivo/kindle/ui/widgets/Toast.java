/*
 * Static facade that shows a message either as a platform toast or, when accessibility is enabled,
 * as an alert dialog through AccessibilityUtils. Every show overload funnels into the
 * four-argument form. Resource ids are resolved with context.getString, the duration defaults to
 * LENGTH_LONG, and the callback defaults to null. The duration is used only on the toast path and
 * the callback only on the dialog path.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;

import com.selvivo.kindle.utils.AccessibilityUtils;

/**
 * Wraps the Android Toast class and also provides support for TalkBack.  This class
 * also mimics the Android class.
 *
 * When accessibility is not enabled, this will simply forward all calls to
 * {@link android.widget.Toast}.  When accessibility is enabled an alert
 * dialog is shown instead.
 *
 */
public final class Toast {
    private Toast() {
        // static methods only
    }

    /**
     * These mirror the platform constants, so values passed here go unchanged to
     * android.widget.Toast.
     */
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    /**
     * Show a text toast message.  If the message does not fit on one line, the message will
     * appear partially offscreen.
     *
     * Always displays for LENGTH_LONG.
     *
     * @param context
     * @param resId Resource of the text to display.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId), LENGTH_LONG);
    }

    /**
     * Show a text toast message.  If the message does not fit on one line, the message will
     * appear partially offscreen.
     *
     * Always displays for LENGTH_LONG.
     *
     * @param context
     * @param text The text to display.
     */
    public static void show(Context context, String text) {
        show(context, text, LENGTH_LONG);
    }

    /**
     * Show a text toast message.  If the message does not fit on one line, the message will
     * appear partially offscreen.
     *
     * @param context
     * @param resId Resource of the text to display.
     * @param duration LENGTH_SHORT or LENGTH_LONG
     */
    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    /**
     * Show a text toast message.
     *
     * @param context
     * @param text The text to display.
     * @param duration LENGTH_SHORT or LENGTH_LONG
     */
    public static void show(Context context, String text, int duration) {
        show(context, text, duration, null);
    }

    /**
     * Show a text toast message. If the message does not fit on one line, the toast will appear
     * partially offscreen.  When accessibility is enabled, a simple dialog is shown instead.
     *
     * @param context Activity or other context
     * @param text The text to display.
     * @param duration LENGTH_SHORT or LENGTH_LONG, only used when accessibility is disabled.
     * @param callback Callback passed to the dialog.  Or null to do nothing.
     */
    public static void show(Context context, String text, int duration, AccessibilityUtils.Callback callback) {
        // Accessibility is checked on every call, so a change to that setting applies to the next
        // message.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            showSimpleDialog(context, text, callback);
        } else {
            showToast(context, text, duration);
        }
    }

    private static void showToast(Context context, String text, int duration) {
        // The application context is passed to makeText, so the toast does not keep the caller's
        // context.
        android.widget.Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    private static void showSimpleDialog(Context context, String text) {
        showSimpleDialog(context, text, null);
    }

    /**
     * The dialog path uses the caller's context as given, unlike the toast path.
     */
    private static void showSimpleDialog(Context context, String text, AccessibilityUtils.Callback callback) {
        AccessibilityUtils.alert(context, text, callback);
    }
}
