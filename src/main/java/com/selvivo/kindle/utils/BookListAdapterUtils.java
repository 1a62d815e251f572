/*
 * Binds book data into the shared book-row layout used by several list screens. A
 * BookListViewHolder caches a row's child views once. populateBookInfo fills in the title, author,
 * cover and accessibility descriptions, wires the clicks, then calls populateRatingInfo for the
 * average-rating stats. setWantToReadWidget gives the want-to-read widget what it needs for its
 * API calls and its current shelf, checkmark and rating. Clicks reach the book page only when the
 * hosting Context implements ResourceOnClickListener or ResourceUriOnClickListener, and a refToken
 * is forwarded as a "ref_token" metric.
 */
package com.selvivo.kindle.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;

/**
 * Utility methods and classes common to code which handles both the book list
 */
public final class BookListAdapterUtils {

    /**
     * View holder for book list item.
     *
     */
    public static final class BookListViewHolder {
        View viewContainer;
        BookProgressView bookCover;
        TextView authorView;
        TextView titleView;
        WtrAndRatingWidget ratingWidget;
        ViewGroup ratingStats;
        TextView ratingStatsAvg;
        TextView ratingStatsTotal;
        RatingBar rating;

        /**
         * Looks up every child once so adapters can reuse the holder instead of calling
         * findViewById again. The row layout must contain all these ids, or the matching field is
         * left null.
         */
        @SuppressLint("WrongViewCast")
        public BookListViewHolder(View row) {
            viewContainer = row;
            authorView = (TextView)row.findViewById(R.id.book_author);
            titleView = (TextView)row.findViewById(R.id.book_title);
            bookCover = (BookProgressView)row.findViewById(R.id.book_cover);
            ratingStats = (ViewGroup)row.findViewById(R.id.book_rating_stats);
            ratingStatsAvg = (TextView)row.findViewById(R.id.book_rating_stats_avg);
            ratingStatsTotal = (TextView)row.findViewById(R.id.book_rating_stats_total);
            rating = (RatingBar)row.findViewById(R.id.book_rating);
            ratingWidget = (WtrAndRatingWidget)row.findViewById(R.id.read_status_wrapper);
        }
    }

    /**
     * Update the want-to-read and rating of a managed ViewHolder
     * @param actionService
     * @param currentProfile
     * @param analyticsReporter
     * @param currentProfileId
     * @param viewHolder
     * @param bookState
     * @param analyticsPageName
     */
    public static void setWantToReadWidget(ActionTaskService actionService, ICurrentProfileProvider currentProfile,
            AnalyticsReporter analyticsReporter, String currentProfileId, BookListViewHolder viewHolder,
            BookStateContainer bookState, String analyticsPageName) {

        // Must run before updateWidget, so the widget already holds the service, user ids, book
        // and state it acts on when the user changes shelf or rating.
        viewHolder.ratingWidget.setFieldsForApi(actionService, analyticsReporter, currentProfile.getAmazonUserId(),
                currentProfileId, bookState.getBook(), bookState.getOwnerLibraryBook(), bookState, analyticsPageName);

        // Shelf and rating come from the BookStateContainer, so the row shows the state held there
        // for this book.
        viewHolder.ratingWidget.updateWidget(bookState.getShelfName(), bookState.getUserRating());
    }

    /**
     * Populate book info into a ViewHolder. Same layout used by bookshelf/searchresults/genre results etc
     * @param ctx context
     * @param imageDownloader
     * @param viewHolder viewholder
     * @param book book info
     * @param refToken opaque string used for analytic purposes
     */
    public static void populateBookInfo(final Context ctx, IImageDownloader imageDownloader,
            BookListViewHolder viewHolder, final Book book, final String refToken) {
        // The title text is passed through getSafeDisplay, and the link description is then built
        // from the displayed text.
        viewHolder.titleView.setText(LString.getSafeDisplay(book.getTitle()));
        AccessibilityUtils.setContentDescriptionAsLink(viewHolder.titleView, viewHolder.titleView.getText());
        // The title is enabled only when a click on it can open the book page.
        viewHolder.titleView.setEnabled(hasResourceOnClickListener(ctx));
        viewHolder.authorView.setText(BookUtils.getAuthorsBy(ctx, book));
        AccessibilityUtils.setContentDescriptionAsLink(viewHolder.authorView, viewHolder.authorView.getText());

        viewHolder.bookCover.loadImage(book.getThumbnailURL(), imageDownloader, new ImageDownloadConfig(IImageDownloader.Size.MEDIUM));

        String titleByAuthorsString = BookUtils.getTitleByAuthorsString(ctx, book);
        // The cover's description is set first because setContentDescriptionAsLink reads it back
        // to add the link role. The row container gets the plain title-by-authors text with no
        // role.
        viewHolder.bookCover.setContentDescription(titleByAuthorsString);
        AccessibilityUtils.setContentDescriptionAsLink(viewHolder.bookCover, viewHolder.bookCover.getContentDescription());
        viewHolder.viewContainer.setContentDescription(titleByAuthorsString);

        // Listeners are attached only for a Context that can open book pages. One listener
        // instance is shared by the cover, title and author, so all three open the same page with
        // the same refToken.
        if (hasResourceOnClickListener(ctx)) {
            View.OnClickListener openBookPageOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBookPage(ctx, book, refToken);
                }
            };
            viewHolder.bookCover.setOnClickListener(openBookPageOnClickListener);
            viewHolder.titleView.setOnClickListener(openBookPageOnClickListener);
            viewHolder.authorView.setOnClickListener(openBookPageOnClickListener);

        }

        // populateRatingInfo below makes both views visible again, so the rating stats end up
        // shown.
        viewHolder.ratingStats.setVisibility(View.GONE);
        viewHolder.rating.setVisibility(View.GONE);
        populateRatingInfo(ctx, viewHolder, book);
    }

    /**
     * Populate/update rating info for view holder
     * @param ctx
     * @param viewHolder
     * @param book
     */
    public static void populateRatingInfo(final Context ctx, BookListViewHolder viewHolder, Book book) {
        // Can also be called alone to refresh the ratings on a row that is already bound.
        viewHolder.ratingStats.setVisibility(View.VISIBLE);
        viewHolder.rating.setVisibility(View.VISIBLE);
        // The average is shown through Float.toString, so 3.9f becomes "3.9". The same float sets
        // the RatingBar's stars.
        viewHolder.ratingStatsAvg.setText(Float.toString(book.getAvgRating()));
        viewHolder.ratingStatsTotal.setText(StringUtils.suffixedRatingCount(ctx, book
                .getNumRatings()));
        viewHolder.rating.setRating(book.getAvgRating());

        viewHolder.ratingStats.setContentDescription(StringUtils.getStatsString(ctx,
                R.string.bf_txt_stats_format_accessibility,
                book.getAvgRating(), book.getNumRatings()));
    }

    /**
     * Helper method to determine whether the context has resource on click listener
     * @param context
     * @return
     */
    public static boolean hasResourceOnClickListener(Context context) {
        return context instanceof ResourceOnClickListener;
    }

    /**
     * Helper method to determine whether the context has resource uri on click listener
     * @param context
     * @return
     */
    public static boolean hasResourceUriOnClickListener(Context context) {
        return context instanceof ResourceUriOnClickListener;
    }

    /**
     * Opens the book page through the context's resource click listener.
     * @param ctx context
     * @param book
     * @param refToken opaque string used for analytic purposes
     */
    public static void openBookPage(Context ctx, Book book, String refToken) {
        // Does nothing when the Context cannot handle resource clicks. A non-null refToken is put
        // in a Bundle under "ref_token" and sent with the book; a null one uses the overload
        // without metrics.
        if (hasResourceOnClickListener(ctx)) {
            if (refToken != null) {
                Bundle metrics = new Bundle();
                metrics.putString("ref_token", refToken);
                ((ResourceOnClickListener) ctx).onResourceClicked(book, metrics);
            } else {
                ((ResourceOnClickListener) ctx).onResourceClicked(book);
            }
        }
    }

    /**
     * Opens the book page through the context's resource uri click listener.
     * @param ctx context
     * @param bookUri
     * @param refToken opaque string used for analytic purposes
     */
    public static void openBookPage(Context ctx, Uri bookUri, String refToken) {
        // Same as the Book overload, but routes a Uri through ResourceUriOnClickListener.
        if (hasResourceUriOnClickListener(ctx)) {
            if (refToken != null) {
                Bundle metrics = new Bundle();
                metrics.putString("ref_token", refToken);
                ((ResourceUriOnClickListener) ctx).onResourceClicked(bookUri, metrics);
            } else {
                ((ResourceUriOnClickListener) ctx).onResourceClicked(bookUri);
            }
        }
    }

    private BookListAdapterUtils() {
    }

}
