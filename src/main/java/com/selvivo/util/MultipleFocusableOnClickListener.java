/*
 * Wraps a click listener so that, outside touch mode, clicking a row that holds several clickable
 * parts opens a dialog listing them and runs the one the user picks. handleClick walks the view
 * tree into an insertion-ordered map from each target (a View or a ClickableSpan) to a label built
 * by getDisplayedDescription. With zero or one entry the wrapped listener runs directly. Otherwise
 * the chosen dialog index is mapped back to a key and dispatched through the callback or
 * performClick. handleClick is package-visible and callback-based so the item-click listener
 * reuses the same dialog.
 */
package com.selvivo.util;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MultipleFocusableOnClickListener implements View.OnClickListener {
    private static final String LOG_TAG =
            MultipleFocusableOnClickListener.class.getName();

	private final View.OnClickListener mWrappedListener;
    /**
     * Label for the clicked view itself, used only when it yields no accessibility text or content
     * description; may be null.
     */
    private String mRowDescription;

    private String mAccessibilityDialogTitle;
	
	/**
	 * @param listener the original click listener you want to wrap
     * @param accessibilityDialogTitle title of the dialog listing the focusable items
	 */
	public MultipleFocusableOnClickListener(View.OnClickListener listener, String accessibilityDialogTitle) {
		this(listener, null, accessibilityDialogTitle);
	}

    /**
     * @param listener the original click listener you want to wrap
     * @param rowDescription fallback description for the clicked view itself
     * @param accessibilityDialogTitle title of the dialog listing the focusable items
     */
    public MultipleFocusableOnClickListener(View.OnClickListener listener, String rowDescription, String accessibilityDialogTitle) {
        if (listener == null) {
            throw new IllegalArgumentException("Wrapped listener is required");
        }
        mAccessibilityDialogTitle = accessibilityDialogTitle;
        mWrappedListener = listener;
        mRowDescription = rowDescription;
    }

	@Override
	public final void onClick(View v) {
        if (v.isInTouchMode()) {
            // Touchmode doesn't have any focusable views so leave as the original clickListener
            mWrappedListener.onClick(v);
        } else {
            // The anonymous callback lets handleClick reach the wrapped listener without depending
            // on this instance.
            handleClick(v, mRowDescription, mAccessibilityDialogTitle, new ClickCallback() {
                @Override
                public void performClickOnOriginalView(View view) {
                    mWrappedListener.onClick(view);
                }
            });
        }
	}

    /**
     * Lets each caller supply its own action for the clicked view, while handleClick decides
     * between that action and the other targets.
     */
    interface ClickCallback {
        /**
         * Perform the click on the original view this event came through
         * @param originalView
         */
        void performClickOnOriginalView(View originalView);
    }
	
	static void handleClick(final View clickedView, String rowDescription,
                                 String accessibilityDialogTitle, ClickCallback clickCallback) {
		// A LinkedHashMap keeps traversal order, so dialog index i matches the i-th key later;
		// putting an existing key again keeps its first position.
		final LinkedHashMap<Object, CharSequence> clickableDescriptions =
				new LinkedHashMap<Object, CharSequence>();
		// Passing true always adds the clicked view as the first entry, even when it is not
		// clickable.
		extractClickableItemsFromView(clickedView, clickableDescriptions, true, rowDescription);
		if (clickableDescriptions.size() <= 1) {
			//Just the normal click; there's 0 or 1 focusable items
			clickCallback.performClickOnOriginalView(clickedView);
		} else {
			Resources res = clickedView.getContext().getResources();
            // Values and keys come out in the same insertion order, so descriptions[which] lines
            // up with the key array built in the listener; e.g. a row holding a text with one link
            // span and then a button yields three items: row, span, button.
            final CharSequence[] descriptions = clickableDescriptions.values().toArray(new CharSequence[clickableDescriptions.size()]);
			new AlertDialog.Builder(clickedView.getContext())
				.setTitle(accessibilityDialogTitle)
				.setItems(descriptions, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Object[] focusables = clickableDescriptions.keySet().toArray();
                        // An index past the key array is logged and ignored instead of throwing.
                        if (which >= focusables.length) {
                            Log.e(LOG_TAG, "Selected item that doesn't have a match in the set, which: " +
                                    which + ", descriptions: " + focusables.length);
                            return;
                        }
                        final Object focusable = focusables[which];
                        // Identity check: only the clicked view goes through the callback, and
                        // every other entry is dispatched directly.
                        if (focusable == clickedView) {
                            clickCallback.performClickOnOriginalView(clickedView);
                        } else {
                            performClick(focusable, clickedView);
                        }
					}
				})
				.show();
		}
	}
	
	/**
	 * Depth-first pre-order walk: adds the view, then any ClickableSpans in its text, then its
	 * children. A view that is not VISIBLE is skipped along with its whole subtree.
	 */
	private static void extractClickableItemsFromView(View v,
			HashMap<Object, CharSequence> currentClickable, boolean getDescription, String rowDescription) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.isClickable() || getDescription) {
            currentClickable.put(v, getDisplayedDescription(v, getDescription, rowDescription));
        }
        if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;
                ClickableSpan[] clickableSpans = sp.getSpans(0, sp.length(), ClickableSpan.class);
                for (ClickableSpan span : clickableSpans) {
                    
                    int start = sp.getSpanStart(span);
                    int end = sp.getSpanEnd(span);
                    
                    currentClickable.put(span, sp.subSequence(start, end));
                }
            }
		}
		if (v instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) v;
			final int children = viewGroup.getChildCount();
			for (int i = 0; i < children; i++) {
				View child = viewGroup.getChildAt(i);
                // Children pass getDescription false, so they are added only when clickable, and
                // an unlabeled child falls back to its class name, never to rowDescription.
                extractClickableItemsFromView(child, currentClickable, false, rowDescription);
			}
		}
	}

	/**
	 * Views run their own listener via performClick; spans get onClick with the clicked row as the
	 * widget.
	 */
	private static void performClick(Object focusable, View clickedView) {
		if (focusable instanceof View) {
			((View)focusable).performClick();
		} else if (focusable instanceof ClickableSpan) {
			((ClickableSpan)focusable).onClick(clickedView);
		} else {
			Log.e(LOG_TAG, "Did not know how to perform click for item: " + focusable);
		}
		
	}
	
	/**
	 * Label order: text the view puts into a focus accessibility event, then its content
	 * description, then for the root rowDescription or the literal "event", and for any other view
	 * its class name.
	 */
	private static CharSequence getDisplayedDescription(View view, boolean getDescription, String rowDescription) {
        // Trickiness: Using an AccessibilityEvent to find the expected 'description' string
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		// Filling the event through the view's own initialize and populate methods collects the
		// text it reports to accessibility, such as a TextView's text.
		view.onInitializeAccessibilityEvent(event);
		view.onPopulateAccessibilityEvent(event);
		CharSequence description = getEventDescription(event);
		// The event is obtained from a pool, so it is recycled once its description has been read.
		event.recycle();

		if (TextUtils.isEmpty(description)) {
			description = view.getContentDescription();
		}
		if (TextUtils.isEmpty(description)) {
            if (getDescription) {
                if (TextUtils.isEmpty(rowDescription)) {
                    description = "event";
                } else {
                    description = rowDescription;
                }
            } else {
    			description = view.getClass().getName(); //Fall back to the classname
    			Log.w(LOG_TAG, "Displaying description using classname. This should be updated to have a content description");
            }
		}
		
		return description;
	}

    /**
     * Returns the event's content description, or else its non-empty texts joined by spaces.
     */
    private static CharSequence getEventDescription(AccessibilityEvent event) {
        CharSequence description = event.getContentDescription();
        
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        // Empty texts are skipped and spaces go only between non-empty parts, so "Title", "" and
        // "Author" give "Title Author".
        StringBuilder result = new StringBuilder();
        List<CharSequence> texts = event.getText();
        
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(text);
        }
        return result;
    }
}
