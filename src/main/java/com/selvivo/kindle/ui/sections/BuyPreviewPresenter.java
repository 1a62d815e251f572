/*
 * Drives the three buttons of a buy and preview panel: preview (sample or book), buy, and store.
 * It keeps one ButtonViewModel per button and rewrites its listener, visibility and title as store
 * data and download locations arrive. Locations come either as ItemLocation objects or as state
 * strings checked through ContentProviderBookUtilsKt, and DeviceUtils picks the path in reset,
 * downloadFailed and the download-book click. Click listeners check the controller's restrictions
 * before forwarding the action. The buyCancelled flag keeps book-location updates from replacing
 * the cancelling state.
 */
package com.selvivo.kindle.ui.sections;

import android.content.res.Resources;
import android.view.View;

import com.amazon.kindle.cms.api.Item;
import com.amazon.kindle.cms.api.ItemLocation;
import com.amazon.kindle.grok.Book;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.ContentProviderBookUtilsKt;
import com.selvivo.kindle.utils.DeviceUtils;
import com.selvivo.kindle.utils.DownloadState;
import com.selvivo.util.ResUtils;

import java.lang.ref.WeakReference;

public class BuyPreviewPresenter {
    /**
     * Localized labels are read once in the constructor. buyBook is used as a format string and
     * receives the book price in update.
     */
    private final String trySample, readSample, downloadingSample, downloadBook, readBook,
            searchStore, viewStore, downloading, buyBook, cancelling, buying;

    private final Book book;
    /**
     * This is a raw WeakReference, so each use casts to BuyPreviewController. Most callers return
     * early when get() yields null, meaning the controller has already been collected.
     */
    private final WeakReference bpController;
    private StoreData storeData;
    private Item bookItem;
    /**
     * Set by purchaseCancelled and cleared only by purchaseBook. While it is true, both
     * updateBookLocation overloads return without touching any model.
     */
    private boolean buyCancelled;

    /**
     * A single model serves both sample and book actions. In update, updateSampleLocation runs
     * first and updateBookLocation second, so a known book location replaces the sample state.
     */
    private ButtonViewModel previewModel;
    private ButtonViewModel buyModel;
    private ButtonViewModel storeModel;

    /**
     * When purchasing is restricted, the controller receives the store data with allowFreeBuy set
     * to true. A later positive onRestrictionResponse starts the purchase through purchaseBook.
     */
    private final View.OnClickListener buyAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bpController.get() == null) {
                return;
            }

            if (((BuyPreviewController) bpController.get()).isBlocked(
                    BuyPreviewController.Restriction.PURCHASING)) {
                ((BuyPreviewController) bpController.get()).handlePurchasingBlocked(storeData, true);
            } else {
                purchaseBook();
            }
        }
    };

    private final View.OnClickListener readSampleAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openBook(true);
        }
    };

    private final View.OnClickListener readBookAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openBook(false);
        }
    };

    /**
     * Uses the same STORE restriction as the store button before asking the controller to fetch
     * the sample.
     */
    private final View.OnClickListener downloadSampleAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BuyPreviewController controller = (BuyPreviewController) bpController.get();
            if (controller == null) {
                return;
            }

            if (controller.isBlocked(BuyPreviewController.Restriction.STORE)) {
                controller.handleBlocked(BuyPreviewController.Restriction.STORE);
            } else {
                controller.onDownloadSample(storeData);
            }
        }
    };

    private final View.OnClickListener downloadBookAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bpController.get() == null) {
                return;
            }
            // The reader provider takes precedence over CMS. If neither is available, the click
            // does nothing.
            if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
                ((BuyPreviewController) bpController.get()).onDownloadBook();
            } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
                ((BuyPreviewController) bpController.get()).onDownloadBook(bookItem);
            }
        }
    };

    private final View.OnClickListener storeAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bpController.get() == null) {
                return;
            }

            if (((BuyPreviewController) bpController.get())
                    .isBlocked(BuyPreviewController.Restriction.STORE)) {
                ((BuyPreviewController) bpController.get()).handleBlocked(BuyPreviewController.Restriction.STORE);
            } else {
                ((BuyPreviewController) bpController.get()).onOpenStore();
            }
        }
    };

    public BuyPreviewPresenter(Book book, BuyPreviewController controller,
                               Resources resources) {
        this.book = book;
        bpController = new WeakReference<>(controller);
        previewModel = new ButtonViewModel();
        buyModel = new ButtonViewModel();
        storeModel = new ButtonViewModel();

        trySample = resources.getString(R.string.bf_txt_get_sample);
        readSample = resources.getString(R.string.bf_txt_open_sample);
        downloadingSample = resources.getString(R.string.bf_txt_downloading_sample);
        downloadBook = resources.getString(R.string.bf_txt_download_book);
        readBook = resources.getString(R.string.bf_txt_open_book);
        searchStore = resources.getString(R.string.bf_txt_search_in_store);
        viewStore = resources.getString(R.string.bf_txt_see_in_store);
        downloading = resources.getString(R.string.bf_txt_book_downloading);
        buyBook = resources.getString(R.string.bf_txt_buy);
        cancelling = resources.getString(R.string.bf_txt_book_canceling);
        buying = resources.getString(R.string.bf_txt_book_processing);
    }

    /**
     * For example, with non-null storeData, no book location, buying available and a price of
     * 4.99, the buy button becomes visible with buyBook formatted around 4.99. When storeData is
     * null, the preview and buy models keep their earlier state and only the store button is set.
     */
    public void update(StoreData storeData, ItemLocation item, ItemLocation bookItem) {
        this.storeData = storeData;

        if (storeData != null) {
            if (this.storeData.isSampleBookAvailable()) {
                updateSampleLocation(item);
            }

            // A present book location hides the buy button inside updateBookLocation. This is why
            // buying is offered only when bookItem is null.
            if (bookItem != null) {
                updateBookLocation(bookItem);
            } else if (this.storeData.isBuyBookAvailable()) {
                buyModel.update(buyAction, View.VISIBLE,
                        String.format(buyBook, this.storeData.getBookPrice()));
            }
        }

        storeModel.update(storeAction, View.VISIBLE, searchStore);

        // The store button is always visible. E-books get the viewStore label and all other books
        // keep searchStore.
        if (book.isEBook()) {
            storeModel.title = viewStore;
        }

        bpControllerUpdateView();
    }

    /**
     * This overload follows the same flow as the ItemLocation version, but it takes string states.
     */
    public void update(StoreData storeData, String item, String bookItem) {
        this.storeData = storeData;

        if (storeData != null) {
            if (this.storeData.isSampleBookAvailable()) {
                updateSampleLocation(item);
            }
            if (bookItem != null) {
                updateBookLocation(bookItem);
            } else if (this.storeData.isBuyBookAvailable()) {
                buyModel.update(buyAction, View.VISIBLE,
                        String.format(buyBook, this.storeData.getBookPrice()));
            }
        }

        storeModel.update(storeAction, View.VISIBLE, searchStore);

        if (book.isEBook()) {
            storeModel.title = viewStore;
        }

        bpControllerUpdateView();
    }

    /**
     * Rebuilds the buttons with null locations, so an available sample falls back to trySample and
     * an available purchase shows the buy button again. When neither provider is present,
     * storeData is cleared and only the store button is set.
     */
    public void reset() {
        if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
            update(storeData, (String) null, (String) null);
        } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
            update(storeData, (ItemLocation) null, (ItemLocation) null);
        } else {
            update(null, (String) null, (String) null);
        }
    }

    public void updateSampleLocation(ItemLocation item) {
        final String oldTitle = previewModel.title;

        // A null location counts as in the cloud, so a missing sample offers a download. A
        // location matching none of the three states leaves the model unchanged.
        if ((item == null || item.isInCloud())) {
            previewModel.update(downloadSampleAction, View.VISIBLE, trySample);
        } else if (item.isLocal()) {
            previewModel.update(readSampleAction, View.VISIBLE, readSample);
        } else if (item.isDownloading()) {
            previewModel.update(null, View.VISIBLE, downloadingSample);
        }

        // The view refreshes only when the title changed. A change to the listener alone is not
        // pushed here.
        if (!previewModel.title.equals(oldTitle)) {
            bpControllerUpdateView();
        }
    }

    /**
     * This string version of the sample update also guards against a null title before comparing.
     * That guard matters when no state matched and the model still holds its initial null title.
     */
    public void updateSampleLocation(String item) {
        final String oldTitle = previewModel.title;

        if ((item == null || ContentProviderBookUtilsKt.isInCloud(item))) {
            previewModel.update(downloadSampleAction, View.VISIBLE, trySample);
        } else if (ContentProviderBookUtilsKt.isLocal(item)) {
            previewModel.update(readSampleAction, View.VISIBLE, readSample);
        } else if (ContentProviderBookUtilsKt.isDownloading(item)) {
            previewModel.update(null, View.VISIBLE, downloadingSample);
        }

        if (previewModel.title != null && !previewModel.title.equals(oldTitle)) {
            bpControllerUpdateView();
        }
    }

    /**
     * Used on the reader-provider path. It follows the same state mapping as the sample version,
     * but uses the download-book and open-book actions.
     */
    public void updateBookLocation(String bookItem) {
        if (buyCancelled) {
            return;
        }

        final String oldTitle = previewModel.title;

        if ((bookItem == null || ContentProviderBookUtilsKt.isInCloud(bookItem))) {
            previewModel.update(downloadBookAction, View.VISIBLE, downloadBook);
        } else if (ContentProviderBookUtilsKt.isLocal(bookItem)) {
            previewModel.update(readBookAction, View.VISIBLE, readBook);
        } else if (ContentProviderBookUtilsKt.isDownloading(bookItem)) {
            previewModel.update(null, View.VISIBLE, downloading);
        }

        // Any call that gets past the buyCancelled check hides the buy button, whatever state
        // matched.
        buyModel.visibility = View.GONE;
        if (previewModel.title != null && !previewModel.title.equals(oldTitle)) {
            bpControllerUpdateView();
        }
    }

    public void updateBookLocation(ItemLocation bookItem) {
        if (buyCancelled) {
            return;
        }

        final String oldTitle = previewModel.title;

        if ((bookItem == null || bookItem.isInCloud())) {
            previewModel.update(downloadBookAction, View.VISIBLE, downloadBook);
        } else if (bookItem.isLocal()) {
            previewModel.update(readBookAction, View.VISIBLE, readBook);
        } else if (bookItem.isDownloading()) {
            previewModel.update(null, View.VISIBLE, downloading);
        }

        buyModel.visibility = View.GONE;
        if (!previewModel.title.equals(oldTitle)) {
            bpControllerUpdateView();
        }
    }

    /**
     * Puts the preview button back into its remote or cloud state so the download can be retried.
     * It then asks the controller to show the error dialog and redraw. Nothing happens when the
     * controller is gone.
     */
    public void downloadFailed(boolean sample) {
        if (bpController.get() == null) {
            return;
        }
        
        if (sample) {
            if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
                updateSampleLocation(DownloadState.REMOTE.getState());
            } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
                updateSampleLocation(ItemLocation.CLOUD_DOWNLOADABLE);
            }
        } else {
            if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
                updateBookLocation(DownloadState.REMOTE.getState());
            } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
                updateBookLocation(ItemLocation.CLOUD_DOWNLOADABLE);
            }
        }

        ((BuyPreviewController) bpController.get()).onShowDownloadErrorDialog(storeData);
        ((BuyPreviewController) bpController.get()).updateView();
    }

    /**
     * Only the buy button changes here. The preview button keeps whatever state it already had.
     */
    public void purchaseComplete() {
        buyModel.visibility = View.GONE;
        bpControllerUpdateView();
    }

    /**
     * A null listener leaves the cancelling label visible but unclickable. The flag is set after
     * the redraw, and it then blocks later book-location updates until purchaseBook runs again.
     */
    public void purchaseCancelled() {
        buyModel.update(null, View.VISIBLE, cancelling);
        bpControllerUpdateView();

        buyCancelled = true;
    }

    /**
     * Rebuilds every button from the stored storeData through the current provider path.
     */
    public void purchaseFailed() {
        reset();
    }

    private void bpControllerUpdateView() {
        if (bpController.get() != null) {
            ((BuyPreviewController) bpController.get()).updateView();
        }
    }

    /**
     * Clears the cancel flag and asks the controller to buy. It then shows the buying label with
     * no click action while processing. Unlike the listeners, it dereferences the controller
     * without a null check.
     */
    private void purchaseBook() {
        buyCancelled = false;
        ((BuyPreviewController) bpController.get()).onBuyBook(storeData);
        buyModel.update(null, View.VISIBLE, buying);
        ((BuyPreviewController) bpController.get()).updateView();
    }

    /**
     * Both read actions pass through the BOOK_OPEN restriction, and only the sample flag differs
     * between them.
     */
    private void openBook(boolean sample) {
        if (bpController.get() == null) {
            return;
        }

        if (((BuyPreviewController) bpController.get()).isBlocked(BuyPreviewController.Restriction.BOOK_OPEN)) {
            ((BuyPreviewController) bpController.get()).handleBlocked(BuyPreviewController.Restriction.BOOK_OPEN);
        } else {
            ((BuyPreviewController) bpController.get()).onOpenBook(book, sample);
        }
    }

    /**
     * Receives the result of a restriction prompt. Only a positive result starts the purchase.
     */
    public void onRestrictionResponse(boolean resultOk) {
        if (bpController.get() == null) {
            return;
        }

        if (resultOk) {
            purchaseBook();
        }
    }

    /**
     * Only the store model has a getter among the three.
     */
    public ButtonViewModel getStoreModel() {
        return storeModel;
    }

    /**
     * A mutable holder whose public fields are read directly. A new instance starts hidden, with
     * no listener and a null title.
     */
    public static class ButtonViewModel {
        public View.OnClickListener listener;
        public int visibility;
        public String title;

        public ButtonViewModel() {
            update(null, View.GONE, null);
        }

        public void update(View.OnClickListener listener, int visibility, String title) {
            this.listener = listener;
            this.visibility = visibility;
            this.title = title;
        }
    }

    /**
     * Callbacks the presenter invokes for view refreshes, restriction checks, downloads, purchase,
     * opening and store navigation.
     */
    public interface BuyPreviewController {
        enum Restriction {
            STORE, BOOK_OPEN, PURCHASING
        }

        void updateView();

        boolean isBlocked(Restriction restriction);

        void handleBlocked(Restriction restriction);

        void handlePurchasingBlocked(StoreData storeData, boolean allowFreeBuy);

        void onDownloadSample(StoreData storeData);

        void onDownloadBook();

        void onDownloadBook(Item bookItem);

        void onBuyBook(StoreData storeData);

        void onOpenBook(Book book, boolean isSample);

        void onOpenStore();

        void onShowDownloadErrorDialog(StoreData storeData);
    }
}
