/*
 * Vertical list adapter whose rows are RnRRowStateContainers, each shown as a header, a horizontal
 * book list and loading, error and empty views. For each bind, getView points the row's two
 * AdapterAwareLoadingViewStateManagers at the row's views: one for the first page, one for later
 * pages shown in the horizontal list's footer. It sets the row's RnRHorizontalAdapter and forwards
 * that adapter's booklet callbacks to this adapter's listener, adding the row. A scroll listener
 * saves the horizontal position into the row adapter and requests the next page as the user nears
 * the end. Last, the background, padding, divider and header size are chosen from the page name
 * and the row types.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.statecontainers.AmazonImportsRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RecommendationsRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RelatedBooksRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RnRRowStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.RnRHListView;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HeaderViewListAdapter;

import java.util.List;

/**
 * To use this class, tie it to an {@link it.sephiroth.android.library.widget.HListView}.
 * <p>
 * Note that during initialization of the object, you will need to call
 * {@link #setBookletInteractionListener(OnBookletInteractionListener)}; each row's
 * {@link RnRHorizontalAdapter} gets its own listener in {@link #getView(int, View, ViewGroup)} that forwards
 * to it.
 * </p>
 */
public class RnRVerticalAdapter extends ArrayAdapter<RnRRowStateContainer> {
    private static final Log LOG = new Log("GR.RnR.VerticalAdapter");

    /**
     * Mirrors RnRHorizontalAdapter.OnBookletInteractionListener, with the owning row added to
     * every callback except onBookletShown.
     */
    public interface OnBookletInteractionListener {
        void onRatingChanged(RnRRowStateContainer rowStateContainer,
                RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer, int oldRating, int newRating);

        void onBookletClicked(RnRRowStateContainer rowStateContainer,
                RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer);

        void onShelfChanged(RnRRowStateContainer rowStateContainer,
                RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer, int newShelf);

        void onBookletShown(RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer);
    }


    /**
     * Passed to each row's loadPage, both for the retry button and for scroll-driven pagination.
     */
    private final SectionLoadingTaskService sectionLoadingTaskService;
    /**
     * Chooses the styling rules at the end of getView; only "RecommendationsPage" and
     * "RatingsPage" change anything.
     */
    private final String pageName;
    private OnBookletInteractionListener bookletInteractionListener;
    
    public RnRVerticalAdapter(Context context, SectionLoadingTaskService sectionLoadingTaskService, 
            String pageName, List<RnRRowStateContainer> backingArray) {
        // The given list becomes the adapter's backing store, so rows the caller adds to it appear
        // after notifyDataSetChanged.
        super(context, 0, backingArray);
        this.sectionLoadingTaskService = sectionLoadingTaskService;
        this.pageName = pageName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RnRRowStateContainer rowStateContainer = getItem(position);
        final VerticalViewHolder holder;
        View v = convertView;
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            v = layoutInflater.inflate(R.layout.rnr_book_list_row, parent, false);
            // The holder and footer are built only for newly inflated rows; recycled rows already
            // carry both.
            holder = new VerticalViewHolder(v);

            // Create and add the list footer after we create the views
            View listFooterView = layoutInflater.inflate(R.layout.list_footer_horizontal, holder.horizontalListView
                    ,false);
            // The footer supplies the spinner and error views for the subsequent-page manager. It
            // also makes the horizontal list wrap the row adapter in the HeaderViewListAdapter
            // that saveRowScrollPosition unwraps.
            holder.addFooterView(listFooterView);
            v.setTag(holder);
        } else {
            holder = (VerticalViewHolder) v.getTag();
        }

        // Set up the loading view state managers
        final AdapterAwareLoadingViewStateManager firstPageLvsm = rowStateContainer.getFirstPageLVSM();
        // The managers belong to the row container and outlive any view, so each bind re-points
        // them at whichever recycled views now show this row.
        firstPageLvsm.setMainContent(holder.horizontalListView);
        firstPageLvsm.setLoadingProgressView(holder.rowLoadingView);
        firstPageLvsm.setNoticeViewGroup(holder.rowErrorView);
        if (rowStateContainer instanceof AmazonImportsRowStateContainer) {
            // The empty view's text depends on the type of row.
            holder.rowEmptyView.setText(R.string.rnr_amazon_purchases_empty);
        } else if (rowStateContainer instanceof RecommendationsRowStateContainer) {
            holder.rowEmptyView.setText(R.string.rnr_recs_row_empty);
        } else if (rowStateContainer instanceof RelatedBooksRowStateContainer) {
            holder.rowEmptyView.setText(R.string.rnr_related_row_empty);
        } else {
            holder.rowEmptyView.setText(R.string.rnr_row_empty);
        }
        firstPageLvsm.setEmptyView(holder.rowEmptyView);
        // updateView applies the state without notifyDataSetChanged; calling onState here would
        // refresh the list and re-enter getView.
        firstPageLvsm.updateView();
        // If the row enters NOTICE later, its manager's notifyDataSetChanged rebinds the row, and
        // this check runs again to attach the retry listener.
        if (firstPageLvsm.getCurrentState() == LoadingViewStateManager.State.NOTICE){
            // The retry button of the row's notice view reloads the first page.
            View retryButton = holder.rowErrorView.findViewById(R.id.retry_button);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries with a null page token, 5 and the first-page manager, so progress
                    // and errors show in the row's own loading and notice views.
                    rowStateContainer.loadPage(sectionLoadingTaskService, null,
                            5, firstPageLvsm);
                }
            });
        }

        final AdapterAwareLoadingViewStateManager subsequentPageLvsm =
                rowStateContainer.getSubsequentPageLVSM();
        // This manager gets no main content or empty view; it only drives the footer's spinner and
        // error view.
        subsequentPageLvsm.setLoadingProgressView(holder.bookLoadingView);
        subsequentPageLvsm.setNoticeViewGroup(holder.bookErrorView);
        subsequentPageLvsm.updateView();

        // Our header text
        holder.headerTextView.setText(Html.fromHtml(rowStateContainer.createTitle()));

        // Set the adapter with previously fetched data if page has just rotated
        final RnRHorizontalAdapter adapter = rowStateContainer.getAdapter();
        holder.horizontalListView.setAdapter(adapter);
        // Replaced on each bind, so the forwarded callbacks always carry the row container this
        // view currently shows.
        adapter.setBookletInteractionListener(new RnRHorizontalAdapter.OnBookletInteractionListener() {
            @Override
            public void onRatingChanged(RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer, int oldRating, int newRating) {
                bookletInteractionListener.onRatingChanged(rowStateContainer, bookletContainer, oldRating, newRating);
            }

            @Override
            public void onBookletClicked(RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer) {
                bookletInteractionListener.onBookletClicked(rowStateContainer, bookletContainer);
            }

            @Override
            public void onShelfChanged(RnRHorizontalAdapter.RnRBookletStateContainer bookletStateContainer, int newShelf) {
                bookletInteractionListener.onShelfChanged(rowStateContainer, bookletStateContainer, newShelf);
            }

            @Override
            public void onBookletShown(RnRHorizontalAdapter.RnRBookletStateContainer bookletContainer) {
                // Forwarded without the row, matching the narrower signature of this adapter's
                // onBookletShown.
                bookletInteractionListener.onBookletShown(bookletContainer);
            }
        });

        // Set up scrolling elements of the recs row after everything else is ready

        /**
         * Some brittle code to make rotation work
         *
         * Force a onScroll call immediately after setting the cached values, to force saved scroll position
         * to be populated without the adapter caches getting cleared.
         */
        final Pair<Integer, Integer> savedHorizontalScrollPosition = adapter.getSavedScrollPosition();
        // On a row's first bind no position has been saved yet, and the list stays at its start.
        if (savedHorizontalScrollPosition != null) {
            int lastFirstVisibleItemIndex = savedHorizontalScrollPosition.first;
            int firstItemScrollPosition = savedHorizontalScrollPosition.second;
            // Example: a saved pair (4, -30) shows item 4 first, with its left edge 30 pixels past
            // the list's left side.
            holder.horizontalListView.setSelectionFromLeft(lastFirstVisibleItemIndex, firstItemScrollPosition);
        }
        holder.horizontalListView.smoothScrollBy(0,0);
        
        final VerticalViewHolder scrollHolder = holder;
        holder.horizontalListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            // Token of the page already loading when this listener was made; a page is requested
            // only if its token differs from the last one recorded.
            String loadingBegunForPage = rowStateContainer.getCurrentlyLoadingToken();
            // The first onScroll after the listener is installed is skipped, so it neither
            // overwrites the restored position nor starts a load.
            boolean bogusInitialCall = true;
            
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                // We don't care about scroll state
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, 
                    int visibleItemCount, int totalItemCount) {
                if (bogusInitialCall) {
                    bogusInitialCall = false;
                } else {
                    // Each real scroll stores the position in the row adapter, so a rebind or
                    // rotation restores it.
                    saveRowScrollPosition(scrollHolder);
                    // Pagination runs only while the row is in CONTENT; no further page is
                    // requested while the row is loading, empty or showing a notice.
                    boolean isRowAtFinalState = (rowStateContainer.getLoadingState() ==
                            LoadingViewStateManager.State.CONTENT);
                    if (isRowAtFinalState)  {
                        String nextPageToLoad = rowStateContainer.getNextPageToken();
                        if (!StringUtils.isNullOrEmpty(nextPageToLoad)) {
                            final int AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT = 5;
                            // Example: with 30 items, 5 visible and the first at 20,
                            // lastShownIndex is 25 and dataLoadIndex is 25, so loading starts.
                            // With the first at 19 the sum is 24 and nothing happens.
                            int dataLoadIndex = totalItemCount - AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT;
                            int lastShownIndex = firstVisibleItem + visibleItemCount;
                            boolean isScrolledToSoonEnoughToStartLoadingNextData = (lastShownIndex >= dataLoadIndex);
                            boolean isDifferentPageThanCurrentlyRequested = !nextPageToLoad.equals(loadingBegunForPage);
                            if (isScrolledToSoonEnoughToStartLoadingNextData && isDifferentPageThanCurrentlyRequested) {
                                // Recorded before loadPage so that scroll events during the
                                // request see a matching token and do not request the same page
                                // again.
                                loadingBegunForPage = nextPageToLoad;
                                // Later pages pass 10 and report through the subsequent-page
                                // manager, so their spinner and errors appear in the footer.
                                rowStateContainer.loadPage(sectionLoadingTaskService,
                                        loadingBegunForPage, 10, subsequentPageLvsm);
                            }
                        }
                    }
                }
            }
        });
        
        // Set up the spacing we need
        View content = v.findViewById(R.id.book_list_row_content);
        View divider = v.findViewById(R.id.rnr_recs_divider);
        Resources res = getContext().getResources();
        // Rows are drawn as cards: a non-related row followed by related-books rows gets the top
        // background, middle related rows get the mid background, and the last related row gets
        // the bottom background. A row with no related row after it ends its card with bottom
        // padding and no divider.
        if ("RecommendationsPage".equals(pageName)) {

            float padding = getContext().getResources().getDimensionPixelSize(R.dimen.rec_card_padding);
            RnRRowStateContainer nextRow;
            // The last row has no next row, so it always ends a card.
            if (position < getCount() - 1) { // -1 because position is 0 based
                nextRow = getItem(position + 1);
            } else {
                nextRow = null;
            }
            if (rowStateContainer instanceof RelatedBooksRowStateContainer) {
                if (nextRow instanceof RelatedBooksRowStateContainer) {
                    content.setBackgroundResource(R.drawable.rec_card_mid_background);
                    // There is no bottom padding while the card continues into the next row, so
                    // the two rows touch and the divider separates them.
                    v.setPadding(0, 0, 0, 0);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    content.setBackgroundResource(R.drawable.rec_card_bottom_background);
                    v.setPadding(0, 0, 0, (int) padding);
                    divider.setVisibility(View.GONE);
                }
                // Set the font size corresponding to a smaller text size
                holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,res.getDimension(R.dimen.font_size_small));
            } else {
                if (nextRow instanceof RelatedBooksRowStateContainer) {
                    content.setBackgroundResource(R.drawable.rec_card_top_background);
                    v.setPadding(0, 0, 0, 0);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    content.setBackgroundResource(R.drawable.rec_card_background);
                    v.setPadding(0, 0, 0, (int) padding);
                    divider.setVisibility(View.GONE);
                }
                holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,res.getDimension(R.dimen.font_size_medium));
            }
        } else if ("RatingsPage".equals(pageName)) {
            // Set the row background explicitly for each row type, since rows are recycled.
            if (rowStateContainer instanceof RelatedBooksRowStateContainer) {
                content.setBackgroundColor(getContext().getResources().getColor(R.color.rnr_ratings_related_books));
            } else {
                content.setBackgroundColor(Color.WHITE);
            }
        }
        return v;
    }

    /**
     * Reads the first visible index and its left edge and stores them in the row's
     * RnRHorizontalAdapter, which getView restores on the next bind. If no child is laid out yet,
     * the offset is 0.
     */
    private static void saveRowScrollPosition(VerticalViewHolder holder) {
        int lastFirstVisibleItemIndex = holder.horizontalListView.getFirstVisiblePosition();
        View firstVisibleItem = holder.horizontalListView.getChildAt(0);
        int firstItemScrollPosition = 0;
        if (firstVisibleItem != null) {
            firstItemScrollPosition = firstVisibleItem.getLeft();
        }

        Pair<Integer, Integer> scrollPosition = new Pair<Integer, Integer>(
                lastFirstVisibleItemIndex, firstItemScrollPosition);
        
        // getAdapter returns the wrapper created by the footer, so the row adapter is unwrapped
        // before the position is saved.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) holder.horizontalListView.getAdapter();
        RnRHorizontalAdapter horizontalAdapter = (RnRHorizontalAdapter) adapter.getWrappedAdapter();
        horizontalAdapter.setSavedScrollPosition(scrollPosition);
    }

    /**
     * Must be set before rows are bound, because bound rows call it as soon as a booklet is shown.
     */
    public void setBookletInteractionListener(OnBookletInteractionListener bookletInteractionListener) {
        this.bookletInteractionListener = bookletInteractionListener;
    }

    /**
     * ViewHolder pattern, holds the views for RnR vertical rows, acts as a cache for
     * these vertical row item views.
     */
    private static class VerticalViewHolder {
        private TextView headerTextView;
        private RnRHListView horizontalListView;
        private View rowLoadingView;
        private View rowErrorView;
        private TextView rowEmptyView;
        private View bookLoadingView;
        private View bookErrorView;

        /**
         * Only the row views are found here; the footer's views are filled in by addFooterView
         * once the footer is inflated.
         */
        public VerticalViewHolder(View v) {
            headerTextView = (TextView) UiUtils.findViewById(v, R.id.rnr_row_header);
            horizontalListView = (RnRHListView) UiUtils.findViewById(v, R.id.list);
            rowLoadingView = UiUtils.findViewById(v, R.id.rnr_row_initial_loading_view);
            rowErrorView = UiUtils.findViewById(v, R.id.rnr_row_initial_error_view);
            rowEmptyView = (TextView) UiUtils.findViewById(v, R.id.rnr_row_initial_empty_view);
        }

        /**
         * Adds the footer to the horizontal list and keeps its spinner and error views for the
         * subsequent-page manager.
         */
        public void addFooterView(View listFooterView) {
            horizontalListView.addFooterView(listFooterView);
            bookLoadingView = UiUtils.findViewById(listFooterView, R.id.rnr_book_loading_spinner);
            bookErrorView = UiUtils.findViewById(listFooterView, R.id.rnr_book_error_view);
        }
    }
}
