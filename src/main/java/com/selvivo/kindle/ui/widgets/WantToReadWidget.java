/*
 * Draws a book's reading-status button and a dropdown of shelf actions, and reports what the user
 * picks through ShelfChangeListener. setToShelved and setToUnshelved switch the shown status, the
 * tap action of the status area and which prepared item array backs the popup list. A pick in the
 * popup goes through itemClick to the chosen item's onChosen, which calls the listener, after a
 * confirmation dialog for removal. The stored shelfNameId and checkmarkId are what other code
 * reads back as the widget's current state, so every state change must go through the two setters.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.CheckablePopupAdapter;
import com.selvivo.kindle.utils.UiUtils;

/**
 * WTR button view.
 */
public class WantToReadWidget extends RelativeLayout {

    /**
     * Shelf id meaning "not on any shelf"; it is stored in shelfNameId by setToUnshelved and
     * passed to onShelfChange to request removal.
     */
    public static final int UNSHELVED_ID = 0;

    /**
     * Each array builds its own item instances, so the checked flags set for one list never leak
     * into another list.
     */
    private final ReadStatusListItem[] UNSHELVED_LIST = new ReadStatusListItem[] {
        new ShelvingListItem(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green),
        new ShelvingListItem(R.string.wtr_list_item_currently_reading, R.drawable.wtr_checkmark_yellow),
        new ShelvingListItem(R.string.wtr_list_item_read, R.drawable.wtr_checkmark_brown)
    };

    /**
     * Chosen by setToShelved when the rating is non-zero and removal is supported; it adds the
     * clear-rating and remove actions after the three shelves.
     */
    private final ReadStatusListItem[] SHELVED_AND_RATED_LIST = new ReadStatusListItem[] {
        new ShelvingListItem(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green),
        new ShelvingListItem(R.string.wtr_list_item_currently_reading, R.drawable.wtr_checkmark_yellow),
        new ShelvingListItem(R.string.wtr_list_item_read, R.drawable.wtr_checkmark_brown),
        new ClearRatingListItem(),
        new RemovingListItem(R.string.wtr_list_item_remove_from_shelf)

    };

    /**
     * Same as the rated list but without the remove entry, for when supportsRemoval is false.
     */
    private final ReadStatusListItem[] SHELVED_AND_RATED_LIST_NO_REMOVE = new ReadStatusListItem[] {
            new ShelvingListItem(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green),
            new ShelvingListItem(R.string.wtr_list_item_currently_reading, R.drawable.wtr_checkmark_yellow),
            new ShelvingListItem(R.string.wtr_list_item_read, R.drawable.wtr_checkmark_brown),
            new ClearRatingListItem()
    };

    private final ReadStatusListItem[] SHELVED_AND_UNRATED_LIST = new ReadStatusListItem[] {
        new ShelvingListItem(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green),
        new ShelvingListItem(R.string.wtr_list_item_currently_reading, R.drawable.wtr_checkmark_yellow),
        new ShelvingListItem(R.string.wtr_list_item_read, R.drawable.wtr_checkmark_brown),
        new RemovingListItem(R.string.wtr_list_item_remove_from_shelf)
    };

    /**
     * Used when the book is unrated and removal is not supported, so only the three shelf choices
     * remain.
     */
    private final ReadStatusListItem[] SHELVED_AND_UNRATED_LIST_NO_REMOVE = new ReadStatusListItem[] {
            new ShelvingListItem(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green),
            new ShelvingListItem(R.string.wtr_list_item_currently_reading, R.drawable.wtr_checkmark_yellow),
            new ShelvingListItem(R.string.wtr_list_item_read, R.drawable.wtr_checkmark_brown),
    };
    /**
     * Opens the dropdown under booksButton; it is also installed on the status area once the book
     * is shelved.
     */
    private final OnClickListener showPopup = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Skipping when already showing avoids repositioning and re-showing an open popup on a
            // second tap.
            if (!popup.isShowing()) {
                // Negative offset that lines the popup's right edge up with the button's right
                // edge; for a 120 px button and the 400 px popup, xPos is -280.
                int xPos = booksButton.getWidth() - popup.getWidth();
                int yPos = getResources().getDimensionPixelSize(R.dimen.wtr_popup_top_margin);

                UiUtils.updatePopupPosition(xPos, yPos, viewport, booksButton, popupList, popup);
                popup.showAsDropDown(booksButton, xPos, yPos);
            }
        }
    };

    /**
     * While unshelved, tapping the status area shelves the book straight to want-to-read without
     * opening the popup.
     */
    private final OnClickListener unshelvedStatusClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            shelfChangeListener.onShelfChange(R.string.wtr_list_item_want_to_read, R.drawable.wtr_checkmark_green);
        }
    };

    /**
     * Runs the picked item's action before dismissing; the cast holds because every adapter here
     * is built from a ReadStatusListItem array.
     */
    private final CheckablePopupListView.OnChangeListener itemClick = new CheckablePopupListView.OnChangeListener() {

        @Override
        public void onChange(CheckablePopupItem item, CheckablePopupItem previouslySelectedItem, int position) {
            ((ReadStatusListItem)item).onChosen(previouslySelectedItem);
            popup.dismiss();
        }
    };

    private View booksButton;
    private AutoResizeTextView unshelvedStatus;
    private AutoResizeTextView shelvedStatus;
    private ImageView checkmark;
    private RelativeLayout currentStatus;
    private CheckablePopupListView popupList;
    private ShelfChangeListener shelfChangeListener;
    private DismissablePopupWindow popup;
    /**
     * String resource id of the current shelf name, or UNSHELVED_ID; compared against item title
     * ids to decide which entry is checked.
     */
    private int shelfNameId;
    /**
     * Drawable id of the current shelf's checkmark; set to the black checkmark when unshelved.
     */
    private int checkmarkId;
    /**
     * Handed to UiUtils.updatePopupPosition when the popup opens; it stays null until one of the
     * state setters has run.
     */
    private View viewport;
    /**
     * Removal support passed to the last setToShelved call.
     */
    private boolean supportsRemoval;

    /**
     * Starts in the unshelved look: unshelved text shown, unshelved list in the popup, and the
     * status area bound to the direct want-to-read action.
     */
    public WantToReadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wtr_readstatusview, this);

        booksButton = findViewById(R.id.wtr_booksButton);
        unshelvedStatus = (AutoResizeTextView)findViewById(R.id.wtr_unshelvedStatus);
        shelvedStatus = (AutoResizeTextView)findViewById(R.id.wtr_shelvedStatus);
        checkmark = (ImageView)findViewById(R.id.wtr_checkmark);
        currentStatus = (RelativeLayout)findViewById(R.id.wtr_currentStatus);

        Resources res = getResources();
        unshelvedStatus.setText(res.getString(R.string.wtr_list_item_want_to_read));
        // The popup is a fixed 400 px wide with content height; showPopup reads this width to
        // compute its horizontal offset.
        popup = new DismissablePopupWindow(booksButton, 400, LayoutParams.WRAP_CONTENT);
        popupList = new CheckablePopupListView(getContext());

        CheckablePopupAdapter adapter = new CheckablePopupAdapter(getContext(), UNSHELVED_LIST);
        popupList.setDivider(res.getDrawable(R.drawable.wtr_list_divider));
        popupList.setDividerHeight(res.getDimensionPixelOffset(R.dimen.popup_divider_height));
        popupList.setFooterDividersEnabled(false);
        popupList.setAdapter(adapter);

        popup.setBackgroundDrawable(res.getDrawable(R.drawable.wtr_dropdown_background));
        popup.setFocusable(true);
        popup.setContentView(popupList);

        popupList.setOnChangeListener(itemClick);

        booksButton.setOnClickListener(showPopup);
        currentStatus.setOnClickListener(unshelvedStatusClick);
    }

    public void setShelfChangeListener(ShelfChangeListener shelfChangeListener) {
        this.shelfChangeListener = shelfChangeListener;
    }

    public int getShelfNameId() {
        return shelfNameId;
    }

    public int getCheckmarkId() {
        return checkmarkId;
    }

    /**
     * Switches to the shelved look and rebuilds the popup list to match the rating and removal
     * support, e.g. rating 0 with supportsRemoval true picks SHELVED_AND_UNRATED_LIST. A rating of
     * 0 means unrated, so the clear-rating entry only appears when rating is non-zero.
     */
    public void setToShelved(int shelfNameId, int checkmarkId, int rating, boolean supportsRemoval, View viewport) {
        this.shelfNameId = shelfNameId;
        this.checkmarkId = checkmarkId;
        this.viewport = viewport;
        this.supportsRemoval = supportsRemoval;

        unshelvedStatus.setVisibility(GONE);
        shelvedStatus.setVisibility(VISIBLE);
        currentStatus.setBackground(getResources().getDrawable(R.drawable.wtr_shelved_selector));
        // Replaces the direct want-to-read action, so a tap on the status area now opens the
        // dropdown.
        currentStatus.setOnClickListener(showPopup);

        checkmark.setVisibility(VISIBLE);
        checkmark.setImageResource(checkmarkId);
        String description = getContext().getString(shelfNameId);
        shelvedStatus.setText(description);
        // Announces the shown shelf as the selected one for accessibility services.
        shelvedStatus.setContentDescription(getContext().getString(R.string.checkable_list_item_selected_accessibility, description));

        ReadStatusListItem[] list;
        if (rating == 0) {
            if (supportsRemoval) {
                list = SHELVED_AND_UNRATED_LIST;
            } else {
                list = SHELVED_AND_UNRATED_LIST_NO_REMOVE;
            }
        } else {
            if (supportsRemoval) {
                list = SHELVED_AND_RATED_LIST;
            } else {
                list = SHELVED_AND_RATED_LIST_NO_REMOVE;
            }
        }

        // Checks only the entry whose title id equals the current shelf, e.g. shelfNameId
        // wtr_list_item_read checks only the Read entry.
        for (CheckablePopupItem item : list) {
            item.setChecked(item.getTitleId() == shelfNameId);
        }

        // A new adapter is made on every call so the list reflects the freshly set checked flags.
        popupList.setAdapter(new CheckablePopupAdapter(getContext(), list));
        popupList.setOnChangeListener(itemClick);
    }

    /**
     * Drops the clear-rating entry as soon as a rating is cleared, keeping the check on the shelf
     * stored in shelfNameId; it does not change the shown status or stored ids.
     */
    public void setPopupListToShelvedNoRating() {
        // Set the popup list
        ReadStatusListItem[] list = supportsRemoval ? SHELVED_AND_UNRATED_LIST : SHELVED_AND_UNRATED_LIST_NO_REMOVE;
        for (CheckablePopupItem item : list) {
            item.setChecked(item.getTitleId() == shelfNameId);
        }

        popupList.setAdapter(new CheckablePopupAdapter(getContext(), list));
        popupList.setOnChangeListener(itemClick);
    }

    /**
     * Resets the stored ids to UNSHELVED_ID and the black checkmark so getShelfNameId and
     * getCheckmarkId report the unshelved state.
     */
    public void setToUnshelved(View viewport) {
        this.viewport = viewport;
        this.shelfNameId = UNSHELVED_ID;
        this.checkmarkId = R.drawable.wtr_checkmark_black;

        shelvedStatus.setVisibility(GONE);
        checkmark.setVisibility(GONE);
        unshelvedStatus.setVisibility(VISIBLE);
        currentStatus.setBackground(getResources().getDrawable(R.drawable.wtr_unshelved_selector));

        // Clears checks left from an earlier use of this list so no shelf appears selected.
        for (ReadStatusListItem item : UNSHELVED_LIST) {
            item.setChecked(false);
        }

        popupList.setAdapter(new CheckablePopupAdapter(getContext(), UNSHELVED_LIST));
        popupList.setOnChangeListener(itemClick);

        // Restores the direct want-to-read tap that setToShelved replaced with showPopup.
        currentStatus.setOnClickListener(unshelvedStatusClick);
    }


    /**
     * Disabling removes the button's click listener outright and disables the status area;
     * enabling puts showPopup back on the button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            currentStatus.setEnabled(true);
            booksButton.setOnClickListener(showPopup);
        } else {
            currentStatus.setEnabled(false);
            booksButton.setOnClickListener(null);
        }
    }

    /**
     * Base for popup entries; each subclass decides in onChosen which listener call a pick turns
     * into.
     */
    private static abstract class ReadStatusListItem extends CheckablePopupItem {

        public final int checkmarkId;

        /**
         * Passing checkable false marks an entry as an action rather than a shelf choice.
         */
        public ReadStatusListItem(int titleId, int checkmarkId, boolean checkable) {
            super(titleId, false, checkable);
            this.checkmarkId = checkmarkId;
        }

        public ReadStatusListItem(int titleId, int checkmarkId) {
            this(titleId, checkmarkId, true);
        }

        protected abstract void onChosen(CheckablePopupItem previouslySelectedItem);
    }

    /**
     * Non-checkable entry that only asks the listener to clear the rating; the shelf is left
     * unchanged here.
     */
    private class ClearRatingListItem extends ReadStatusListItem {

        public ClearRatingListItem() {
            super(R.string.wtr_list_item_clear_rating, R.drawable.wtr_checkmark_black, false);
        }

        @Override
        public void onChosen(CheckablePopupItem previouslySelectedItem) {
            shelfChangeListener.onClearRating();
        }

    }

    /**
     * Reports its own title id and checkmark as the new shelf, so list order has no effect on what
     * is sent.
     */
    private class ShelvingListItem extends ReadStatusListItem {

        public ShelvingListItem(int titleId, int checkmarkId) {
            super(titleId, checkmarkId);
        }

        @Override
        public void onChosen(CheckablePopupItem previouslySelectedItem) {
            shelfChangeListener.onShelfChange(getTitleId(), checkmarkId);
        }
    }

    /**
     * Asks for confirmation before removing; the popup is dismissed by itemClick right after the
     * dialog is shown.
     */
    private class RemovingListItem extends ReadStatusListItem {

        public RemovingListItem(int titleId) {
            super(titleId, R.drawable.wtr_checkmark_black, false);
        }

        @Override
        public void onChosen(CheckablePopupItem previouslySelectedItem) {
            Resources res = getContext().getResources();
            AmazonAlertDialog alert = new AmazonAlertDialog(getContext(),
                    res.getString(R.string.dialog_remove_shelf_title),
                    res.getString(R.string.dialog_remove_shelf_description),
                    res.getString(R.string.dialog_remove_shelf_positive_button),
                    res.getString(android.R.string.cancel),
                    new AmazonOnDialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            // Reports UNSHELVED_ID with the black checkmark; cancelling sends
                            // nothing and leaves the shelf as it was.
                            shelfChangeListener.onShelfChange(UNSHELVED_ID, checkmarkId);
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog) {
                            // do nothing
                        }
                    });
            alert.show();
        }
    }

    /**
     * Callbacks fired from popup picks and the unshelved status tap; the widget holds at most one
     * listener and calls it without a null check.
     */
    public interface ShelfChangeListener {

        /**
         * Called when a rating is cleared from this WTR button
         */
        void onClearRating();

        /**
         * Called when the user chooses a different shelf from this WTR button's dropdown
         *
         * @param shelfNameId the string resource id of the new shelf that was chosen
         * @param checkmarkId the checkmark resource id of the new shelf that was chosen
         */
        void onShelfChange(int shelfNameId, int checkmarkId);
    }
}
