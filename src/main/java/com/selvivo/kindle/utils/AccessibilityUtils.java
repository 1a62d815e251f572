/*
 * Wraps platform accessibility services for the app's views. It checks whether accessibility is on
 * and shows alert dialogs only when it is. It builds content descriptions that carry a localized
 * role suffix, scrolls a ListView one row ahead of accessibility focus, and reports a row position
 * when a view gains focus. Dialogs and focus delegates are gated on isAccessibilityEnabled at call
 * time, so with accessibility off they do nothing.
 */
package com.selvivo.kindle.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.kindle.R;

import java.util.Calendar;

/**
 * Utility methods for accessibility related tasks
 */
public final class AccessibilityUtils {

    /**
     * Queries the system AccessibilityManager on every call, so the result reflects the current
     * state; nothing is cached.
     */
    public static boolean isAccessibilityEnabled(Context ctx) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled();
    }

    /**
     * Announcements use the same modal alert, so they appear only while accessibility is enabled.
     */
    public static void announce(Context ctx, String msg) {
        alert(ctx, msg);
    }

    public interface Callback {
        void onDone();
    }

    public static void alert(Context ctx, String msg) {
        alert(ctx, msg, null);
    }

    /**
     * With accessibility off, no dialog is built and the callback never runs, so callers must not
     * rely on onDone to continue their flow. When shown, the dialog can be closed by OK or by
     * cancelling, and either way the dismiss listener calls onDone.
     */
    public static void alert(Context ctx, String msg, final Callback callback) {
        if (isAccessibilityEnabled(ctx)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(null);
            builder.setMessage(msg);
            builder.setNeutralButton(android.R.string.ok, null);
            builder.setCancelable(true);
            if(callback != null) {
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onDone();
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Sets the content description to link
     * @param view The link
     * @param contentDescription The desired content description
     */
    public static void setContentDescriptionAsLink(View view, CharSequence contentDescription) {
        setContentDescriptionAsEntity(view,
                R.string.link_suffix_accessibility, contentDescription);
    }

    /**
     * Sets the content description to link when the text holds at least one clickable span, and
     * the plain description otherwise.
     */
    public static void setContentDescriptionAsLink(View view, CharSequence contentDescription, int clickableSpanCount) {
        if (clickableSpanCount > 0) {
            setContentDescriptionAsLink(view, contentDescription);
        } else if (view != null) {
            view.setContentDescription(contentDescription);
        }
    }

    /**
     * Sets the content description of a checkable item, with its selected or unselected state.
     */
    public static void setContentDescriptionAsCheckableItem(View view, CharSequence contentDescription, boolean checked) {
        setContentDescriptionAsEntity(view, checked ? R.string.checkable_list_item_selected_accessibility
                : R.string.checkable_list_item_unselected_accessibility, contentDescription);
    }

    /** The current date and time, in the default time zone. */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    private static ClickableSpan[] getClickableSpans(TextView textView) {
        CharSequence text = textView.getText();
        return text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    public static int getClickableSpanCount(TextView textView) {
        return getClickableSpans(textView).length;
    }

    /**
     * With accessibility on, a click on a text holding several links opens a list of them, titled
     * with the given title; choosing one clicks that link.
     */
    public static void handleViewClickSpansAccessibility(final TextView textView, final String title) {
        if (!isAccessibilityEnabled(textView.getContext()) || getClickableSpanCount(textView) < 2) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClickableSpan[] spans = getClickableSpans(textView);
                Spanned text = (Spanned) textView.getText();
                CharSequence[] labels = new CharSequence[spans.length];
                for (int i = 0; i < spans.length; i++) {
                    labels[i] = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]));
                }
                new AlertDialog.Builder(textView.getContext()).setTitle(title)
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                spans[which].onClick(textView);
                            }
                        }).show();
            }
        });
    }

    /**
     * Sets the content description to button
     *
     * @param view The button
     * @param contentDescription The desired content description
     */
    public static void setContentDescriptionAsButton(View view, CharSequence contentDescription) {
        setContentDescriptionAsEntity(view,
                R.string.button_suffix_accessibility, contentDescription);
    }

    /**
     * Sets the content description as an entity.
     *
     * @param view The entity
     * @param entityType The type/class of entity
     * @param contentDescription The desired content description
     */
    public static void setContentDescriptionAsEntity(View view, int entityType,
                                                     CharSequence contentDescription) {
        // A null view or an empty description leaves the view's current description untouched.
        if (view == null || TextUtils.isEmpty(contentDescription)) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // entityType is a string resource used as a format with one argument slot. Formatting it
        // with an empty string gives the role text alone; for a format such as "%s, link" that is
        // ", link". A description that already contains that text is left as it is, so the role is
        // not added twice.
        String format = context.getString(entityType);
        String formatOnly = String.format(format, "");
        if (!contentDescription.toString().contains(formatOnly)) {
            // prevent redundancy like "book cover" + "button"
            String formattedContentDescription = String.format(format, contentDescription);
            view.setContentDescription(formattedContentDescription);
        }
    }

    /**
     * Gap between the focused row and the last visible row at which handleListViewScroll starts
     * scrolling forward.
     */
    private static final int VIEW_POSITION_OFFSET = 2;

    /**
     * Moving down: if focus goes from 3 to 4 and the last visible position is 6 (4 + 2), position
     * 5 is scrolled to the top, unless this is the last page and 4 equals the adapter count.
     * Otherwise, if focus changed and landed on the first visible row, for example 4, the list
     * scrolls to show 3. Position 0 never scrolls up.
     */
    public static void handleListViewScroll(ListView listView, ArrayAdapter<?> adapter,
            int lastFocusedPosition, int currentPosition, boolean isLastPage) {
        if (lastFocusedPosition < currentPosition
                && listView.getLastVisiblePosition() == currentPosition + VIEW_POSITION_OFFSET) {
            if (isLastPage && currentPosition == adapter.getCount()) {
                return;
            }
            listView.smoothScrollToPositionFromTop(currentPosition + 1, 0);
        } else if (lastFocusedPosition != currentPosition && currentPosition > 0
                && listView.getFirstVisiblePosition() == currentPosition) {
            listView.smoothScrollToPosition(currentPosition - 1);
        }
    }

    public interface AccessibilityFocusInListener {
        void onFocusIn(int index);
    }

    /**
     * Replaces any delegate the view already has. On an accessibility-focused event it reports
     * position to the listener, then still emits a fresh event of the same type through
     * sendAccessibilityEventUnchecked, so the event is not lost.
     */
    public static void addAccessibilityFocusInDelegate(final Context ctx, final View view,
            final AccessibilityFocusInListener accessibilityFocusInListener, final int position) {
        if (isAccessibilityEnabled(ctx)) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    if (accessibilityFocusInListener != null && eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        accessibilityFocusInListener.onFocusIn(position);
                    }
                    view.sendAccessibilityEventUnchecked(AccessibilityEvent.obtain(eventType));
                }
            });
        }
    }

    /**
     * Walks the tree depth-first and puts the delegate only on leaf views, all reporting the same
     * position, so focus anywhere in a row maps to that row's index.
     */
    public static void addAccessibilityFocusInDelegate(Context ctx, ViewGroup parent,
            AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener, int position) {
        int count = parent.getChildCount();
        for (int index = 0; index < count; index++) {
            View childView = parent.getChildAt(index);
            if (childView instanceof ViewGroup) {
                addAccessibilityFocusInDelegate(ctx, (ViewGroup) childView, accessibilityFocusInListener, position);
            } else {
                addAccessibilityFocusInDelegate(ctx, childView, accessibilityFocusInListener, position);
            }
        }
    }

    private AccessibilityUtils() {
    }

}
