/*
 * Adds a shelf picker to the book-list header and shows library counts beside each shelf.
 * currentShelf comes from the "shelf_type" argument and is passed to the BookshelfAdapter.
 * onCreateListViewHeader builds a popup over SHELF_TYPES_LIST and checks the entry that matches
 * the current shelf. onResume registers for count broadcasts and then asks for fresh counts, and
 * onPause unregisters; each reply writes counts onto the items and refreshes the popup.
 * onDestroyView clears the checked state, so a rebuilt header starts from the argument again.
 */
package com.selvivo.kindle.ui.fragments;

import amazon.widget.PopupWindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LifecycleKt;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dagger.component.AppComponent;
import com.selvivo.kindle.platform.ActionTaskService;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.adapters.CheckablePopupAdapter;
import com.selvivo.kindle.ui.LibraryStatsCounts;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.CheckablePopupItem;
import com.selvivo.kindle.ui.widgets.CheckablePopupListView;
import com.selvivo.kindle.ui.widgets.DismissablePopupWindow;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.io.Serializable;

public abstract class AbstractShelvedBookListFragment extends AbstractBookListFragment {

    private BroadcastReceiver updatedCountsReceiver;
    private CheckablePopupAdapter checkablePopupAdapter;
    private TextView currentShelfView;
    private PopupWindow popup;
    protected String currentShelf = null;

    /**
     * Order matters: index 0 is "all" with a null key, and indexes 1 to 3 receive the
     * want-to-read, currently-reading and read counts in updateLibraryStats. The shelf lookup also
     * starts at 1 so the null key is never compared.
     */
    protected final SimpleShelfTypePopupItem [] SHELF_TYPES_LIST = {
            new SimpleShelfTypePopupItem(R.string.shelf_dropdown_all_shelved_books, null, R.id.tab_shelf_all, R.string.book_list_current_user_empty_all_shelves),
            new SimpleShelfTypePopupItem(R.string.shelf_dropdown_list_item_want_to_read, "to-read", R.id.tab_shelf_want, R.string.book_list_current_user_empty),
            new SimpleShelfTypePopupItem(R.string.shelf_dropdown_list_item_currently_reading, "currently-reading", R.id.tab_shelf_current, R.string.book_list_current_user_empty),
            new SimpleShelfTypePopupItem(R.string.shelf_dropdown_list_item_read, "read", R.id.tab_shelf_read, R.string.book_list_current_user_empty)
    };

    protected class SimpleShelfTypePopupItem extends CheckablePopupItem  {
        private String shelfKey;
        private int navigationMenuItemId;
        private int emptyMessageResId;
        /**
         * Stays null until stats arrive, and a null count makes getTitle fall back to the title
         * without a count.
         */
        private Integer count;

        public SimpleShelfTypePopupItem(int title, String shelfKey, int navigationMenuItemId, int emptyMessageResId) {
            super(title);
            this.shelfKey = shelfKey;
            this.navigationMenuItemId = navigationMenuItemId;
            this.emptyMessageResId = emptyMessageResId;
        }

        public String getShelfKey() {
            return shelfKey;
        }

        public int getNavigationMenuItemId() {
            return navigationMenuItemId;
        }

        public int getEmptyMessageResId() {
            return emptyMessageResId;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        @Override
        public String getTitle(Context context) {
            int title = getTitleId();
            // The title string is formatted with the count suffix as its argument; with count 12,
            // the suffix is built from 12 and then inserted into the title.
            return (count == null) ? getNoCountTitle(context) :
                    context.getString(title, context.getString(R.string.
                            shelf_dropdown_list_item_count_suffix, count));
        }
        
        protected String getNoCountTitle(Context context) {
            int title = getTitleId();
            // Passing "" fills the title's format slot with nothing, giving the bare shelf name.
            return context.getString(title, "");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A null value means the "all" entry is used when the header is built.
            currentShelf = args.getString("shelf_type", null);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Registering before init means the stats reply cannot arrive before the receiver exists.
        registerForUpdatedCounts();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume.
        BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), updatedCountsReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Reset checkables.
        for (SimpleShelfTypePopupItem item : SHELF_TYPES_LIST) {
            if (item.getCheckable()) {
                item.setChecked(false);
            }
        }
        // With the adapter cleared, updateLibraryStats skips refreshing a popup whose view is
        // gone.
        checkablePopupAdapter = null;
    }

    protected void onShelfChanged(CheckablePopupItem item, int position) {
        // popup exists only after the header has been built. The base version only dismisses it;
        // loading the chosen shelf is left to overriding subclasses.
        popup.dismiss();
    }

    protected SimpleShelfTypePopupItem getCurrentShelfItem() {
        // Returns the first checked entry, or null when none is checked.
        for (CheckablePopupItem simplePopupItem : SHELF_TYPES_LIST) {
            if (simplePopupItem.isChecked()) {
                return (SimpleShelfTypePopupItem) simplePopupItem;
            }
        }

        return null;
    }

    private final View.OnClickListener showPopup = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The guard avoids re-showing an open popup, and the x offset lines the dropdown up
            // with the start of the shelf text.
            if (!popup.isShowing()) {
                popup.showAsDropDown(currentShelfView, 
                        currentShelfView.getLeft() + currentShelfView.getTotalPaddingLeft(),
                        0);
            }
        }
    };

    @Override
    protected void onCreateListViewHeader(View headerView) {
        super.onCreateListViewHeader(headerView);

        currentShelfView = (TextView) headerView.findViewById(R.id.shelf_type);

        // Set up the bookshelf selection popup
        popup = new DismissablePopupWindow(currentShelfView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        CheckablePopupListView popupList = new CheckablePopupListView(getActivity());
        // The adapter holds the same items that updateLibraryStats changes, so a notify is enough
        // to show new counts.
        checkablePopupAdapter = new CheckablePopupAdapter(getActivity(), SHELF_TYPES_LIST);
        
        popupList.setDivider(getResources().getDrawable(R.drawable.wtr_list_divider));
        popupList.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.popup_divider_height));
        popupList.setFooterDividersEnabled(false);
        popupList.setAdapter(checkablePopupAdapter);
        popupList.setOnChangeListener(new CheckablePopupListView.OnChangeListener() {
            @Override
            public void onChange(CheckablePopupItem newlySelectedItem, CheckablePopupItem previouslySelectedItem, int position) {
                onShelfChanged(newlySelectedItem, position);
            }
        });

        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtr_dropdown_background));
        // Focusable lets the popup list take input while it is shown.
        popup.setFocusable(true);
        popup.setContentView(popupList);
        currentShelfView.setOnClickListener(showPopup);
        
        // Initialize the shelf title.  Default to All if currentShelf is null
        SimpleShelfTypePopupItem currentShelfType = SHELF_TYPES_LIST[0];
        // For example, currentShelf "read" selects index 3, while an unknown key leaves the "all"
        // entry selected.
        if (currentShelf != null) {
            for (int i = 1; i < SHELF_TYPES_LIST.length; i++) {
                if (SHELF_TYPES_LIST[i].getShelfKey().equals(currentShelf)) {
                    currentShelfType = SHELF_TYPES_LIST[i];
                    break;
                }
            }
        }

        if (currentShelfType.getCheckable()) {
            currentShelfType.setChecked(true);            
        }
        
        // The title without a count is used because counts may not have arrived yet when the
        // header is built.
        final String shelfName = getCurrentShelfItem().getNoCountTitle(getActivity()); 
        currentShelfView.setText(shelfName);
        currentShelfView.setContentDescription(getString(R.string.shelf_dropdown_content_description_template_accessibility, shelfName));
    }
    
    @Override
    protected ArrayAdapter<BookStateContainer> getAdapter() {
        // Same as the base adapter, except that currentShelf limits the list to the chosen shelf.
        AppComponent appComponent = MyApplication.getInstance().getGoodreadsAppComponent();
        BookshelfAdapter adapter = new BookshelfAdapter(LifecycleKt.getCoroutineScope(getLifecycle()),
                ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName()),
                appComponent.getAnalyticsReporter(), appComponent.getImageDownloader(), getBookListItemType(),
                profileUri, currentProfileProvider, currentShelf, getAnalyticsPageName(), null);
        return (ArrayAdapter) adapter;
    }

    private void init() {
        // Asks for stats for this profileUri; the reply comes back through the receiver registered
        // in registerForUpdatedCounts.
        BroadcastUtils.sendBroadcast(
                getActivity().getApplicationContext(),
                "com.selvivo.kindle.request_updated_library_stats",
                new Pair<String, Serializable>(
                        "com.selvivo.kindle.profile_uri_key",
                        profileUri));
    }
    
    private void registerForUpdatedCounts() {
        // The receiver is created once and reused across resumes.
        if (updatedCountsReceiver == null) {
            updatedCountsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LibraryStatsCounts counts = (LibraryStatsCounts) intent
                            .getSerializableExtra("com.selvivo.kindle.library_stats_key");
                    String receivedProfileUri = intent
                            .getStringExtra("com.selvivo.kindle.profile_uri_key");
                    // Replies for other profiles, or replies carrying no counts, are ignored.
                    if (receivedProfileUri.equals(profileUri)
                            && counts != null) {
                        updateLibraryStats(counts);
                    }
                }
            };
        }
        BroadcastUtils.registerBroadcastReceiver(
                getActivity().getApplicationContext(),
                "com.selvivo.kindle.updated_library_stats",
                updatedCountsReceiver);
    }

    private void updateLibraryStats(LibraryStatsCounts libraryStatsCounts) {
        // Each index follows the order of SHELF_TYPES_LIST; entry 0 ("all") never gets a count.
        SHELF_TYPES_LIST[1].setCount(libraryStatsCounts.wantToReadCount);
        SHELF_TYPES_LIST[2].setCount(libraryStatsCounts.currentCount);
        SHELF_TYPES_LIST[3].setCount(libraryStatsCounts.readCount);

        //Ideally, we shouldn't receive this broadcast before data has been loaded which is when checkablePopupAdapter is created.
        if (checkablePopupAdapter != null && isViewValid()) {
            checkablePopupAdapter.notifyDataSetChanged();
        }
    }
}
