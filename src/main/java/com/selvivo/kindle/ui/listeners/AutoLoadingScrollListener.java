package com.selvivo.kindle.ui.listeners;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

/**
 * A class that handles auto-loading new pages when scrolling to the bottom of the current
 * list of items. Works with any type of list - just call onScroll(...) when a new item is be
 * scrolled into view and pass the index and total number of items.
 */
public abstract class AutoLoadingScrollListener extends RecyclerView.OnScrollListener implements
        AbsListView.OnScrollListener, AbsHListView.OnScrollListener {

    private static final Log LOG = new Log("GR.AutoLoadingScrollListener");

    // Empty string is the initial state (first page not loaded yet); null means no more pages.
    private String nextToken = "";
    /**
     * Token of the page request in flight; blocks a second loadPage for the same token while
     * scroll events keep arriving.
     */
    private String currentlyLoadingToken;
    /**
     * Updated on every load start and finish, so isLoadingFirstPage reflects the latest request.
     */
    private PaginatableLoadingState listLoadingState;
    private final int nextPageSize;
    /**
     * Count of items from the end; with 5 and 40 loaded items, loading starts once index 35 is
     * visible.
     */
    private final int paginationThreshold;
    private final String loggingTag;

    /**
     * Basic constructor for the Autoloading Scroll Listener.
     *
     * @param firstPageSize      Size of the first page to load.
     * @param nextPageSize       Size of the next pages to load.
     * @param paginationTheshold Position, relative to the end of the list, where the next page
     *                           gets loaded.
     * @param loggingTag         String to mark the caller in the logs.
     */
    public AutoLoadingScrollListener(
            int firstPageSize,
            int nextPageSize,
            int paginationTheshold,
            String loggingTag) {
        this.nextPageSize = nextPageSize;
        this.paginationThreshold = paginationTheshold;
        this.loggingTag = loggingTag;
        // Set before loadPage because a subclass may finish synchronously inside loadPage and
        // overwrite this state.
        this.listLoadingState = PaginatableLoadingState.LOADING_FIRST_PAGE;
        // A null token requests the first page; nextToken stays "" until loadingPageFinished
        // succeeds.
        loadPage(null, firstPageSize);
    }

    /**
     * Implement this method to perform the loading of a page of items
     * and call {@link #loadingPageFinished} once you receive them and are done processing.
     *
     * @param startPosition Pagination token of the page to load, null for the first page.
     * @param pageSize      The number of items to load.
     */
    public abstract void loadPage(String startPosition, int pageSize);

    @Override
    public void onScroll(AbsListView view, int firstItemIndex, int numVisibleItems,
                         int totalItems) {
        // Passes first + visible, which is one past the last visible index, so this path triggers
        // one item earlier than the RecyclerView path.
        onScrollUnified(view, firstItemIndex + numVisibleItems, totalItems);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsHListView view, int firstItemIndex, int numVisibleItems,
                         int totalItems) {
        onScrollUnified(view, firstItemIndex + numVisibleItems, totalItems);
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // Uses the last attached child, so the position is an index, not a count; NO_POSITION (-1)
        // never meets the threshold.
        int lastVisibleItemPos =
                view.getChildAdapterPosition(view.getChildAt(view.getChildCount() - 1));
        int totalItemCount = view.getAdapter().getItemCount();
        onScrollUnified(view, lastVisibleItemPos, totalItemCount);
    }

    private void onScrollUnified(View view, int lastVisibleItemIndex, int totalItemCount) {
        // Scroll events before the first page arrives are ignored, so only the constructor's
        // request can load page one.
        if ("".equals(nextToken)) {
            // The first page hasn't finished loading yet.
            return;
        }

        if (nextToken == null) {
            LOG.v(loggingTag, DataClassification.NONE, false,
                    "No more pages to load, removing scroll listener %s", this);
            // Detaching stops further callbacks once every page is loaded; the state is also set
            // here for listeners that never scrolled after the last page.
            removeScrollListener(view);
            listLoadingState = PaginatableLoadingState.LOADED_COMPLETELY;
            return;
        }

        // Start loading the next page once the last visible item is within the threshold of
        // the end of the loaded list.
        boolean needNextPage = lastVisibleItemIndex >= totalItemCount - paginationThreshold;
        // Equal tokens mean that page is already loading, so repeated scroll events do not issue
        // duplicate requests.
        if (needNextPage && !nextToken.equals(currentlyLoadingToken)) {
            LOG.v(loggingTag, DataClassification.NONE, false, "Loading page %s %s", nextToken,
                    this);
            currentlyLoadingToken = nextToken;
            listLoadingState = PaginatableLoadingState.LOADING_NEXT_PAGE;
            loadPage(currentlyLoadingToken, nextPageSize);
        }
    }

    private void removeScrollListener(View view) {
        // Each list type detaches differently; any view that is not a ListView or HListView is
        // cast to RecyclerView.
        if (view instanceof ListView) {
            ((ListView) view).setOnScrollListener(null);
        } else if (view instanceof HListView) {
            ((HListView) view).setOnScrollListener(null);
        } else {
            ((RecyclerView) view).removeOnScrollListener(this);
        }
    }

    /**
     * Call this after loading the page requested in {@link #loadPage}.
     *
     * @param succeeded     Whether the loadPage was successful or not.
     * @param nextPageToken Pagination token for the next page, null if no more pages available.
     */
    public void loadingPageFinished(boolean succeeded, String nextPageToken) {
        LOG.v(loggingTag, DataClassification.NONE, false,
                "loadingPageFinished, succeeded: %s, nextPageToken: %s %s", succeeded,
                nextPageToken != null ? "\"" + nextPageToken + "\"" : "null", this);
        // An empty token would read as "first page not loaded" and stall scrolling forever, so it
        // is treated as the end of the list.
        if ("".equals(nextPageToken)) {
            LOG.w(loggingTag, DataClassification.NONE, false, "Received empty next page token, " +
                    "converting to null. %s", this);
            nextPageToken = null;
        }
        // Cleared even on failure so the same token can be requested again on the next scroll.
        currentlyLoadingToken = null;
        if (succeeded) {
            nextToken = nextPageToken;
            listLoadingState = nextPageToken != null ? PaginatableLoadingState.IDLE :
                    PaginatableLoadingState.LOADED_COMPLETELY;
        } else {
            // On failure nextToken is kept, so a retry resumes from the same page; "" still marks
            // the first page as the one that failed.
            listLoadingState = nextToken.equals("") ?
                    PaginatableLoadingState.ERROR_LOADING_FIRST_PAGE :
                    PaginatableLoadingState.ERROR_LOADING_NEXT_PAGE;
        }
    }

    public boolean isLoadingFirstPage() {
        return listLoadingState == PaginatableLoadingState.LOADING_FIRST_PAGE;
    }

    @Override
    public String toString() {
        return String.format("AutoLoadingScrollListener@%x", hashCode());
    }

    enum PaginatableLoadingState {
        // we're loading the first page
        LOADING_FIRST_PAGE,
        // had an error loading the first page
        ERROR_LOADING_FIRST_PAGE,
        // we have more pages to load
        IDLE,
        // we're loading the next page
        LOADING_NEXT_PAGE,
        // had an error loading the next page
        ERROR_LOADING_NEXT_PAGE,
        // loaded all pages
        LOADED_COMPLETELY
    }
}
