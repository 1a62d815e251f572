/*
 * Shows books as a horizontally scrolling gallery row with a trailing see-more item, and relays
 * clicks on books and on see-more to listeners registered on this view. The gallery is created
 * once at construction with a font-scaled, cached height. Each setData call builds a new provider
 * and model and hands them to the gallery. The map overload first flattens named shelves into one
 * list, in an order that depends on whether the profile is the user's own.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.enhancedgallery.BookViewProvider;
import com.selvivo.kindle.enhancedgallery.BookWrapper;
import com.selvivo.kindle.enhancedgallery.BookshelfGalleryModel;
import com.selvivo.kindle.enhancedgallery.SeeMoreWrapper;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.ui.listeners.OnSeeMoreClickedListener;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View class for a 'shoveler' like widget that lists books given to it in an 'horizontally scrolling' view
 */
public class BookshelfView extends FrameLayout implements BookViewProvider.OnBookItemClickedListener,
        OnSeeMoreClickedListener {
    // Extra factor applied to the font scale when sizing the shoveler height.
    private static final float FONT_SCALING_MAGIC = .85f;
    /**
     * Created once in init; setData only swaps the model and provider that feed it.
     */
    private EnhancedGalleryView mGalleryView;
    private BookshelfGalleryModel mGalleryModel;
    private BookViewProvider mShelfProvider;
    private BookViewProvider.OnBookItemClickedListener onBookItemClickedListener;
    private OnSeeMoreClickedListener onSeeMoreClickedListener;
    /**
     * Cached pixel height of the gallery; -1 means it has not been computed yet.
     */
    private int shovelerHeight = -1;

    public BookshelfView(Context context) {
        super(context);
        init();
    }

    public BookshelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookshelfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated with no parent and then given explicit layout params before it is added as the
        // only child.
        mGalleryView = (EnhancedGalleryView)EnhancedGalleryView.inflate(getContext(), 33751055, null);
        mGalleryView.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mGalleryView.setHorizontalScrollBarEnabled(false);
        // The height is fixed at creation from the font-scaled dimension, and the width fills this
        // frame.
        mGalleryView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getShovelerHeight()));
        addView(mGalleryView);

    }

    /**
     * Flattens the shelf map into the display order chosen by isFirstPersonProfile, then loads the
     * result like the list overload.
     */
    public void setData(Map<String, List<BookWrapper>> bookShelves, IImageDownloader imageDownloader, boolean
            isFirstPersonProfile) {
        setData(OrderedBooksListBuilder.getBooks(bookShelves, isFirstPersonProfile), imageDownloader,
                isFirstPersonProfile);
    }

    /**
     * Data loading for the BookshelfView. Loads in data from the given list of {@link BookWrapper}s,
     * followed by a see-more item, and hands it to the gallery view.
     */
    public void setData(List<BookWrapper> books, IImageDownloader imageDownloader, boolean isFirstPersonProfile) {
        final Resources res = getResources();
        // A new provider is built on every call, with this view as both click listeners, so clicks
        // go through onBookItemClicked and onSeeMoreClicked to whatever listeners are registered
        // at click time.
        mShelfProvider = new BookViewProvider(getContext(),
                imageDownloader,
                this,
                this,
                getShovelerHeight(), (int)res.getDimension(
                        R.dimen.shoveler_book_width), (int)res.getDimension(R.dimen.shoveler_book_padding),
                isFirstPersonProfile);
        mGalleryModel = new BookshelfGalleryModel();
        // The see-more item is added to the list passed in, so the caller's list grows by one, and
        // calling again with the same list adds another.
        books.add(new SeeMoreWrapper());
        mGalleryModel.addItems(books);
        mGalleryView.setGalleryData(mGalleryModel, mShelfProvider);
    }

    /**
     * Computes the height once and caches it. For example, a 200px dimension at font scale 1.3
     * gives 200 × 1.3 × 0.85 = 221px, while at scale 1 the dimension is used unchanged, without
     * the 0.85 factor.
     */
    private int getShovelerHeight() {
        if (shovelerHeight == -1) {
            float height = getResources().getDimension(R.dimen.shoveler_gallery_height);
            float fontScale = UiUtils.getFontScale(getContext());
            if (fontScale != 1f) {
                height *= fontScale * FONT_SCALING_MAGIC;
            }
            // Truncated, not rounded, to whole pixels.
            shovelerHeight = (int)height;
        }
        return shovelerHeight;
    }

    @Override
    public void onBookItemClicked(Book book) {
        // Clicks that arrive before a listener is set are dropped.
        if (onBookItemClickedListener != null) {
            onBookItemClickedListener.onBookItemClicked(book);
        }
    }

    public void setOnBookItemClickedListener(BookViewProvider.OnBookItemClickedListener listener) {
        onBookItemClickedListener = listener;
    }

    @Override
    public void onSeeMoreClicked() {
        if (onSeeMoreClickedListener != null) {
            onSeeMoreClickedListener.onSeeMoreClicked();
        }

    }

    public void setOnSeeMoreClickedListener(OnSeeMoreClickedListener listener) {
        onSeeMoreClickedListener = listener;
    }

    /**
     * Includes the see-more item, and requires setData to have run first, since mGalleryModel is
     * only created there.
     */
    public int getBookCount() {
        return mGalleryModel.getItemCount();
    }

    /**
     * Builds one list from three named shelves; a shelf missing from the map contributes nothing,
     * and keys with any other name are ignored.
     */
    private static class OrderedBooksListBuilder {
        public static List<BookWrapper> getBooks(Map<String, List<BookWrapper>> bookshelves, boolean
                isFirstPerson) {
            return isFirstPerson ? getBooksFromShelvesForFirstPerson(bookshelves) :
                getBooksFromShelvesForThirdPerson(bookshelves);
        }

        /**
         * Order for the user's own profile: currently-reading, then to-read, then read.
         */
        private static List<BookWrapper> getBooksFromShelvesForFirstPerson(Map<String, List<BookWrapper>>
                bookshelves) {
            List<BookWrapper> books = getBooksFromShelf("currently-reading", bookshelves);
            books.addAll(getBooksFromShelf("to-read", bookshelves));
            books.addAll(getBooksFromShelf("read", bookshelves));
            return books;
        }

        /**
         * Order for other profiles puts read before to-read.
         */
        private static List<BookWrapper> getBooksFromShelvesForThirdPerson(Map<String, List<BookWrapper>>
                bookshelves) {
            List<BookWrapper> books = getBooksFromShelf("currently-reading", bookshelves);
            books.addAll(getBooksFromShelf("read", bookshelves));
            books.addAll(getBooksFromShelf("to-read", bookshelves));
            return books;
        }

        /**
         * Always returns a new list, so callers can append to it; it is empty when the shelf is
         * absent.
         */
        private static List<BookWrapper> getBooksFromShelf(String shelf, Map<String, List<BookWrapper>>
                bookshelves) {
            List<BookWrapper> books = new ArrayList<BookWrapper>();
            List<BookWrapper> curShelf = bookshelves.get(shelf);
            if (curShelf != null) {
                //Show the shelf name for only the first book on the shelf
                boolean isFirst = true;
                for (BookWrapper bw : curShelf) {
                    if (isFirst) {
                        // Only the first book's flag is set, to true; later books keep whatever
                        // flag they already had, and an empty shelf sets none.
                        bw.setShowShelfTitle(isFirst);
                        isFirst = false;
                    }
                    books.add(bw);
                }
            }
            return books;
        }
    }
}
