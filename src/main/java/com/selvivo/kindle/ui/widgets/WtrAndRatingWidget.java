/*
 * Pairs the shelf button with a star rating bar for one book and turns every user change into a
 * library request. Shelf picks, rating changes and clearing a rating all end in sendRequest, which
 * builds a put or delete request, shows the new state as soon as loading starts, rolls it back on
 * error or cancel, and broadcasts the result on success. setFieldsForApi must run before
 * interaction, since it supplies the service, ids, book and WtrContainer and attaches the
 * listeners. WtrContainer holds the last applied shelf and rating plus the ref token,
 * and updateWidget keeps it in step with the views.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.grok.LibraryBookImpl;
import com.amazon.kindle.restricted.webservices.grok.DeleteLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PutLibraryBookRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.statecontainers.WtrContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WtrAndRatingWidget extends LinearLayout {

    private String amazonId;
    private String libraryId;
    private ActionTaskService actionService;
    private AnalyticsReporter analyticsReporter;
    private String analyticsPageName;
    /**
     * Read only by updateWidget, so a change through enableRemoveFromShelf shows up at the next
     * updateWidget call.
     */
    private boolean supportRemoveFromShelf = true;
    /**
     * When set, onInterceptTouchEvent swallows every touch so no child view reacts, independent of
     * setEnabled.
     */
    private boolean totallyDisabled = false;
    private WtrContainer wtrContainer;
    /**
     * Book the widget currently shows; request callbacks compare it by reference with their own
     * book to tell whether the widget has moved on.
     */
    private Book book;

    public WantToReadWidget wtrWidget;
    public AccessibilityRatingBar ratingBar;
    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;
    private WantToReadWidget.ShelfChangeListener onShelfChangeListener;
    private TextView ratingBarLabel;

    public WtrAndRatingWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wtr_statusratingwrapper, this);

        wtrWidget = (WantToReadWidget)findViewById(R.id.status_view);
        ratingBarLabel = (TextView)findViewById(R.id.rate_text);
        ratingBar = (AccessibilityRatingBar) findViewById(R.id.book_rating_bar);
        // The float rating is cast to int, so a value of 3.5 would be sent as 3.
        onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingModified((int) rating);
            }
        };

        // A shelf pick keeps the current bar rating and passes shelvedBook true, so a successful
        // change is announced to accessibility users.
        onShelfChangeListener = new WantToReadWidget.ShelfChangeListener() {

            @Override
            public void onShelfChange(int shelfNameId) {
                sendRequest(context, actionService, book, libraryId, amazonId, wtrContainer.getRefToken(),
                        wtrContainer.getShelfName(), ShelfUtils.getShelfName(shelfNameId), (int) ratingBar.getRating(), true, WtrAndRatingWidget.this);
            }
        };
    }

    /**
     * Enables the views and attaches both listeners; until this runs, the shelf button has no
     * ShelfChangeListener and the bar has no change listener.
     */
    public void setFieldsForApi(ActionTaskService actionService, AnalyticsReporter analyticsReporter, String amazonId,
            String libraryId, Book book, LibraryBook libraryBook, WtrContainer wtrContainer, String analyticsPageName) {
        this.actionService = actionService;
        this.analyticsReporter = analyticsReporter;
        this.amazonId = amazonId;
        this.libraryId = libraryId;
        this.book = book;
        this.wtrContainer = wtrContainer;
        this.analyticsPageName = analyticsPageName;
        wtrWidget.setData(book, wtrContainer, analyticsPageName);

        setEnabled(true);

        wtrWidget.setShelfChangeListener(onShelfChangeListener);
        ratingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        ratingBar.setViewport(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ratingBar.setEnabled(enabled);
        wtrWidget.setEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (totallyDisabled) {
            return true;
        }
        return false;
    }

    /**
     * Draws a state on both views and records it in the container; an unshelved state always shows
     * an empty bar.
     */
    public void updateWidget(String shelfName, int rating) {
        if (isUnshelved(shelfName)) {
            wtrWidget.setToUnshelved();
            // An unshelved book shows no rating.
            updateRatingWidget(0);
        } else {
            wtrWidget.setToShelved(shelfName, rating, supportRemoveFromShelf);
            updateRatingWidget(rating);
        }

        updateWtrContainer(shelfName, rating);
    }

    private static boolean isUnshelved(String shelfName) {
        return shelfName == null || shelfName.isEmpty() || "unshelved".equals(shelfName);
    }

    public void removeInteractionListener() {
        wtrWidget.setInteractionListener(null);
    }

    public TextView getRatingBarLabel() {
        return ratingBarLabel;
    }

    /** Shows or hides the shelf button and the rating bar with its label. */
    public void configureWtrButtonRatingBar(boolean showWtrButton, boolean showRatingBar) {
        wtrWidget.setVisibility(showWtrButton ? VISIBLE : GONE);
        ratingBar.setVisibility(showRatingBar ? VISIBLE : GONE);
        ratingBarLabel.setVisibility(showRatingBar ? VISIBLE : GONE);
    }

    public void setTotallyDisabled(boolean totallyDisabled) {
        this.totallyDisabled = totallyDisabled;
    }

    public void enableRemoveFromShelf(boolean enable) {
        this.supportRemoveFromShelf = enable;
    }

    public void updateAccessibilityForTutorial() {
        ratingBar.setContentDescription(getContext().getString(R.string.tutorial_wtr_rating_bar_accessibility));
    }

    /**
     * Non-zero ratings show the personal-rating label with a plural star description, e.g. rating
     * 3 gives the stars plural for 3; zero shows the rate-this-book prompt as both label and
     * description.
     */
    private void updateRatingWidget(int rating) {
        updateRatingBar(rating);
        if (rating != 0) {
            ratingBarLabel.setText(getResources().getString(R.string.my_rating));
            String quantityString = getContext().getResources().getQuantityString(R.plurals.stars, rating, rating);
            ratingBar.setContentDescription(getContext().getString(R.string.my_rating_accessibility, quantityString));
        } else {
            String label = getResources().getString(R.string.rate_this_book);
            ratingBarLabel.setText(label);
            ratingBar.setContentDescription(label);
        }
    }

    /**
     * The listener is detached while setting the value so a programmatic update does not reach
     * ratingModified and send another request.
     */
    private void updateRatingBar(int rating) {
        ratingBar.setOnRatingBarChangeListener(null);
        ratingBar.setRating(rating);
        ratingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
    }

    private void updateWtrContainer(String shelfName, int rating) {
        if (wtrContainer != null) {
            wtrContainer.setShelfName(shelfName);
            wtrContainer.setUserRating(rating);
        }
    }

    /**
     * Rating an unshelved book also shelves it as read, e.g. rating 4 on an unshelved book becomes
     * shelf "read" and rating 4, with shelvedBook true. Clearing to 0 never changes the shelf.
     */
    private void ratingModified(int currUserRating) {
        String currShelf = wtrContainer.getShelfName();
        String newShelf = currShelf;
        boolean shelvedBook = false;

        if (currUserRating != 0 && isUnshelved(currShelf)) {
            newShelf = "read";
            shelvedBook = true;
        }

        // Announce for accessibility
        int numOfStars = currUserRating;
        String starQuantity = getContext().getResources().getQuantityString(R.plurals.stars, numOfStars, numOfStars);
        // Speaks the new star count and then moves focus back to the rating bar.
        AccessibilityUtils.alert(getContext(), getContext().getString(R.string.wtr_ratingbar_rated_announcement_accessibility, starQuantity), new AccessibilityUtils.Callback() {
            @Override
            public void onDone() {
                UiUtils.setFocusDelayed(ratingBar);
            }
        });

        sendRequest(getContext(), actionService, book, libraryId, amazonId, wtrContainer.getRefToken(),
                currShelf, newShelf, currUserRating, shelvedBook, this);
    }

    /**
     * Static and given the widget explicitly, so the callbacks depend only on the captured values
     * and the book reference, not on what the widget shows later.
     */
    private static void sendRequest(final Context ctx, final ActionTaskService actionService, final Book book,
            final String libraryId, final String amazonId, final String refToken, final String currShelfInWidget,
            final String newShelfName, final int newUserRating, final boolean shelvedBook,
            final WtrAndRatingWidget wtrAndRatingWidget) {

        GrokServiceRequest grokServiceRequest;

        if (isUnshelved(newShelfName)) { // Unshelve
            // Removal identifies the book by the id parsed from its URI, while a shelving request
            // sends the full URI with rating and shelf name.
            String bookId = GrokResourceUtils.parseIdFromURI(book.getURI());
            grokServiceRequest = new DeleteLibraryBookRequest(amazonId, libraryId, bookId, currShelfInWidget);
        } else { // Shelve
            LibraryBook newLibBook = new LibraryBookImpl(book.getURI(), newUserRating, newShelfName);

            grokServiceRequest = new PutLibraryBookRequest(amazonId, libraryId, newLibBook, currShelfInWidget, refToken);
        }

        // The success path refreshes library stats and broadcasts the book URI, shelf id,
        // checkmark id and rating under the keys below for other screens.
        SingleTask<Void, Void> kcaTask = new SingleTask<Void, Void>(grokServiceRequest, false) {
            @Override
            public TaskChainResult<Void, Void> onSuccess(KcaResponse response) {
                // Update library stats
                BroadcastUtils.sendBroadcast(ctx.getApplicationContext(), "com.selvivo.kindle.request_updated_library_stats");

                // Broadcast the new shelf and rating of the book
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                extras.put("book_uri", book.getURI());
                extras.put("shelfName", newShelfName);
                extras.put("oldShelfNameId", ShelfUtils.getShelfNameId(currShelfInWidget));
                extras.put("currUserRating", newUserRating);
                BroadcastUtils.sendBroadcast(ctx.getApplicationContext(), "com.selvivo.kindle.update_wtr_shelf", extras);

                // Only requests marked shelvedBook are announced, which covers shelf picks and
                // ratings that shelved an unshelved book.
                if (shelvedBook && AccessibilityUtils.isAccessibilityEnabled(ctx)) {
                    String bookTitle = LString.getSafeDisplay(book.getTitle());

                    String changeStateString;
                    if (isUnshelved(newShelfName)) {
                        changeStateString = ctx.getString(R.string.wtr_removed_from_shelf_announcement_accessibility, bookTitle);
                    } else {
                        changeStateString = ctx.getString(R.string.wtr_shelf_change_announcement_accessibility, bookTitle, ctx.getString(ShelfUtils.getShelfNameId(newShelfName)));
                    }

                    Toast.show(ctx, changeStateString, Toast.LENGTH_LONG, new AccessibilityUtils.Callback() {
                        @Override
                        public void onDone() {
                            // Focus returns to the shelf button only while this widget still shows
                            // the same book instance.
                            if (wtrAndRatingWidget.book == book) {
                                UiUtils.setFocusDelayed(wtrAndRatingWidget.wtrWidget);
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            public boolean handleException(Exception e) {
                // On failure a generic error toast is shown, and focus is returned under the same
                // same-book check.
                Toast.show(ctx, ctx.getString(R.string.error_message_generic), Toast.LENGTH_LONG, new AccessibilityUtils.Callback() {
                    @Override
                    public void onDone() {
                        if (wtrAndRatingWidget.book == book) {
                            UiUtils.setFocusDelayed(wtrAndRatingWidget.wtrWidget);
                        }
                    }
                });
                return true;
            }
        };

        // Captured before execute because onLoading's updateWidget overwrites the container, and
        // these values are what reset restores.
        final WtrContainer requestContainer = wtrAndRatingWidget.wtrContainer;
        final String oldShelfName = wtrAndRatingWidget.wtrContainer.getShelfName();
        final int oldUserRating = wtrAndRatingWidget.wtrContainer.getUserRating();

        ProgressViewStateManager vsm = new ProgressViewStateManager(new ProgressViewStateManager.DisablingProgressCallback(wtrAndRatingWidget) {
            @Override
            public void onLoading() {
                super.onLoading();

                // Show the new state before the request completes
                wtrAndRatingWidget.updateWidget(newShelfName, newUserRating);
            }

            @Override
            public void onError() {
                super.onError();

                reset();
            }

            @Override
            public void onCancel() {
                super.onCancel();

                reset();
            }

            // When the widget now shows another book its views are left alone and only the
            // request's own container gets the old values.
            private void reset() {
                // Restore WtrWidget to its previous state
                if (wtrAndRatingWidget.book == book) {
                    wtrAndRatingWidget.updateWidget(oldShelfName, oldUserRating);
                } else {
                    requestContainer.setShelfName(oldShelfName);
                    requestContainer.setUserRating(oldUserRating);
                }
            }
        });

        actionService.execute(kcaTask, vsm, wtrAndRatingWidget.analyticsPageName);
    }
}
