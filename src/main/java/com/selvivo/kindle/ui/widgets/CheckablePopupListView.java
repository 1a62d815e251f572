/*
 * Turns item clicks into single-choice selection over CheckablePopupItem entries. The click
 * listener set in the constructor ignores clicks on items that are already checked. For a
 * checkable item it unchecks every other checked item and then checks the clicked one. It reports
 * the new item, the previously checked one and the position to the registered OnChangeListener.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvivo.kindle.R;

/**
 * A selectable and styleable list view that can be used inside a {@link DismissablePopupWindow}
 * menu. Does not consume a menu item--selecting an item will update the state of the item and
 * notify the {@link OnChangeListener}, which can decide whether to dismiss the popup or do
 * nothing. Item <code>isChecked</code> state may be updated before the OnChangeListener.
 * 
 * This view places the list of items in a single group by ensuring that only one item is
 * checked at a time.
 */
public class CheckablePopupListView extends ListView {
    /**
     * Must be set before any item is clicked, because the click handler calls it without a null
     * check.
     */
    private OnChangeListener changeListener;

    public CheckablePopupListView(Context context) {
        this(context, null);
    }

    public CheckablePopupListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.Gr_List);

        // Registered in the constructor, so every instance routes clicks through itemClick.
        setOnItemClickListener(itemClick);
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public OnChangeListener getOnChangeListener() {
        return changeListener;
    }

    private final OnItemClickListener itemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every adapter item must be a CheckablePopupItem, or this cast fails.
            CheckablePopupItem item = (CheckablePopupItem) parent.getItemAtPosition(position);
            // Stays null when the clicked item is not checkable or when no item was checked
            // before.
            CheckablePopupItem oldItem = null;

            // See if this item was already selected.
            if (item.isChecked())
                return; // Save an onChange if we are re-selecting the same item.

            // Non-checkable items skip this block: nothing is unchecked and oldItem stays null, so
            // the listener sees a plain button press.
            if (item.getCheckable()) {
                // Clear the old selection within this group which prevents the user
                // from deselecting the item.
                for (int i = 0; i < parent.getCount(); i++) {
                    // Scans every item instead of stopping at the first checked one, so all stale
                    // checks are cleared; if several were checked, oldItem ends up as the last of
                    // them.
                    CheckablePopupItem itemToCheck = (CheckablePopupItem) parent.getItemAtPosition(i);
                    if (itemToCheck.isChecked()) {
                        oldItem = itemToCheck;
                        itemToCheck.setChecked(false);
                    }
                }
                // Update with the new selection.
                item.setChecked(true);
            }

            // Notify on change.
            getOnChangeListener().onChange(item, oldItem, position);
        }
    };

    /**
     * Called when an item that is not already checked is selected.
     */
    public interface OnChangeListener {
        /**
         * position is the clicked row's index in the adapter.
         */
        void onChange(CheckablePopupItem newItem, CheckablePopupItem oldItem, int position);
    }
}
