/*
 * Provides a one-row RecyclerView section holding a search field. Each edit to the field is passed
 * to every registered Filterable. An empty-results message appears only after all filters for the
 * latest text have reported zero matches. Each filter completion latches focus and calls
 * notifyDataSetChanged, so the rebind puts focus and the cursor back in the field and refreshes
 * the message's visibility. The latest query text is kept so a recreated row shows it and
 * getQueryText can return it.
 */
package com.selvivo.kindle.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.ClearableTextInput;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactsSearchAdapter extends RecyclerView.Adapter<ContactsSearchAdapter.SearchViewHolder> {

    private int hintResId;
    private int emptyMessageResId;
    /**
     * Once set, this stays true for the adapter's life, so every later bind puts focus back on the
     * search field.
     */
    private boolean focusLatched = false;
    private String queryText;
    private List<Filterable> filterableAdapters = new ArrayList<>();
    /**
     * activeFilterCount counts the filters for the latest text that are still running, and
     * activeFilterResultCount sums their reported result counts; the empty message needs both at
     * zero.
     */
    private AtomicInteger activeFilterCount, activeFilterResultCount;
    /**
     * Incremented on each text change so a listener can tell whether its completion belongs to the
     * latest query.
     */
    private int filterGeneration = 0;

    public ContactsSearchAdapter(String queryText, int hintResId, int emptyMessageResId) {
        this.queryText = queryText;
        this.hintResId = hintResId;
        this.emptyMessageResId = emptyMessageResId;
        activeFilterCount = new AtomicInteger(0);
        // Starting the sum at 1 keeps the empty message hidden before any text has been typed.
        activeFilterResultCount = new AtomicInteger(1);
    }

    @NonNull
    /**
     * Creates the search view holder.
     * @param parent The parent of the search view.
     */
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View searchView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.search_view, parent, false
        );

        final SearchViewHolder viewHolder = new SearchViewHolder(searchView);
        viewHolder.searchField.setHint(hintResId);
        // The text is set before the watcher is attached, so restoring the saved query does not
        // start filtering.
        viewHolder.searchField.setText(queryText);
        viewHolder.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged (final Editable editable) {
                final int generation = ++filterGeneration;
                // Resetting both counters marks every filter as pending with no results, which
                // keeps the message hidden until all of them report. With two filterables the
                // counters go to 2 and 0. Completions of 0 and then 3 results leave 0 and 3, so
                // the message stays hidden, while two completions of 0 would show it.
                activeFilterCount.set(filterableAdapters != null ? filterableAdapters.size() : 0);
                activeFilterResultCount.set(0);
                for(Filterable adapter : filterableAdapters) {
                    adapter.getFilter().filter(editable, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            // A completion from an earlier text change must not touch the counters
                            // of the current one.
                            if (generation != filterGeneration) {
                                return;
                            }
                            activeFilterResultCount.addAndGet(i);
                            activeFilterCount.decrementAndGet();
                            // The rebind this triggers moves focus back to the field and
                            // re-evaluates the empty message with the updated counters.
                            focusSearchField();
                        }
                    });
                }
                // Stored after the filters are started; getQueryText returns this value, and a
                // recreated holder shows it.
                queryText = editable.toString();
            }
        });

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusSearchView(viewHolder);
            }
        };
        viewHolder.searchContainer.setOnClickListener(clickListener);
        viewHolder.searchField.setOnClickListener(clickListener);

        viewHolder.searchMessage.setText(emptyMessageResId);

        viewHolder.searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // OR-ing means that losing focus never clears the latch.
                focusLatched |= hasFocus;
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        if (focusLatched) {
            focusSearchView(holder);
        }

        // Search message should only display when not actively searching and there are no results
        boolean isEmptyResults = activeFilterCount.get() == 0 && activeFilterResultCount.get() == 0;
        holder.searchMessage.setVisibility(isEmptyResults ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void addFilterable(Filterable adapter) {
        // An adapter added here only takes part in filtering from the next text change on.
        filterableAdapters.add(adapter);
    }

    public void focusSearchField() {
        focusLatched = true;
        notifyDataSetChanged();
    }

    private void focusSearchView(SearchViewHolder holder) {
        holder.searchField.requestFocus();
        holder.searchField.setCursorVisible(true);
    }

    public String getQueryText() {
        return queryText;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        ViewGroup searchContainer;
        ClearableTextInput searchField;
        TextView searchMessage;

        SearchViewHolder(View searchView) {
            super(searchView);
            searchContainer = UiUtils.findViewById(searchView, R.id.search_container);
            searchField = UiUtils.findViewById(searchView, R.id.search_field);
            searchMessage = UiUtils.findViewById(searchView, R.id.search_message);
        }
    }
}
