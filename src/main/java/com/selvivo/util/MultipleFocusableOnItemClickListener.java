package com.selvivo.util;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles AdapterViews that have children with multiple focusable items, namely clickable
 * spans of text and buttons. This will prompt to choose which item to trigger as a clickable 
 * span or normal view click.
 */
public class MultipleFocusableOnItemClickListener implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG =
            MultipleFocusableOnItemClickListener.class.getName();

    private String mRowDescription;
	/**
	 * Always null with this constructor, so doClick only logs and never forwards a click.
	 */
	private final AdapterView.OnItemClickListener mWrappedItemClickListener = null;
	
	public MultipleFocusableOnItemClickListener() {}
	
	@Override
	public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		//Clicking the selected item prompts if there are multiple focusable items.
		if (parent.getSelectedItemPosition() == position) {
            // Passes an empty dialog title, so the picker dialog shows no meaningful title.
            MultipleFocusableOnClickListener.handleClick(v, mRowDescription, "", new MultipleFocusableOnClickListener.ClickCallback() {
                @Override
                public void performClickOnOriginalView(View originalView) {
                    doClick(parent, originalView, position, id);
                }
            });
        } else {
            //Not changing selection, execute click and don't prompt about multiple focusable items
            doClick(parent, v, position, id);
        }
	}

    /**
     * Forwards to the wrapped listener when there is one; otherwise logs the position, id and
     * view.
     */
    private void doClick(AdapterView parent, View view, int position, long id) {
        if (mWrappedItemClickListener == null) {
            Log.e(LOG_TAG,
                    "No click listener to handle event position: " + position + ", id: " + id + ", view: " + view);
        } else {
            mWrappedItemClickListener.onItemClick(parent, view, position, id);
        }
    }
	
}
