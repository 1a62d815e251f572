/*
 * Shows the header of a shelf's book list with the current sort option, and lets the user either
 * pick another option or flip the sort order. The sort option, sort order, shelf name and
 * first-person flag are stored as fragment arguments by newInstance and read back in getView, the
 * click handlers and onResponse. Picking an option opens ShelfSortOptionPicker with this section
 * as its target fragment, and the picker reports the chosen server value through onResponse. Both
 * paths end in saveSortPreferencesAndRefreshPage. It writes one string preference and then asks
 * the owning section list fragment to refresh.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.BooksOnShelfHeaderSectionBinding;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.ui.listeners.FragmentResponseListener;

import javax.inject.Inject;

public class BooksOnShelfHeaderSection extends StaticViewSection
        implements FragmentResponseListener<String> {
    /**
     * Both injected fields are filled in onCreate, so they are null before then. preferenceManager
     * is first used from the click and response paths.
     */
    @Inject
    PreferenceManager preferenceManager;
    @Inject
    AnalyticsReporter analyticsReporter;

    private BooksOnShelfHeaderSectionBinding binding;

    /**
     * The argument keys written here must match the literal keys that getView and onResponse read.
     * A mismatch silently yields null strings or false.
     */
    public static BooksOnShelfHeaderSection newInstance(
            String colSortParam,
            String sortOrderParam,
            String shelfName,
            boolean isFirstPerson) {
        Bundle args = new Bundle();

        args.putString("books_shelf_sort_option", colSortParam);
        args.putString("books_shelf_sort_order", sortOrderParam);
        args.putString("shelfName", shelfName);
        args.putBoolean("is_first_person", isFirstPerson);

        BooksOnShelfHeaderSection section = new BooksOnShelfHeaderSection();

        section.setArguments(args);

        return section;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before any click can reach saveSortPreferencesAndRefreshPage, which
        // uses preferenceManager.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected View getView(final View convertView, final ViewGroup parent) {
        // A recycled view is returned unchanged, so binding keeps pointing at the view from the
        // earlier inflate and the text and listeners set there stay in place.
        if (convertView != null) {
            return convertView;
        }

        binding = BooksOnShelfHeaderSectionBinding.inflate(LayoutInflater.from(getActivity()),
                parent, false);

        // The stored server value and the first-person flag are mapped to a string resource id.
        // The label therefore depends on both arguments.
        int rId = MyBooksShelfUtils.getStylizedSortOption(
                getArguments().getString("books_shelf_sort_option"),
                getArguments().getBoolean("is_first_person"));
        String sortOption = getResources().getString(rId);

        binding.option.setText(sortOption);

        final String contentDescSuffix = getString(R.string.shelf_book_page_sorted_by_title);

        // The description is the prefix string, one space, then the option label, so screen
        // readers hear both together.
        binding.getRoot().setContentDescription(
                contentDescSuffix + " " + sortOption);

        binding.option.setOnClickListener((v) -> {
            ShelfSortOptionPicker fragment = ShelfSortOptionPicker.newInstance(
                    getArguments().getString("books_shelf_sort_option"),
                    getArguments().getString("shelfName"),
                    getArguments().getBoolean("is_first_person"));

            // The picker needs this fragment as its target, with request code 1, so it can deliver
            // the chosen option to onResponse.
            fragment.setTargetFragment(BooksOnShelfHeaderSection.this, 1);
            fragment.show(getFragmentManager().beginTransaction(), "ShelfSorterDialog");
        });

        // The stored order string is parsed, flipped and turned back into its server value. That
        // value is saved under the literal key "books_shelf_sort_order". The fragment arguments
        // are not changed here.
        binding.orderSwapButton.setOnClickListener(v -> {
            saveSortPreferencesAndRefreshPage(
                    "books_shelf_sort_order",
                    MyBooksShelfUtils.flipShelfSortOrder(
                            MyBooksShelfUtils.getShelfSortOrder(
                                    getArguments().getString(
                                            "books_shelf_sort_order")))
                            .getServerValue()
            );
        });

        return binding.getRoot();
    }

    /**
     * Called by ShelfSortOptionPicker.
     * @param shelfOrderSortOption server value of the newly picked sort option
     */
    @Override
    public void onResponse(String shelfOrderSortOption) {
        // The value of the "shelfName" argument is used as the preference key itself. Each shelf
        // therefore keeps its own chosen sort option.
        final String sortOptFieldName = getArguments().getString("shelfName");
        saveSortPreferencesAndRefreshPage(sortOptFieldName, shelfOrderSortOption );
    }

    private void saveSortPreferencesAndRefreshPage(String sortFieldKey, String sortOptValue) {
        final String colSortParam = getArguments().getString("books_shelf_sort_option");
        final String sortOrderParam = getArguments().getString("books_shelf_sort_order");

        preferenceManager.setString(sortFieldKey, sortOptValue);

        getSectionListFragment().onRefresh();
    }

}
