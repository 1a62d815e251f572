/*
 * Static helpers for Android screens: typed view lookup with text and visibility changes, resource
 * string formatting with plural and HTML handling, span building, keyboard and focus control,
 * dialogs and popup positioning. Most view helpers find a view by id in an Activity or parent
 * View, cast it to the caller's type without a check, change it and return it, so calls can be
 * chained. replaceTokensWithSpans works in two passes: it substitutes tokens while recording where
 * each value lands, then passes those ranges to applySpans and applySpanToLocations. No helper
 * keeps state between calls.
 */
package com.selvivo.kindle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.security.DataClassification;
import com.google.android.material.snackbar.Snackbar;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.DismissablePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiUtils {

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result, not here.
     */
    public static <T extends View> T findViewById(Activity activity, int viewResourceId) {
        return (T)activity.findViewById(viewResourceId);
    }

    public static <T extends View> T findViewById(View parent, int viewResourceId) {
        return (T)parent.findViewById(viewResourceId);
    }

    /**
     * The id must exist under the parent, because the returned view is used at once and a null
     * lookup would throw NullPointerException.
     */
    public static <T extends View> T makeVisible(View parent, int viewResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends View> T makeVisible(Activity parent, int viewResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends View> T makeGone(View parent, int viewResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setVisibility(View.GONE);
        return view;
    }

    public static <T extends View> T makeGone(Activity parent, int viewResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * A null text hides the view with GONE, so it takes no layout space; any non-null text, even
     * an empty one, makes the view visible.
     */
    public static <T extends TextView> T setTextAndVisibility(T view, CharSequence text) {
        view.setText(text);
        view.setVisibility((text == null) ? View.GONE : View.VISIBLE);
        return view;
    }
    
    /**
     * Only resource ids above zero count as present; zero or a negative id clears the text and
     * hides the view, so callers can pass 0 to mean no string.
     */
    public static <T extends TextView> T setTextAndVisibility(T view, int stringResourceId) {
        if (stringResourceId > 0) {
            view.setText(stringResourceId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setText(null);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * This lookup version applies the same null rule: null text gives GONE and anything else gives
     * VISIBLE.
     */
    public static <T extends TextView> T setTextAndVisibility(View parent, int viewResourceId,
                                                              CharSequence text) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text);
        view.setVisibility((text == null) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Unlike setTextAndVisibility, the setTextAndVisible variants always make the view visible,
     * even when the text is null.
     */
    public static <T extends TextView> T setTextAndVisible(Activity parent, int viewResourceId,
                                                           CharSequence text) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends TextView> T setTextAndVisible(View parent, int viewResourceId,
                                                           CharSequence text) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends TextView> T setTextAndVisible(Activity parent, int viewResourceId,
                                                           int stringResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(stringResourceId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends TextView> T setTextAndVisible(View parent, int viewResourceId,
                                                           int stringResourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(stringResourceId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * The format arguments fill the resource string through Resources.getString before it is set,
     * so the view gets plain String text.
     */
    public static <T extends TextView> T setTextAndVisible(Activity parent, int viewResourceId,
                                                           int stringResourceId,
                                                           Object... formatStrings) {
        T view = (T)parent.findViewById(viewResourceId);
        String text = parent.getResources().getString(stringResourceId, formatStrings);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * The BufferType lets the caller ask for editable or spannable text storage, so spans can be
     * changed after setting.
     */
    public static <T extends TextView> T setTextAndVisible(Activity parent, int viewResourceId,
                                                           CharSequence text,
                                                           TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text, type);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static <T extends TextView> T setTextAndVisible(View parent, int viewResourceId,
                                                           CharSequence text,
                                                           TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text, type);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * The setText variants change only the text and leave visibility as it was.
     */
    public static <T extends TextView> T setText(Activity parent, int viewResourceId,
                                                 CharSequence text) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text);
        return view;
    }

    /**
     * The resource string is formatted with the varargs before it is set, as in the matching
     * setTextAndVisible overload.
     */
    public static <T extends TextView> T setText(Activity parent, int viewResourceId,
                                                 int stringResourceId, Object... formatStrings) {
        T view = (T)parent.findViewById(viewResourceId);
        String text = parent.getResources().getString(stringResourceId, formatStrings);
        view.setText(text);
        return view;
    }

    public static <T extends TextView> T setText(Activity parent, int viewResourceId,
                                                 CharSequence text,
                                                 TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text, type);
        return view;
    }

    public static <T extends TextView> T setText(Activity parent, int viewResourceId,
                                                 int resourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(resourceId);
        return view;
    }

    public static <T extends TextView> T setText(Activity parent, int viewResourceId,
                                                 int resourceId, TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(resourceId, type);
        return view;
    }

    public static <T extends TextView> T setText(View parent, int viewResourceId,
                                                 CharSequence text) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text);
        return view;
    }

    public static <T extends TextView> T setText(View parent, int viewResourceId,
                                                 int stringResourceId, Object... formatStrings) {
        T view = (T)parent.findViewById(viewResourceId);
        String text = parent.getResources().getString(stringResourceId, formatStrings);
        view.setText(text);
        return view;
    }

    public static <T extends TextView> T setText(View parent, int viewResourceId,
                                                 CharSequence text,
                                                 TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(text, type);
        return view;
    }

    public static <T extends TextView> T setText(View parent, int viewResourceId,
                                                 int resourceId) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(resourceId);
        return view;
    }

    public static <T extends TextView> T setText(View parent, int viewResourceId,
                                                 int resourceId, TextView.BufferType type) {
        T view = (T)parent.findViewById(viewResourceId);
        view.setText(resourceId, type);
        return view;
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding, so the four sides are read first and written back afterwards.
     */
    public static void setBackgroundRetainPadding(View view, int resId) {
        int oldLeft = view.getPaddingLeft();
        int oldTop = view.getPaddingTop();
        int oldRight = view.getPaddingRight();
        int oldBottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(oldLeft, oldTop, oldRight, oldBottom);
    }
    
    /**
     * Lets one quantity use its own string instead of the plural rules; with exceptionNum 0 and
     * quantity 0 the exception resource is formatted, and with quantity 3 the plural for 3 is
     * used. The same args feed both branches.
     */
    public static CharSequence getQuantityStringWithException(Resources resources, int quantity, int exceptionNum, int exceptionResourceId, int pluralsResourceId, Object... args){
        return (quantity == exceptionNum) 
            ? resources.getString(exceptionResourceId, args) 
            : resources.getQuantityString(pluralsResourceId, quantity, args);
    }
    
    /**
     * The resource string is formatted first and only then parsed as HTML, so tags inside the args
     * are parsed as markup too.
     */
    public static CharSequence getAndFormatHtmlString(Resources resources, int resourceId, Object... args){
        return Html.fromHtml(String.format(resources.getString(resourceId), args)); 
    }
    
    /**
     * The plural is chosen by quantity alone; args are used only in String.format, so quantity
     * does not fill a placeholder unless it is also passed in args.
     */
    public static CharSequence getAndFormatHtmlQuantityString(Resources resources, int quantity, int pluralsResourceId, Object... args){
        final String s = resources.getQuantityString(pluralsResourceId, quantity);
        return Html.fromHtml(String.format(s, args));
    }
    
    /**
     * Same selection as getQuantityStringWithException, but both branches return HTML-parsed text
     * from the two helpers above.
     */
    public static CharSequence getAndFormatHtmlQuantityStringWithException(Resources resources, int quantity, int exceptionNum, int exceptionResourceId, int pluralsResourceId, Object... args){
        return (quantity == exceptionNum) ?
                UiUtils.getAndFormatHtmlString(resources, exceptionResourceId, args) :
                UiUtils.getAndFormatHtmlQuantityString(resources, quantity, pluralsResourceId, args);
    }
    
    /**
     * Every given span covers the whole text, from 0 to its length, with flags 0.
     */
    public static Spannable spanifyText(String text, Object... spans){
        final int textLength = text.length();
        final SpannableString spanable = new SpannableString(text);
        for (Object span: spans) {
            spanable.setSpan(span, 0, textLength, 0);
        }
        return spanable;
    }
    
    /**
     * The old span's start, end and flags are read before it is removed, because the range cannot
     * be read once the span is detached; the returned pair is that range, now held by the new
     * span.
     */
    public static Pair<Integer, Integer> replaceSpan(SpannableStringBuilder spanned,
                                                     Object oldSpan, 
                                                     Object newSpan){
        final int start = spanned.getSpanStart(oldSpan);
        final int end = spanned.getSpanEnd(oldSpan);
        final int flags = spanned.getSpanFlags(oldSpan);
        
        spanned.removeSpan(oldSpan);
        spanned.setSpan(newSpan, start, end, flags);
        return new Pair<Integer, Integer>(start, end);
    }
    
    /**
     * The range is measured from the builder's length before and after the append, so each markup
     * span covers only the newly appended text; an empty string gives a zero-length range.
     */
    public static void appendWithMarkup(SpannableStringBuilder sb, CharSequence string, Object... markup) {
        int start = sb.length();
        sb.append(string);
        int end = sb.length();
        for (int i = 0; i < markup.length; i++) {
            sb.setSpan(markup[i], start, end, 0);
        }
    }

    @Deprecated
    public static void appendAsParcelable(SpannableStringBuilder sb, CharSequence string, Parcelable... spans) {
        int start = sb.length();
        sb.append(string);
        int end = sb.length();
        for (int i = 0; i < spans.length; i++) {
            sb.setSpan(spans[i], start, end, 0);
        }
    }
    
    /**
     * The span covers only the appended text; the int given is passed to ForegroundColorSpan
     * unchanged.
     */
    public static void appendAsParcelableColor(SpannableStringBuilder sb, CharSequence string, int colorResourceId) {
        int start = sb.length();
        sb.append(string);
        int end = sb.length();
        sb.setSpan(new ForegroundColorSpan(colorResourceId), start, end, 0);
    }
    
    /**
     * Turns a color resource id into its color value through the context's Resources.
     */
    public static int findColorById(Context ctx, int colorResourceId) {
        final Resources res = ctx.getResources();
        return res.getColor(colorResourceId);
    }
    
    /**
     * With no focused view there is no window token, so nothing is hidden.
     */
    public static void hideKeyboard(Activity ctx) {
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ctx.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), 0);
    }
    
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view that should receive
        // input; SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Every adapter item is built with a null convertView and null parent, so each row is a fresh
     * view with no recycling. With 3 items, dividers follow items 0 and 1, and also item 2 only
     * when enableDividerOnLastItem is true; enableDividers false adds none.
     */
    public static void listAdapterToViewGroup(Context context, ViewGroup viewGroup, 
            ListAdapter adapter, boolean enableDividers, boolean enableDividerOnLastItem){
        final int count = adapter.getCount();
        for (int i = 0; i < count ; i++) {
            View v = adapter.getView(i, null, null);
            viewGroup.addView(v);
            if(enableDividers && (enableDividerOnLastItem || i < (count - 1))){
                appendDivider(context, viewGroup);
            }
        }
    }
    
    /**
     * Generate a view to be used as a divider.
     */
    public static View generateDivider(Context context) {
        final View divider = new View(context);
        divider.setBackgroundResource(R.drawable.bg_divider);
        // The minimum height of 3 dp goes through dpToPx, so on a screen with xdpi 320 the divider
        // is at least 6 px tall.
        divider.setMinimumHeight(dpToPx(context, 3f));
        return divider;
    }

    private static void appendDivider(Context context, ViewGroup appendTo) {
        appendTo.addView(generateDivider(context));
    }
    
    /**
     * Formats a string, replacing all tokens with the given values.
     * 
     * @param formatString the string to be formatted.
     * @param tokenValueMap A map of tokens to replace, along with the values to replace them with.
     * @return the formatted string, containing the values in place of the original tokens.
     */
    public static CharSequence replaceTokensWithValues(String formatString,
                                                       Map<String, String> tokenValueMap) {
        // Each token is replaced everywhere with String.replace, in the map's iteration order; a
        // value that contains another token can be replaced again by a later entry.
        String text = formatString;
        for(Map.Entry<String, String>entry : tokenValueMap.entrySet()) {
            String token = entry.getKey();
            String value = entry.getValue();
            text = text.replace(token, value);
        }
        return text;
    }
        
    /**
     * Formats a string, replacing all tokens with the given values, and applying the
     * given CharacterStyles to the values that replaced the tokens.
     * 
     * @param formatString The string to be formatted.
     * @param tokenValueMap A map of tokens to replace, along with the values to replace them with.
     * @param tokenSpans A map that indicates which CharacterStyles should be applied,
     *                   for each token.
     * @return the formatted string, containing the values in place of the original tokens.
     */
    public static CharSequence replaceTokensWithSpans(String formatString, 
                                                      Map<String, String> tokenValueMap, 
                                                      Map<String, List<? extends CharacterStyle>> tokenSpans) {

        String text = formatString;
        
        // This map keeps track of the ranges in the text where each token was replaced by what value. 
        // While we're iterating through the tokens to replace them, the (start, end) locations will change.
        // In a second pass, we'll iterate over all of these locations and apply the CharacterStyles.
        Map<String, List<int[]>> tokenLocations = new HashMap<String, List<int[]>>();

        // Each token's occurrences are replaced one at a time so every new value's start and end
        // can be recorded, and the ranges recorded earlier are shifted by the length change.
        // Example: "{n} read {b}" with {b} first gives 9 to 13 in "{n} read Book"; then {n} to
        // "Anna" adds 1, shifting {b} to 10 to 14 in "Anna read Book".
        for(Map.Entry<String, String> entry : tokenValueMap.entrySet()) {
            
            List<int[]> locations = new ArrayList<int[]>();
            String token = entry.getKey();
            String value = entry.getValue();
            
            int lastIndex = 0;
            // The search resumes from lastIndex, which is set past the inserted value, so the
            // inserted text is never scanned for this token again.
            while((lastIndex = text.indexOf(token, lastIndex)) >= 0) {
                
                int start = lastIndex;
                int end = start + value.length();
                
                // The string length will change when we replace one token with a value.
                // Make a note of the difference here, so we can use it to update our locations as we iterate through the list of tokens.
                int difference = value.length() - token.length();
                
                // For all tokens we have encountered to this point, if they occur after this token in the string, 
                // we have to modify their locations.
                for(List<int[]> locationsToModify : tokenLocations.values()) {
                    for(int[] locationToModify : locationsToModify) {
                        // Only ranges that start after the replaced position move; ranges before
                        // it keep their offsets.
                        if(locationToModify[START] > lastIndex) {
                            locationToModify[START] += difference;
                            locationToModify[END] += difference;
                        }
                    }
                }
                locations.add(new int[] {start, end});
                // The occurrence at lastIndex is replaced with the value as literal text, so
                // characters such as $, \ or . are not read as regex syntax.
                text = text.substring(0, start) + value + text.substring(start + token.length());
                lastIndex = end;
            }    

            // A token with no occurrences still gets an empty list, so applySpans visits every key
            // of tokenValueMap.
            tokenLocations.put(entry.getKey(), locations);
        }

        return applySpans(text, tokenLocations, tokenSpans);
    }
    
    /**
     * tokenSpans must hold a list for every token in tokenLocations, because the list returned for
     * each key is looped over directly.
     */
    private static CharSequence applySpans(String string, 
                                           Map<String, List<int[]>> tokenLocations, 
                                           Map<String, List<? extends CharacterStyle>> tokenSpans) {
        SpannableString spanned = new SpannableString(string);
        for(Map.Entry<String, List<int[]>> locations : tokenLocations.entrySet()) {
            List<? extends CharacterStyle> spans = tokenSpans.get(locations.getKey());
            for(CharacterStyle span : spans) {
                applySpanToLocations(spanned, locations.getValue(), span);
            }
        }
        return spanned;
    }

    /**
     * Every range is given the same span object with flags 0.
     */
    private static void applySpanToLocations(SpannableString spanned, List<int[]> locations, CharacterStyle span) {
        for(int[] location : locations) {
            spanned.setSpan(span, location[START], location[END], 0);
        }
    }
    
    /**
     * Indices into each two-element location array: the inclusive start and exclusive end of a
     * replaced value.
     */
    private static final int START = 0;
    private static final int END = 1;
    
    /**
     * Returns true if the TextView's layout has more lines than allowed, or if the last
     * allowed line is ellipsized.
     */
    public static boolean isEllipsized(TextView textView) {
        // With no layout yet, for example before the first measure, the answer is false. Example:
        // maxLines 2 and 3 laid-out lines gives true; exactly 2 lines gives true only when line
        // index 1 has ellipsized characters.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int numLines = layout.getLineCount();
            if (numLines > textView.getMaxLines()) {
                return true;
            } else if (numLines == textView.getMaxLines()
                    && layout.getEllipsisCount(numLines - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a non-cancelable AlertDialog with a title, a message and a single positive button.
     */
    public static AlertDialog createSingleButtonAlertDialog(Context context, String title,
                                                            String message, String buttonLabel,
                                                            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonLabel, listener);
        return builder.create();
    }
    
    /**
     * Shows a dialog offering to start the Goodreads sign-up, or to cancel.
     * @param activity the activity showing the dialog
     * @param message the message to be shown
     * @param isCurrentScreen true to finish the activity on cancel and make the dialog non-cancelable
     */
    public static void displaySignUpCancelDialog(final Activity activity, int message,
            final boolean isCurrentScreen) {
        // When isCurrentScreen is true, Cancel finishes the activity and back cannot dismiss the
        // dialog; otherwise Cancel has no listener and only closes the dialog, which stays
        // cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener cancelListener = null;
        if (isCurrentScreen){
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            };
        }
        builder.setCancelable(!isCurrentScreen);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        DialogInterface.OnClickListener signupListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts setup through SetupManager with argument 2.
                new SetupManager(activity).startGoodreadsSetup(SetupManager.REQUEST_CODE_GOODREADS_LINK);
            }
        };
        builder.setPositiveButton(R.string.error_message_unlinkedAccountSignUp_button, signupListener);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog cannot be cancelled and has only the close button, so the only way out is the
     * listener, which clears data and exits through MyApplication.
     */
    public static void displayUnauthorizedQuitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.error_message_unlinkedAccount_quit);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.cleanupDataAndExitApplication(context);
            }
        };
        builder.setNegativeButton(R.string.close, listener);
        builder.setCancelable(false);
        builder.show();
    }

	/**
	 * This function converts dp unit to equivalent device specific value in
	 * pixels, based on the horizontal dpi relative to 160 dpi.
	 * 
	 * @param context Context to get resources and device specific display
	 *                    metrics
	 * @param dp value in density-independent pixels
	 * @return converted pixel value equivalent to dp according to the device
	 */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: with xdpi 320 the factor is 2, so 3 dp gives 6 px; Math.round turns a
        // fractional result such as 4.5 into 5.
        float px = (metrics.xdpi / 160) * dp;
        return Math.round(px);
    }

    /**
     * Each click flips the text between VISIBLE and GONE and sets the button label to the opposite
     * action, then sends an accessibility focus event from the button so the new label can be
     * announced.
     */
    public static View.OnClickListener getShowSpoilerListener(final Context context, final TextView textView, final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTextShowing = textView.getVisibility() == View.VISIBLE;
                if (isTextShowing) {
                    textView.setVisibility(View.GONE);
                    button.setText(context.getText(R.string.rv_spoiler_flag_show));
                } else {
                    textView.setVisibility(View.VISIBLE);
                    button.setText(context.getText(R.string.rv_spoiler_flag_hide));
                }
                button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        };
    }
    
    /**
     * Returns the user's font size multiplier from the current configuration, for example 1.0 for
     * the default size.
     */
    public static float getFontScale(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.fontScale;
    }

    /**
     * Moves focus to the given view after a short delay and notifies accessibility services.
     */
    public static void setFocusDelayed(final View view) {
        // The view's context must be an Activity, because run casts it to reach the window's
        // current focus. Focus is cleared from the old view before the new one asks for it, and
        // requestFocusFromTouch also takes focus when the device is in touch mode.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getContext() == null) {
                    return;
                }

                // Clears focus from previous view.
                View focusedView = ((Activity) view.getContext()).getWindow().getCurrentFocus();
                if (focusedView != null) {
                    focusedView.clearFocus();
                }

                // Sets focus to the new view.
                view.requestFocus();
                view.requestFocusFromTouch();

                // Sends event to notify accessibility services (e.g., TalkBack) of change.
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 200);
    }

    /**
     * Repositions a popup window so that it is not hidden below the edge of the screen beneath the
     * specified viewport if there is not enough vertical space below the anchor for it to be
     * displayed entirely.
     *
     * @param xOffset The popup's X offset from the anchor view.
     * @param additionalYOffset Additional, user-specified vertical offsets.
     * @param viewport The viewport of the screen beneath the view that the list may be clipped by.
     * @param anchor The view used to determine the popup's original position.
     * @param list The popup's main list.
     * @param popup The popup to be moved.
     */
    public static void updatePopupPosition(final int xOffset, final int additionalYOffset,
                                           final View viewport, final View anchor,
                                           final ListView list, final DismissablePopupWindow popup) {
        // Measures the popup once the list has been laid out.
        ViewTreeObserver vto = list.getViewTreeObserver();
        // The check runs on the next global layout, when the list and anchor have real sizes and
        // screen positions, and the listener removes itself after one pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int popupHeight = getPopupHeight();
                int popupSpaceAvailable = getHeightUnderAnchor();
                // The popup moves only when its estimated height exceeds the space below the
                // anchor and it is not already shown above it. Example: anchor top 500 and height
                // 50 gives bottom 550; viewport top 100 with visible height 600 gives bottom 700,
                // so space is 150, and a 166 px popup moves.
                if (popupHeight > popupSpaceAvailable && !popup.isAboveAnchor()) {
                    // Moves popup up by the height of the anchor view and the height of the popup, plus any additionally-specified
                    // offsets.
                    int yOffset = anchor.getHeight() + popupHeight + additionalYOffset;
                    // A negative y offset places the popup above the anchor's bottom edge; width
                    // and height of -1 keep the current size.
                    popup.update(anchor, xOffset, -yOffset, -1, -1);
                }
                // Removes itself afterwards, since this only needs to be done once.
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Height is estimated from the first row alone: n rows of height h with divider d give
            // n*(h+d)-d, so 4 rows of 40 px with 2 px dividers give 4*42-2 = 166. measure(0, 0)
            // asks for the row's natural size with no constraint.
            private int getPopupHeight() {
                int listItemHeight = 0;
                View listItem = list.getAdapter().getView(0, null, list);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    listItemHeight = listItem.getMeasuredHeight();
                }
                int dividerHeight = list.getDividerHeight();
                listItemHeight += dividerHeight;
                return (list.getAdapter().getCount() * listItemHeight) - dividerHeight;
            }

            // With a null viewport the bottom stays 0, so the result is negative and any popup not
            // already above the anchor is moved.
            private int getHeightUnderAnchor() {
                int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                int anchorBottom = anchorLocation[1] + anchor.getHeight();
                int viewportBottom = 0;
                int[] viewportLocation = new int[2];
                Rect viewportRect = new Rect();
                if (viewport != null) {
                    viewport.getLocationOnScreen(viewportLocation);
                    // BoundingBox height.
                    viewport.getGlobalVisibleRect(viewportRect);
                    // The viewport's bottom is its top on screen plus the height of its visible
                    // part, so a partly clipped viewport leaves less space below the anchor.
                    viewportBottom = viewportLocation[1] + viewportRect.height();
                }
                return viewportBottom - anchorBottom;
            }
        });
    }

    private UiUtils() {}

    private static final Pattern SPOILER_TAG = Pattern.compile("[<\\[]spoiler[>\\]]", Pattern.CASE_INSENSITIVE);

    /** True when the text holds a spoiler tag, such as "[spoiler]" or "<spoiler>". */
    public static boolean containsSpoilerTags(String text) {
        return text != null && SPOILER_TAG.matcher(text).find();
    }

    /** Input filters that drop emoji (symbols and characters outside the basic plane) from typed text. */
    public static InputFilter[] getEmojiFiltersForEditText(Activity activity) {
        return new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; ) {
                    int codePoint = Character.codePointAt(source, i);
                    if (Character.isBmpCodePoint(codePoint) && Character.getType(codePoint) != Character.OTHER_SYMBOL) {
                        kept.appendCodePoint(codePoint);
                    }
                    i += Character.charCount(codePoint);
                }
                return kept.length() == end - start ? null : kept;
            }
        }};
    }

    /** The drawable as a bitmap; one with no size gives a 1x1 bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The view itself or its first descendant (depth first) of the given class, or null. */
    public static <T extends View> T findFirstView(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findFirstView(((ViewGroup) view).getChildAt(i), viewClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The truncation for an android:ellipsize value (1 start, 2 middle, 3 end, 4 marquee); null for none. */
    public static TextUtils.TruncateAt getEllipsizeFromValue(int value) {
        switch (value) {
            case 1: return TextUtils.TruncateAt.START;
            case 2: return TextUtils.TruncateAt.MIDDLE;
            case 3: return TextUtils.TruncateAt.END;
            case 4: return TextUtils.TruncateAt.MARQUEE;
            default: return null;
        }
    }

    /** Hides the soft keyboard from the view's window after the delay. */
    public static void hideKeyboardWithDelay(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, delayMillis);
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Opens the system settings page of this app. */
    public static void showAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** A dialog with the message and an OK button. */
    public static void showSimpleDialog(Activity activity, CharSequence message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showSimpleDialog(Activity activity, int messageResId) {
        showSimpleDialog(activity, activity.getText(messageResId));
    }

    /** A snackbar with the text, for the duration (a Snackbar LENGTH_ value). */
    public static void showSnackBar(View view, CharSequence text, int duration) {
        Snackbar.make(view, text, duration).show();
    }

    public static void showSnackBar(View view, int textResId, int duration) {
        Snackbar.make(view, textResId, duration).show();
    }

    public static void showSimpleSnackBar(View view, int textResId, int duration) {
        showSnackBar(view, textResId, duration);
    }

    public static void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the page error in the manager's notice view: a connectivity message when offline,
     * otherwise the service-unavailable one, with a retry button that runs retry.
     */
    public static void showloadingErrorView(Context context, LoadingViewStateManager loadingViewStateManager,
                                            Log log, final Runnable retry) {
        boolean connected = AndroidUtils.isConnectedOrConnecting(context.getApplicationContext());
        log.w(DataClassification.NONE, false, "Page failed to load, connected: %s", connected);
        loadingViewStateManager.setOnPageError(connected ? R.drawable.empty_book : R.drawable.wifi,
                context.getString(connected ? R.string.error_message_goodreads_unavailable_read_book
                        : R.string.error_message_connectivity), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry.run();
                    }
                });
        loadingViewStateManager.onPageError();
    }
}
