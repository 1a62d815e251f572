/*
 * Array-backed adapter for one horizontal row of books, each wrapped in an
 * RnRBookletStateContainer. Every add path first builds a WtrRatingNoShelfSelectorAdapter for the
 * container, so the container's rating and shelf methods work once the item is in the list.
 * getView binds the cover and the rating widget. It reports clicks, displays and rating or shelf
 * changes to a single OnBookletInteractionListener, which must be set before the first bind. The
 * adapter also holds a scroll position that RnRVerticalAdapter saves and restores.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.Booklets;
import com.amazon.kindle.restricted.grok.BookImpl;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.wtr.WtrModel;
import com.selvivo.kindle.ui.widgets.wtr.WtrRatingNoShelfSelectorAdapter;
import com.selvivo.kindle.ui.widgets.wtr.WtrRatingNoShelfSelectorWidget;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Collection;

public class RnRHorizontalAdapter extends ArrayAdapter<RnRHorizontalAdapter.RnRBookletStateContainer> {

    /**
     * Callbacks for activity on one book in the row, invoked from getView or from the listeners it
     * installs.
     */
    public interface OnBookletInteractionListener {
        void onRatingChanged(RnRBookletStateContainer bookletContainer, int oldRating, int newRating);

        void onBookletClicked(RnRBookletStateContainer bookletContainer);

        void onShelfChanged(RnRBookletStateContainer bookletContainer, int newShelf);

        void onBookletShown(RnRBookletStateContainer bookletContainer);
    }

    /**
     * By itself, a Booklet is all you need to render a rating row element, so wrapping a Booklet in a
     * RnRBookletStateContainer signals that it is meant to be shown in this UI.
     */
    public static class RnRBookletStateContainer {
        private Booklets.Booklet booklet;
        /**
         * Null until initAdapter runs from one of the add methods; the four delegating methods
         * below throw NullPointerException before that.
         */
        private WtrRatingNoShelfSelectorAdapter wtrAdapter;

        public RnRBookletStateContainer(Booklets.Booklet booklet) {
            this.booklet = booklet;
        }
        
        public int getShelfNameId() {
            return wtrAdapter.getShelfNameId();
        }
        
        public int getUserRating() {
            return wtrAdapter.getUserRating();
        }
        
        public WtrModel changeShelf(int newShelfId) {
            return wtrAdapter.changeShelf(newShelfId);
        }
        
        public WtrModel changeRating(int newRating) {
            return wtrAdapter.changeRating(newRating);
        }

        public Booklets.Booklet getBooklet() {
            return booklet;
        }
    }

    private static final Log LOG = new Log("GR.RnR.HorizontalAdapter");
    private final int itemLayoutId;
    private ICurrentProfileProvider currentProfileProvider;
    private ActionTaskService actionTaskService;
    private IImageDownloader imageDownloader;
    /**
     * First visible item index and its left offset in pixels, written by RnRVerticalAdapter's
     * scroll listener and read back when the row is rebound; null until the first save.
     */
    private Pair<Integer, Integer> savedScrollPosition;

    /**
     * getView calls this on every bind, so it must be set before the list is shown.
     */
    private OnBookletInteractionListener bookletInteractionListener;
    private final String analtyicsComponentName;

    public RnRHorizontalAdapter(Context context, ICurrentProfileProvider currentProfileProvider,
            int itemLayoutId, ActionTaskService actionTaskService, IImageDownloader imageDownloader,
            String analyticsComponentName) {
        // Starts empty; items arrive only through the overridden add methods. Resource id 0 is
        // passed because getView inflates itemLayoutId itself.
        super(context, 0);
        this.currentProfileProvider = currentProfileProvider;
        this.itemLayoutId = itemLayoutId;
        this.actionTaskService = actionTaskService;
        this.imageDownloader = imageDownloader;
        this.analtyicsComponentName = analyticsComponentName;
    }

    /**
     * Add an item to this adapter
     * @param container The item to add
     */
    @Override
    public void add(RnRBookletStateContainer container) {
        // initAdapter runs before super.add, so the item is ready before the list changes and a
        // redraw can call getView on it.
        initAdapter(container);
        super.add(container);
    }
    
    /**
     * Builds the container's rating and shelving adapter from its booklet and the current
     * profile's Goodreads and Amazon ids. Adding the same container again replaces this adapter,
     * which drops any change listener set on the old one.
     */
    private void initAdapter(RnRBookletStateContainer container) {
        Booklets.Booklet booklet = container.booklet;
        container.wtrAdapter =
                new WtrRatingNoShelfSelectorAdapter(new BookImpl(booklet), 0,
                        0, null, getContext(),
                        actionTaskService, currentProfileProvider.getGoodreadsUserId(),
                        currentProfileProvider.getAmazonDirectId(), analtyicsComponentName);
    }

    /**
     * Add a collection of items to this adapter
     * @param collection The collection of items to add.
     */
    @Override
    public void addAll(Collection<? extends RnRBookletStateContainer> collection) {
        // Every container is set up before any of them is added, so no half-built item reaches the
        // list.
        for (RnRBookletStateContainer container : collection) {
            initAdapter(container);
        }
        super.addAll(collection);
    }

    /**
     * Add a collection of items to this adapter
     * @param items The collection of items to add.
     */
    @Override
    public void addAll(RnRBookletStateContainer... items) {
        for (RnRBookletStateContainer container : items) {
            initAdapter(container);
        }
        super.addAll(items);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RnRBookletStateContainer bookletContainer = getItem(position);
        View v = convertView;
        final HorizontalViewHolder holder;
        // A new row gets a holder stored in its tag; a recycled row reuses the holder it already
        // carries.
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            v = layoutInflater.inflate(itemLayoutId, parent, false);
            holder = new HorizontalViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (HorizontalViewHolder) v.getTag();
        }
        // A fresh BookImpl is built on every bind, because a recycled view still shows the
        // previous item's book.
        holder.bookProgressView.setBook(new BookImpl(bookletContainer.booklet));

        String thumbnailURL = bookletContainer.booklet.getThumbnailURL();
        holder.bookProgressView.loadImage(thumbnailURL, imageDownloader,null);
        
        // Replaced on each bind so that a recycled view reports the container at its current
        // position.
        holder.bookProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookletInteractionListener.onBookletClicked(bookletContainer);
            }
        });
        
        // Fires whenever this position is bound, including rebinds after scrolling or
        // notifyDataSetChanged, so the same container can be reported more than once.
        bookletInteractionListener.onBookletShown(bookletContainer);
        
        holder.wtrRatingNoShelfSelectorWidget.setAdapter(bookletContainer.wtrAdapter);
        // The change listener sits on the container's adapter, not the view, and each bind
        // replaces the previous one.
        bookletContainer.wtrAdapter.setOnRatingOrShelvingChangeListener(new WtrRatingNoShelfSelectorAdapter.OnRatingOrShelvingChangeListener() {
            @Override
            public void onChange(int oldRating, int newRating, int oldShelfNameId, int newShelfNameId) {
                // Rating changes are reported only when the value differs, but the shelf callback
                // below fires on every change. Example: moving a rating from 3 to 4 with the shelf
                // unchanged calls onRatingChanged with 3 and 4, then onShelfChanged with the same
                // shelf id.
                if (oldRating != newRating) {
                    bookletInteractionListener.onRatingChanged(bookletContainer, oldRating, newRating);
                }
                
                bookletInteractionListener.onShelfChanged(bookletContainer, newShelfNameId);
            }
        });

        return v;
    }

    public Pair<Integer, Integer> getSavedScrollPosition() {
        return savedScrollPosition;
    }

    public void setSavedScrollPosition(Pair<Integer, Integer> savedViewState) {
        savedScrollPosition = savedViewState;
    }

    public void setBookletInteractionListener(OnBookletInteractionListener bookletInteractionListener) {
        this.bookletInteractionListener = bookletInteractionListener;
    }

    /**
     * ViewHolder pattern, holds the views for the horizontal list rows, acts as a cache for
     * these list row views.
     */
    private class HorizontalViewHolder {
        private BookProgressView bookProgressView;
        private WtrRatingNoShelfSelectorWidget wtrRatingNoShelfSelectorWidget;

        /**
         * Finds the cover and rating widget once per inflated row so later binds skip the lookup.
         */
        public HorizontalViewHolder(View v) {
            bookProgressView = (BookProgressView) UiUtils.findViewById(v, R.id.ratings_recs_book_view);
            wtrRatingNoShelfSelectorWidget =
                    (WtrRatingNoShelfSelectorWidget) UiUtils.findViewById(v, R.id.ratings_recs_wtr_widget);
        }
    }
}
