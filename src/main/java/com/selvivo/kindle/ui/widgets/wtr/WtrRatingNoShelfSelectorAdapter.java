/*
 * Keeps a book's shelf and rating for a rating widget without a shelf selector, applies the user's
 * changes at once, and sends them to the server. When the registered widget reports a change, the
 * adapter builds the new WtrModel, sends a put or delete library-book request through
 * ActionTaskService, tells the optional listener, switches to the new model, broadcasts it and
 * redraws the widget. While the request is loading the adapter is disabled. On failure or cancel
 * it returns to the model it had before the change. The WtrContainer setters only update the model
 * and redraw.
 */
package com.selvivo.kindle.ui.widgets.wtr;

import android.content.Context;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.grok.LibraryBookImpl;
import com.amazon.kindle.restricted.webservices.grok.DeleteLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PutLibraryBookRequest;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.statecontainers.WtrContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter to manage data of a WTR widget in R&R and listen to user action.
 * A {@link WtrRatingNoShelfSelectorWidget} should delegate events to its adapter and
 * the adapter should update its internal model and take necessary actions.
 */
public class WtrRatingNoShelfSelectorAdapter implements WtrContainer {

    /**
     * Optional, and skipped by informListener when null. It hears about each change and about each
     * rollback after a failed request.
     */
    private OnRatingOrShelvingChangeListener onRatingOrShelvingChangeListener;

    /**
     * Listener to obtain notifications when rating or shelving change happens.
     */
    public interface OnRatingOrShelvingChangeListener {
        /**
         * @param fallbackRating : The value of last rating
         * @param newRating : The value of new rating
         * @param fallbackShelfNameId : The value of last shelf
         * @param newShelfNameId : The value of new shelf
         */
        void onChange(final int fallbackRating, final int newRating,
                         final int fallbackShelfNameId, final int newShelfNameId);
    }

    private static final Log LOG = new Log("GR.RnR.WtrRatingNoShelfSelectorAdapter");

    private final Context context;
    private final ActionTaskService actionTaskService;
    private final Book book;
    private WtrRatingNoShelfSelectorWidget wtrWidget;
    /**
     * Never mutated, only replaced. The request callbacks can also reassign it after the request
     * ends, to restore the earlier state.
     */
    private WtrModel wtrModel;
    /**
     * Set false when a request starts loading and true when it ends. The widget reads it
     * through getEnabled.
     */
    private boolean enabled = true;
    private final String libraryId;
    private final String amazonId;
    private final String analyticsComponentName;

    /**
     * Creates a new adapter for use in rating and review dialog.
     * @param context Used for basic operations only, no UI.
     */
    public WtrRatingNoShelfSelectorAdapter(final Book book, final int rating, final int shelfNameId, final String refToken,
                                           final Context context, final ActionTaskService actionTaskService,
                                           final String libraryId, final String amazonId, final String analyticsComponentName) {
        this.context = context;
        this.actionTaskService = actionTaskService;
        this.book = book;
        this.libraryId = libraryId;
        this.amazonId = amazonId;
        this.analyticsComponentName = analyticsComponentName;
        // Built directly, so no WtrModel rules apply to the starting shelf and rating.
        this.wtrModel = new WtrModel(shelfNameId, rating, refToken);
    }

    @Override
    public int getShelfNameId() {
        return wtrModel.getShelfNameId();
    }

    public int getCheckmarkId() {
        // This adapter models only shelf and rating, so both checkmark methods throw.
        throw new UnsupportedOperationException("The checkmarkId shouldn't come up at this abstraction level.");
    }

    @Override
    public int getUserRating() {
        return wtrModel.getRating();
    }

    @Override
    public String getRefToken() {
        return wtrModel.getRefToken();
    }

    public void setRefToken(final String refToken) {
        // The WtrContainer setters change only the local model and redraw. Nothing is sent to the
        // server, broadcast or reported to the listener.
        wtrModel = wtrModel.changeRefToken(refToken);
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        // No widget is present before registerView or after unregisterView, so the redraw is
        // skipped then.
        if (wtrWidget != null) {
            wtrWidget.onDataChanged();
        }
    }

    @Override
    public void setUserRating(final int userRating) {
        wtrModel = wtrModel.changeRating(userRating);
        notifyDataChanged();
    }

    public void setCheckmarkId(final int checkmarkId) {
        throw new UnsupportedOperationException("The checkmarkId shouldn't come up at this abstraction level.");
    }

    @Override
    public String getShelfName() {
        return ShelfUtils.getShelfName(wtrModel.getShelfNameId());
    }

    @Override
    public void setShelfName(final String shelfName) {
        setShelfNameId(ShelfUtils.getShelfNameId(shelfName));
    }

    public void setShelfNameId(final int shelfNameId) {
        // Goes through WtrModel.changeShelf, so NO_SHELF also clears the rating.
        wtrModel = wtrModel.changeShelf(shelfNameId);
        notifyDataChanged();
    }

    /**
     * @see WtrModel#getRating()
     */
    public int getRating() {
        return wtrModel.getRating();
    }

    /**
     * Update the shelf name id and get the updated {@link WtrModel}
     * @param shelfNameId : Shelf name id
     * @return The updated {@link WtrModel}
     */
    public WtrModel changeShelf(final int shelfNameId) {
        // Same as setShelfNameId, but returns the resulting model.
        wtrModel = wtrModel.changeShelf(shelfNameId);
        notifyDataChanged();
        return wtrModel;
    }

    /**
     * Update the rating and get the updated {@link WtrModel}
     * @param rating : The value of new rating
     * @return The updated {@link WtrModel}
     */
    public WtrModel changeRating(final int rating) {
        wtrModel = wtrModel.changeRating(rating);
        notifyDataChanged();
        return wtrModel;
    }

    void registerView(final WtrRatingNoShelfSelectorWidget view) {
        // Holds one widget at a time; a later call replaces the earlier one.
        this.wtrWidget = view;
    }

    void unregisterView() {
        this.wtrWidget = null;
    }

    void onShelfChanged(final int shelfNameId) {
        // Choosing the current shelf again does nothing, so no request is sent.
        if (shelfNameId != wtrModel.getShelfNameId()) {
            final WtrModel newWtrModel = wtrModel.changeShelf(shelfNameId);
            // Both calls need the old model as the state to fall back to, so they run before
            // wtrModel is replaced. wtrWidget is used without a null check, so a widget must be
            // registered.
            sendRequest(wtrModel, newWtrModel);
            informListener(wtrModel, newWtrModel);
            wtrModel = newWtrModel;
            broadcastState();
            wtrWidget.onDataChanged();
        }
    }

    /**
     * Sends a request to update user's shelf state on server
     */
    private void sendRequest(final WtrModel currentWtrModel, final WtrModel newWtrModel) {
        // The old shelf's token is sent with either kind of request.
        final String currentShelfToken = ShelfUtils.SHELF_NAME_ID_TO_SHELF_TOKEN.get(currentWtrModel.getShelfNameId());
        final int newShelfNameId = newWtrModel.getShelfNameId();
        final GrokServiceRequest request;
        // Moving to NO_SHELF deletes the library entry. Any other shelf puts the book with the new
        // rating and shelf token; for example, rating an unshelved book 4 sends a put on the read
        // shelf.
        if (newShelfNameId == WtrModel.NO_SHELF) {
            // Delete Library Book
            final String bookId = GrokResourceUtils.parseIdFromURI(book.getURI());
            request = new DeleteLibraryBookRequest(amazonId, libraryId, bookId, currentShelfToken);
        } else {
            // Put /library/book
            final String newShelfToken = ShelfUtils.SHELF_NAME_ID_TO_SHELF_TOKEN.get(newShelfNameId);
            final LibraryBook newLibBook = new LibraryBookImpl(book.getURI(), newWtrModel.getRating(), newShelfToken);
            request = new PutLibraryBookRequest(amazonId, libraryId, newLibBook, currentShelfToken, newWtrModel.getRefToken());
        }

        final SingleTask<Void, Void> task = new SingleTask<Void, Void>(request, false) {
            // Keeps the model from before the change, so handleException can restore it even if
            // wtrModel has changed since.
            final WtrModel fallbackWtrModel = currentWtrModel;
            @Override
            public BaseTask.TaskChainResult<Void, Void> onSuccess(final KcaResponse kcaResponse) {
                return null;
            }

            @Override
            public boolean handleException(final Exception ex) {
                // Fallback to last state
                informListener(newWtrModel, fallbackWtrModel);
                wtrModel = fallbackWtrModel;
                broadcastState();
                return true;
            }
        };

        // The progress callback holds its own copy of the old model. It restores that model on
        // error or cancel, separately from handleException.
        final AdapterDisablingProgressCallback progressCallback = new AdapterDisablingProgressCallback(currentWtrModel);
        final ProgressViewStateManager progressViewStateManager = new ProgressViewStateManager(progressCallback);
        actionTaskService.execute(task, progressViewStateManager, analyticsComponentName);
    }

    private void informListener(final WtrModel currentWtrModel, final WtrModel newWtrModel) {
        if(onRatingOrShelvingChangeListener != null) {
            onRatingOrShelvingChangeListener.onChange(currentWtrModel.getRating(), newWtrModel.getRating(), currentWtrModel.getShelfNameId(), newWtrModel.getShelfNameId());
        }
    }

    /**
     * Broadcast updates
     */
    private void broadcastState() {
        // Reads shelf and rating from the current wtrModel, so callers reassign wtrModel before
        // calling this. It first asks for fresh library stats, then sends the book URI, shelf and
        // rating.
        final Context appContext = this.context.getApplicationContext();
        // requests updated library stats
        BroadcastUtils.sendBroadcast(appContext, "com.selvivo.kindle.request_updated_library_stats");
        // broadcasts the updated shelf and rating of the book
        final Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put("bookUri", book.getURI());
        extras.put("shelfnameId", wtrModel.getShelfNameId());
        extras.put("currUserRating", wtrModel.getRating());
        BroadcastUtils.sendBroadcast(appContext, "com.selvivo.kindle.update_wtr_shelf", extras);
    }

    /**
     * Triggered when generic rating stars get changed.
     */
    void onRatingChanged(final int rating) {
        if (rating != wtrModel.getRating()) {
            // changeRating can also move the book; for example, rating 3 on an unshelved book
            // moves it to SHELF_READ. The widget hears about that move before the request is sent.
            final WtrModel newWtrModel = wtrModel.changeRating(rating);
            if (newWtrModel.getShelfNameId() != wtrModel.getShelfNameId()) {
                wtrWidget.messageShelfChange(newWtrModel.getShelfNameId());
            }
            sendRequest(wtrModel, newWtrModel);
            informListener(wtrModel, newWtrModel);
            wtrModel = newWtrModel;
            // Redraws before broadcasting, the reverse of onShelfChanged. Both steps read the new
            // model.
            wtrWidget.onDataChanged();
            broadcastState();
        }
    }

    boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Private, so only the progress callback changes it, and each change redraws the widget.
     */
    private void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        notifyDataChanged();
    }

    Book getBook() {
        return this.book;
    }

    public void setOnRatingOrShelvingChangeListener(final OnRatingOrShelvingChangeListener onRatingOrShelvingChangeListener) {
        this.onRatingOrShelvingChangeListener = onRatingOrShelvingChangeListener;
    }

    /**
     * Gets triggered in accordance with the progress of the task.
     */
    public class AdapterDisablingProgressCallback implements ProgressViewStateManager.ProgressCallback {

        /**
         * Each request gets its own instance, holding the model to restore if the request fails or
         * is cancelled.
         */
        private final WtrModel fallbackWtrModel;

        /**
         * Constructs a progress callback for this widget.
         */
        public AdapterDisablingProgressCallback(final WtrModel fallbackWtrModel) {
            this.fallbackWtrModel = fallbackWtrModel;
        }

        @Override
        public void onLoading() {
            setEnabled(false);
        }

        @Override
        public void onSuccess() {
            setEnabled(true);
        }

        @Override
        public void onError() {
            // Restores the model first, then shows a toast: the connectivity message when the
            // device is offline, the generic one otherwise. Once the toast is done, focus returns
            // to the widget if one is still registered.
            reset();
            if (context != null) {
                final AccessibilityUtils.Callback accessibilityCallback = new AccessibilityUtils.Callback() {
                    @Override
                    public void onDone() {
                        if (wtrWidget != null) {
                            UiUtils.setFocusDelayed(wtrWidget);
                        }
                    }
                };

                String msg;
                if (!AndroidUtils.isConnectedOrConnecting(context)) {
                    msg = context.getString(R.string.error_message_connectivity);
                } else {
                    msg = context.getString(R.string.error_message_generic);
                }
                Toast.show(context, msg, Toast.LENGTH_LONG, accessibilityCallback);
            }

        }

        @Override
        public void onCancel() {
            // Cancelling restores the old model with no toast.
            reset();
        }

        private void reset() {
            // Fall back to the originally displayed status.
            wtrModel = fallbackWtrModel;
            setEnabled(true);
        }
    }
}
