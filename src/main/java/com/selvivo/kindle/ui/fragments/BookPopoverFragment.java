/*
 * Shows a popover for one book with its cover, title, authors, description, rating statistics and
 * the current user's shelf and star rating. startDataLoad reads the book URI from the fragment
 * arguments and fetches the book and the user's library entry in one batch. The response handler
 * stores both in requestedBook and wires the shelf widget before handing the container to
 * onLoadedData. doDisplayData then fills the views inflated in onCreateView. onDestroyView drops
 * all view references, so display must happen while a view exists.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * BookPopoverFragment displays book information.
 */
public class BookPopoverFragment extends GoodFragment<BookStateContainer> {

    /**
     * Arguments key for the book URI; whatever builds the arguments for newInstance must set it,
     * because startDataLoad reads it unconditionally.
     */
    public final static String BUNDLE_ARG_BOOK_URI = "book_uri";
    protected View pageLayout;
    /**
     * Written in the batch response and read by doDisplayData; it is the same object passed to
     * onLoadedData.
     */
    BookStateContainer requestedBook;
    private WtrAndRatingWidget wtrRatingWidget;

    public static BookPopoverFragment newInstance(Bundle args) {
        BookPopoverFragment popover = new BookPopoverFragment();
        popover.setArguments(args);
        return popover;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        pageLayout = inflater.inflate(R.layout.book_popover_information, container, false);
        // onDestroyView nulls this manager, so a view created after that skips the loading, notice
        // and content wiring.
        if(loadingViewStateManager != null) {
            View mainBookContent = pageLayout.findViewById(R.id.book_content);
            loadingViewStateManager.setNoticeViewGroup(UiUtils.findViewById(pageLayout, R.id.page_notice));
            loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(pageLayout, R.id.loading_spinner));
            loadingViewStateManager.setMainContent(mainBookContent);
        }

        // Kept as a field because both the response handler and doDisplayData use it.
        wtrRatingWidget = (WtrAndRatingWidget) pageLayout.findViewById(R.id.read_status_wrapper);

        return pageLayout;
    }

    @Override
    public void onDestroyView() {
        // Clearing these references keeps the fragment from holding a destroyed view tree.
        super.onDestroyView();
        pageLayout = null;
        wtrRatingWidget = null;
        loadingViewStateManager = null;
    }

    @Override
    protected void startDataLoad(final LoadingKcaService pageKcaService) {
        String bookUri = getArguments().getString(BUNDLE_ARG_BOOK_URI);

        String bookId = GrokResourceUtils.parseIdFromURI(bookUri);
        String profileId = currentProfileProvider.getGoodreadsUserId();

        // Both request objects are final because onResponse uses them as keys to find their
        // responses in the map.
        final GrokServiceRequest bookRequest = new GetBookRequest(bookId, true);
        final GrokServiceRequest libraryBookRequest = new GetLibraryBookRequest(profileId, bookId);

        //Evict cached book if its description is empty
        Book book = (Book) GrokCacheManager.getResource(GrokResourceUtils.getKey(bookRequest));
        // A cached book whose description renders as empty is evicted so the batch below fetches a
        // fresh copy instead of showing a blank description.
        if (book != null && LString.getSafeDisplay(book.getDescription()).isEmpty()) {
            GrokCacheManager.invalidateByKeys(Collections.singletonList(book.getKey()));
        }

        // Capacity 2 matches the two requests sent together in one batch.
        List<GrokServiceRequest> requests = new ArrayList<>(2);
        requests.add(bookRequest);
        requests.add(libraryBookRequest);

        KcaBatchTask bookInfoTask = new KcaBatchTask(requests) {
            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean kcaStatus) {
                KcaResponse bookResponse = responses.get(bookRequest);
                Book book = (Book) bookResponse.getGrokResource();

                // Without a book nothing can be shown, so the failure goes to the page service
                // with the HTTP details, e.g. "Could not fetch book: 404 Not Found".
                if(book == null){
                    String msg = String.format("Could not fetch book: %s %s",
                            bookResponse.getHttpStatusCode(), bookResponse.getHttpStatusString());
                    pageKcaService.handleException(new Exception(msg), this);
                    return;
                }

                // The library entry may be null; doDisplayData falls back to a zero star rating in
                // that case.
                LibraryBook libraryBook = (LibraryBook) responses.get(libraryBookRequest).getGrokResource();
                requestedBook = new BookStateContainer(book, libraryBook, null, null);

                String amazonId = currentProfileProvider.getAmazonUserId();
                String libId = currentProfileProvider.getGoodreadsUserId();
                // The widget gets the services, user IDs and state before onLoadedData, so it is
                // ready when the data is displayed.
                wtrRatingWidget.setFieldsForApi(actionKcaService.toActionTaskService(getAnalyticsPageName()), null,
                        amazonId, libId, book, libraryBook, requestedBook, getAnalyticsPageName());

                onLoadedData(requestedBook);
            }
        };

        pageKcaService.execute(bookInfoTask);
    }

    @Override
    protected void doDisplayData(BookStateContainer data) {
        //Main book image
        BookProgressView iv = (BookProgressView) pageLayout.findViewById(R.id.bf_book_image);
        // Reads requestedBook rather than the data parameter; onResponse passes the same object,
        // so both refer to one container.
        iv.setBook(requestedBook.getBook());
        ImageDownloadConfig imageDownloadConfig = new ImageDownloadConfig(IImageDownloader.Size.LARGE);
        String thumbnailURL = requestedBook.getBook().getThumbnailURL();
        iv.loadImage(thumbnailURL, imageDownloader, imageDownloadConfig);

        //Book title
        TextView bookTitle = (TextView) pageLayout.findViewById(R.id.bf_book_title);
        bookTitle.setText(LString.getSafeDisplay(requestedBook.getBook().getTitle()));

        //Book author list
        TextView bookAuthor = (TextView) pageLayout.findViewById(R.id.bf_book_author);
        bookAuthor.setText(BookUtils.getAuthorsBy(getActivity(), requestedBook.getBook()));

        //Book description
        TextView descriptionTextView = (TextView) pageLayout.findViewById(R.id.bf_book_description);
        String safeDisplay = LString.getSafeDisplay(requestedBook.getBook().getDescription());
        // The description is HTML, so it is converted to styled text rather than shown as raw
        // markup.
        CharSequence description = Html.fromHtmlWithNullImageGetter(safeDisplay);
        descriptionTextView.setText(description);

        //Rating
        float avgRating = requestedBook.getBook().getAvgRating();
        int reviews = requestedBook.getBook().getNumReviews();
        int ratings = requestedBook.getBook().getNumRatings();
        View statsView = pageLayout.findViewById(R.id.bf_book_stats);
        RatingBar ratingBar = (RatingBar) statsView.findViewById(R.id.bf_book_rating);
        TextView avgRatingView = (TextView) statsView.findViewById(R.id.bf_review_rating_average);
        TextView totalRatings = (TextView) statsView.findViewById(R.id.bf_review_rating_total);
        TextView totalReviews = (TextView) statsView.findViewById(R.id.bf_review_total);
        View avgRatingContainer = statsView.findViewById(R.id.avg_rating_container);

        // The average is formatted into the accessibility string so screen readers announce the
        // number rather than the star graphic.
        avgRatingContainer.setContentDescription(getString(R.string.bf_txt_stats_rating_average_accessibility, avgRating));
        ratingBar.setRating(avgRating);
        avgRatingView.setText(String.valueOf(avgRating));
        // The count is passed twice: once to pick the plural form, once as the format argument,
        // e.g. 1 selects the singular form of "1 rating".
        totalRatings.setText(getResources().getQuantityString(R.plurals.ratings, ratings, ratings));
        totalReviews.setText(getResources().getQuantityString(R.plurals.reviews, reviews, reviews));

        //Rating widget
        LibraryBook libraryBook = requestedBook.getOwnerLibraryBook();
        String shelf = ShelfUtils.getShelfName(libraryBook);
        // With no library entry the widget shows zero stars.
        int i = libraryBook != null ? libraryBook.getStarRating() : 0;
        wtrRatingWidget.updateWidget(shelf, i);
    }

    @Override
    public String getAnalyticsPageName() {
        return "BookPopoverFragment";
    }
}
