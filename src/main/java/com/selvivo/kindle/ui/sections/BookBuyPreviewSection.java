/*
 * Shows one store button for a single book in a section list and keeps it in step with buying,
 * sample downloads and full downloads. startDataLoad fetches the book, derives the reader-provider
 * IDs from its ASIN and builds a BuyPreviewPresenter that is given this section as its controller.
 * onAttach registers at most one download receiver, for the reader provider or for CMS, plus a
 * receiver for restriction permission responses; onDetach unregisters them. Download receivers
 * turn broadcasts for this book into presenter location or failure updates, and updateView redraws
 * the adapter's single row from the presenter's store model.
 */
package com.selvivo.kindle.ui.sections;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kcp.library.models.BookType;
import com.amazon.kcp.library.models.internal.AmznBookID;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Item;
import com.amazon.kindle.cms.api.ItemLocation;
import com.amazon.kindle.cms.api.consumer.CMSActionService;
import com.amazon.kindle.cms.api.consumer.CMSBroadcastParser;
import com.amazon.kindle.cms.api.consumer.ContentException;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.SampleDownloadCallback;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.GoodAnalytics;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.ContentProviderBookUtilsKt;
import com.selvivo.kindle.utils.DeviceUtils;
import com.selvivo.kindle.utils.DownloadState;
import com.selvivo.kindle.utils.RestrictionsManagerFactory;
import com.selvivo.kindle.utils.StoreUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Implements the presenter's controller interface, so actions needing the activity, intents,
 * services or the fragment manager run here while the presenter holds the button state.
 */
public class BookBuyPreviewSection extends Section<BookBuyPreviewSection.Adapter> implements BuyPreviewPresenter.BuyPreviewController {

    private static final Log LOG = new Log("GR.SLF.Book");
    /**
     * Actions for the reader-provider receiver; KindleDownloadBroadcastReceiver compares each
     * intent's action against these same fields to choose update or reset handling.
     */
    private final String ACTION_CONTENT_UPDATED = "com.amazon.provider.CONTENT_UPDATE";
    private final String ACTION_CONTENT_DELETED = "com.amazon.provider.CONTENT_DELETE";
    private final Adapter adapter = new Adapter();

    @Inject StoreService storeService;
    @Inject AnalyticsReporter analyticsReporter;

    /**
     * Null until the book request succeeds; both download receivers check it and presenter before
     * doing anything.
     */
    private Book book;
    /**
     * Each receiver is created lazily and then reused, so the instance unregistered in onDetach is
     * the one registered in onAttach.
     */
    @Nullable
    private CmsDownloadReceiver cmsDownloadReceiver;
    @Nullable
    private RestrictionResponseReceiver permissionResponseReceiver;
    @Nullable
    private KindleDownloadBroadcastReceiver kindleDownloadBroadcastReceiver;
    private BuyPreviewPresenter presenter;
    /**
     * Reader-provider IDs for the full book and for its sample, both derived from the ASIN;
     * reader-provider broadcasts whose ID matches neither are dropped.
     */
    private String kindleBookId;
    private String kindleSampleId;
    /**
     * Adapter position of the bound row; -1 until onBindViewHolder first runs, which makes
     * updateView report data loaded instead of notifying a row.
     */
    private int position = -1;

    /**
     * Packs the values into the fragment's argument bundle, which the section reads back in
     * startDataLoad, onDownloadSample, the error dialog and the headless buy fragment; the display
     * name is stored as its safe display string.
     */
    public static BookBuyPreviewSection newInstance(
            @NonNull String bookId,
            String referrer,
            LString displayName,
            String filter
    ) {
        final Bundle args = new Bundle();
        args.putString("book_id", bookId);
        args.putString("book_purchase_referrer", referrer);
        args.putString("display_name", LString.getSafeDisplay(displayName));
        BookBuyPreviewSection section = new BookBuyPreviewSection();
        section.setArguments(args);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills storeService and analyticsReporter; storeService is needed before any sample
        // download is started.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When both content sources are available the reader provider wins and the CMS receiver is
        // never registered; onDetach repeats the same checks in the same order to pick which one
        // to unregister.
        if (DeviceUtils.isReaderProviderAvailable(context)){
            registerKindleDownloadBroadcastReceiver();
        } else if (DeviceUtils.isCmsAvailable(context)){
            registerCMSDownloadBroadcastReceiver();
        }
        registerPermissionBroadcastReceiver();
    }

    private void registerCMSDownloadBroadcastReceiver(){
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.amazon.kindle.cms.CONTENT_UPDATE");
        updateFilter.addAction("com.amazon.kindle.cms.CONTENT_UPDATE_ACTION");
        updateFilter.addAction("com.amazon.kindle.cms.CONTENT_DELETE");
        updateFilter.addAction("com.amazon.kindle.cms.CONTENT_DELETE_ACTION");
        if (cmsDownloadReceiver == null) {
            cmsDownloadReceiver = new CmsDownloadReceiver();
        }
        getActivity().registerReceiver(cmsDownloadReceiver, updateFilter);
    }

    private void registerPermissionBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(RestrictionsManager.ACTION_PERMISSION_RESPONSE_RECEIVED);

        if (permissionResponseReceiver == null) {
            permissionResponseReceiver = new RestrictionResponseReceiver();
        }
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from the system or this app.
        ContextCompat.registerReceiver(getActivity(), permissionResponseReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerKindleDownloadBroadcastReceiver() {
        IntentFilter requestsFilter = new IntentFilter();
        requestsFilter.addAction(ACTION_CONTENT_UPDATED);
        requestsFilter.addAction(ACTION_CONTENT_DELETED);
        if (kindleDownloadBroadcastReceiver == null) {
            kindleDownloadBroadcastReceiver = new KindleDownloadBroadcastReceiver();
        }
        getActivity().registerReceiver(kindleDownloadBroadcastReceiver, requestsFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Checks availability against the application context, following the same branches as
        // onAttach.
        if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
            getActivity().unregisterReceiver(kindleDownloadBroadcastReceiver);
        } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
            getActivity().unregisterReceiver(cmsDownloadReceiver);
        }
        getActivity().unregisterReceiver(permissionResponseReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // hasSuccessResponse clears its flag when it returns true, so an approval received while
        // paused reaches the presenter as true on one resume only; later resumes pass false.
        if (presenter != null && permissionResponseReceiver != null) {
            presenter.onRestrictionResponse(permissionResponseReceiver.hasSuccessResponse());
        }
    }

    @Override
    protected void startDataLoad(SectionTaskService taskService) {
        // The book id comes from the arguments set in newInstance.
        String bookId = getArguments().getString("book_id");
        GetBookRequest getBookRequest = new GetBookRequest(bookId, true);

        taskService.execute(new SingleTask(getBookRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                // On success stores the book, derives both reader-provider IDs from its ASIN and
                // replaces any presenter with a fresh one, then resets it to set the initial
                // button state.
                book = (Book) response.getGrokResource();
                kindleBookId = ContentProviderBookUtilsKt.getKindleBookIdFromAsin(book.getASIN());
                kindleSampleId = ContentProviderBookUtilsKt.getKindleSampleIdFromAsin(book.getASIN());
                presenter = new BuyPreviewPresenter(book, BookBuyPreviewSection.this, getResources());
                presenter.reset();
                return null;
            }
        });
    }

    /**
     * Before the row is bound (position -1) the section signals that its data has loaded; after
     * that only the one bound row is redrawn.
     */
    @Override
    public void updateView() {
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            onSectionDataLoaded(true);
        }
    }

    @Override
    public boolean isBlocked(Restriction restriction) {
        // Each restriction kind maps to one restrictions-manager check; PURCHASING counts as
        // blocked when purchasing is password protected, and any other kind is never blocked.
        switch (restriction) {
            case STORE:
                return RestrictionsManagerFactory.getRestrictionsManager().isBookStoreBlocked(getActivity());
            case BOOK_OPEN:
                return RestrictionsManagerFactory.getRestrictionsManager().isBookOpeningBlocked(getActivity());
            case PURCHASING:
                return RestrictionsManagerFactory.getRestrictionsManager().isPurchasingPasswordProtected(getActivity());
            default:
                return false;
        }
    }

    @Override
    public void handleBlocked(Restriction restriction) {
        // Only STORE and BOOK_OPEN have a handler; any other restriction does nothing here, as
        // purchasing blocks have their own handlePurchasingBlocked.
        switch (restriction) {
            case STORE:
                RestrictionsManagerFactory.getRestrictionsManager().onBookStoreBlocked(getActivity());
                break;
            case BOOK_OPEN:
                RestrictionsManagerFactory.getRestrictionsManager().onBookOpeningBlocked(getActivity());
                break;
        }
    }

    @Override
    public void handlePurchasingBlocked(final StoreData storeData, boolean isEbook) {
        // Hands the dialog the book, its id parsed from the book's URI, the pending store data and
        // whether it is an ebook.
        RestrictionsManagerFactory.getRestrictionsManager().showPurchasePasswordProtectedDialog(
                getActivity(),
                book,
                GrokResourceUtils.parseIdFromURI(book.getURI()),
                storeData,
                isEbook
        );
    }

    @Override
    public void onOpenStore() {
        StoreUtils.launchStoreIntent(book, ResUtils.getApplicationContext());
    }

    @Override
    public void onOpenBook(Book book, boolean isSample) {
        // For a sample the query gains sample=true before the asin parameter. NEW_TASK is needed
        // because the activity is started from the application context rather than an activity.
        Uri uri = Uri.parse("kindle://book/?action=open" + (isSample ? "&sample=true" : "") + "&asin=" + book.getASIN());
        Intent kindleBookIntent = new Intent();
        kindleBookIntent.setData(uri);
        kindleBookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResUtils.getApplicationContext().startActivity(kindleBookIntent);
    }

    @Override
    public void onDownloadSample(StoreData storeData) {
        // The section list's analytics page name serves as the ref tag for both the action and any
        // failure record.
        final String refTag = this.getSectionListFragment().getAnalyticsPageName();
        SampleDownloadCallback callback = new SampleDownloadCallback() {
            @Override
            public void onSampleResponse(boolean response) {
                // On success the sample is marked downloading in the form the device's content
                // source uses: a DownloadState string for the reader provider or an ItemLocation
                // for CMS; with neither available nothing is updated. On failure the sample, not
                // the book, is marked failed and a failure is recorded for the ASIN.
                if (response) {
                    LOG.i("1CB", DataClassification.NONE, false, "sample success!");
                    if (DeviceUtils.isReaderProviderAvailable(ResUtils.getApplicationContext())) {
                        presenter.updateSampleLocation(DownloadState.DOWNLOADING.getState());
                    } else if (DeviceUtils.isCmsAvailable(ResUtils.getApplicationContext())) {
                        presenter.updateSampleLocation(ItemLocation.DOWNLOADING_ACTIVE);
                    }
                } else {
                    LOG.i("1CB", DataClassification.NONE, false, "sample failure!");
                    presenter.downloadFailed(true);
                    GoodAnalytics.recordBookFailure(
                            refTag,
                            null,
                            "sample_failure",
                            Collections.singletonList(
                                    storeData.asin
                            )
                    );
                }
            }

            @Override
            public void onUserImpersonatingError() {
                LOG.i("1CB", DataClassification.NONE, false, "Impersonating user attempting to download sample");
            }
        };
        String source = getArguments().getString("book_purchase_referrer");
        // The referrer from the arguments is passed as the sampling source; the action is recorded
        // right after the request is started, whatever its later outcome.
        storeService.initiateBookSampling(storeData, source, callback);
        GoodAnalytics.recordBookAction(refTag, "sample", Collections.singletonList(storeData.asin));
    }

    @Override
    public void onDownloadBook(Item bookItem) {
        CMSActionService.ConnectionCallback callback = new CMSActionService.ConnectionCallback() {
            @Override
            public void onConnect(CMSActionService cmsActionService) {
                // A null service or item is only logged, with no toast shown.
                if (cmsActionService != null && bookItem != null) {
                    try {
                        cmsActionService.execVerb("download", bookItem.getConsumerId());
                    } catch (CommunicationException e) {
                        LOG.e(DataClassification.NONE, false, e, "Failed to execute verb to download book.");
                        Toast.show(ResUtils.getApplicationContext(), R.string.error_message_generic);
                    }
                } else {
                    LOG.v(DataClassification.NONE, false, "CMS:onConnect cmsActionService or bookItem == null");
                }
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onConnectException(Throwable throwable) {
                LOG.e(DataClassification.NONE, false, "Error connecting to CMS");
                Toast.show(ResUtils.getApplicationContext(), R.string.error_message_generic);
            }
        };
        try {
            CMSActionService.connect(ResUtils.getApplicationContext(), callback);
        } catch (ContentException e) {
            LOG.e(DataClassification.NONE, false, e, "Failed to connect to CMS Action service.");
            Toast.show(ResUtils.getApplicationContext(), R.string.error_message_generic);
        }
    }

    @Override
    public void onDownloadBook() {
        final Intent kindleDownloadIntent = new Intent();
        kindleDownloadIntent.setAction("com.amazon.kindle.action.DOWNLOAD");
        kindleDownloadIntent.putExtra("bookId", kindleBookId);
        kindleDownloadIntent.setComponent(new ComponentName("com.amazon.kindle", "com.amazon.kcp.service.ContentActionService"));

        try {
            // From Android O on, startForegroundService is used, as plain startService is limited
            // for apps not in the foreground; any exception, such as a missing target or a refused
            // start, is logged and shown as a generic toast.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ResUtils.getApplicationContext().startForegroundService(kindleDownloadIntent);
            } else {
                ResUtils.getApplicationContext().startService(kindleDownloadIntent);
            }
        } catch (Exception ex) {
            LOG.e(DataClassification.NONE, false, ex, "Failed to download book");
            Toast.show(ResUtils.getApplicationContext(), R.string.error_message_generic);
        }
    }

    @Override
    public void onBuyBook(StoreData storeData) {
        // The headless fragment is created and added first, with the presenter attached, and only
        // then asked to start the purchase of the loaded book.
        BookOneClickBuyHeadlessFragment headlessFragment = (BookOneClickBuyHeadlessFragment) createHeadlessFragment(storeData);
        headlessFragment.initiateBuy(book);
    }

    @Override
    public void onShowDownloadErrorDialog(StoreData storeData) {
        // The message embeds the display name from the arguments; the dialog is shown under the
        // tag purchaseDialog.
        BookOneClickBuyHeadlessFragment.OneClickBuyDialog.newInstance(
                ResUtils.getStringByResId(R.string.bf_txt_puchasing_book_error_dialog_title),
                ResUtils.getStringByResId(R.string.bf_txt_puchasing_book_error_dialog, getArguments().getString("display_name")),
                book.getASIN(),
                book.isEBook(),
                book.getTitle().getDisplay(),
                true
        ).show(getFragmentManager(), "purchaseDialog");
    }

    private Fragment createHeadlessFragment(StoreData storeData) {
        String referrer = getArguments().getString("book_purchase_referrer");
        String displayName = getArguments().getString("display_name");
        Fragment headlessFragment = BookOneClickBuyHeadlessFragment.newInstance(displayName, referrer, storeData);
        // Added without a view under a fixed tag; the presenter is then handed over so the buy
        // fragment works with the same presenter as this section.
        getFragmentManager().beginTransaction().add(headlessFragment, "1cb_headless_fragment").commit();
        ((BookOneClickBuyHeadlessFragment) headlessFragment).setBuyPreviewPresenter(presenter);
        return headlessFragment;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Keeps whether the latest permission response was approved; each new response overwrites the
     * flag, so a later denial clears an earlier approval.
     */
    private class RestrictionResponseReceiver extends BroadcastReceiver {

        private boolean successResponse = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            PersistableBundle response = intent.getParcelableExtra(RestrictionsManager.EXTRA_RESPONSE_BUNDLE);
            // A response bundle without a result reads as 0 and is stored as approved only if that
            // equals RESULT_APPROVED.
            int responseResult = response.getInt(RestrictionsManager.RESPONSE_KEY_RESULT, 0);
            successResponse = responseResult == RestrictionsManager.RESULT_APPROVED;
        }

        /**
         * One-shot read: a true result resets the flag, so the same approval is never reported
         * twice.
         */
        public boolean hasSuccessResponse() {
            if (successResponse) {
                successResponse = false;
                return true;
            }

            return false;
        }
    }

    private class KindleDownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the book has loaded are ignored.
            if (book == null || presenter == null) {
                return;
            }

            String bookID = intent.getStringExtra("ID");
            // A missing ID fails both equals checks and is dropped too.
            if (!kindleBookId.equals(bookID) && !kindleSampleId.equals(bookID)) {
                return;
            }

            if (intent.getAction().equals(ACTION_CONTENT_UPDATED)) {
                String downloadState = intent.getStringExtra("STATE");
                // IDs ending in "/1/" or "/1" are taken as the sample; anything else as the full
                // book.
                boolean isSample = (bookID.endsWith("/1/") || bookID.endsWith("/1"));
                // A failed state is routed to downloadFailed, a missing state is ignored, and
                // every other state is passed on as the sample or book location.
                if (downloadState != null && downloadState.equals(DownloadState.FAILED.getState())) {
                    presenter.downloadFailed(isSample);
                } else if (downloadState != null) {
                    if (isSample) {
                        presenter.updateSampleLocation(downloadState);
                    } else {
                        presenter.updateBookLocation(downloadState);
                    }
                }
            }

            // Checked separately from the update branch; a delete resets the presenter to its
            // initial state.
            if (intent.getAction().equals(ACTION_CONTENT_DELETED)) {
                presenter.reset();
            }
        }
    }

    /**
     * Feeds CMS broadcasts to a CMSBroadcastParser, whose handler reacts only to download updates
     * and deletes.
     */
    public class CmsDownloadReceiver extends BroadcastReceiver {
        private final CMSBroadcastParser broadcastParser;

        private CmsDownloadReceiver() {
            CMSBroadcastParser.DownloadBroadcastHandler broadcastHandler = new CMSBroadcastParser.DownloadBroadcastHandler() {

                /** The CMS id of the item this section last received a download update for; 0 until then. */
                private long cmdId = 0;

                @Override
                public void onDownloadUpdate(final long cmdId, final String bookKey, final String contentUri, final int size, final ItemLocation loc) {
                    // Updates before the book and presenter exist are ignored.
                    if (book == null || presenter == null) {
                        return;
                    }

                    // A book key that fails to parse gives a null ASIN and the update is skipped;
                    // only the loaded book's ASIN is handled.
                    AmznBookID amznBookID = AmznBookID.parse(bookKey);
                    String asin = amznBookID == null ? null : amznBookID.getAsin();
                    if (asin != null && asin.equals(book.getASIN())) {
                        LOG.i("1CB", DataClassification.NONE, false, "Download update: " + cmdId + ", " + bookKey + ",  loc: " + loc);
                        this.cmdId = cmdId;

                        if (loc == ItemLocation.DOWNLOADING_ERROR_FAILED) {
                            // Any type other than BT_EBOOK counts as the sample; after a failure
                            // the failed location is still passed on below.
                            presenter.downloadFailed((amznBookID.getType() != BookType.BT_EBOOK));
                        }

                        if (amznBookID.getType() == BookType.BT_EBOOK) {
                            presenter.updateBookLocation(loc);
                            LOG.i("1CB", DataClassification.NONE, false, "BOOK: " + size + ", " + loc);
                        } else {
                            presenter.updateSampleLocation(loc);
                            LOG.i("1CB", DataClassification.NONE, false, "SAMPLE: " + size + ", " + loc);
                        }
                    }
                }

                @Override
                public void onItemDelete(final long cmdId, final String bookKey) {
                    // Matches by the remembered id, so a delete is recognised only after a
                    // matching download update has arrived at this receiver.
                    LOG.v("1CB", DataClassification.NONE, false, "onItemDelete id: " + cmdId + " type: " + bookKey + " book: " + (book == null ? null : book.getMarketplaceId()));

                    // We get called for delete events for all CMS items so if the delete event pertains to us
                    // we need to reset the view.
                    if (this.cmdId == cmdId) {
                        presenter.reset();
                    }
                }

                @Override
                public void onThumbnailChange(long cmdId, String bookKey) {
                }

                @Override
                public void onItemAdd(long cmdId, String bookKey) {
                }

                @Override
                public void onItemUpdate(long cmdId, String bookKey, CMSBroadcastParser.UrgentUpdatePayload payload) {
                }

            };
            // Built once per receiver, and the receiver is reused across attaches.
            this.broadcastParser = new CMSBroadcastParser(broadcastHandler);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Parse errors are logged and swallowed so a bad broadcast never throws out of
                // onReceive.
                broadcastParser.parse(context, intent);
            } catch (ContentException e) {
                LOG.e("1CB", DataClassification.NONE, true, "Exception on receive", e);
            }
        }
    }

    /**
     * Holds the one store button found in the inflated row.
     */
    private static class BuyPreviewViewHolder extends RecyclerView.ViewHolder {
        private TextView storeButton;

        private BuyPreviewViewHolder(final View v) {
            super(v);
            storeButton = (TextView) UiUtils.findViewById(v, R.id.store_btn);
        }
    }

    /**
     * Always reports one row, the store button.
     */
    class Adapter extends RecyclerView.Adapter<BuyPreviewViewHolder> {

        @Override
        public BuyPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.buy_preview_section, parent, false);
            return new BuyPreviewViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BuyPreviewViewHolder holder, int position) {
            // Records the position for updateView; presenter must already exist here, which holds
            // once startDataLoad has succeeded.
            BookBuyPreviewSection.this.position = position;
            BuyPreviewPresenter.ButtonViewModel model = presenter.getStoreModel();
            holder.storeButton.setVisibility(model.visibility);
            holder.storeButton.setOnClickListener(model.listener);
            holder.storeButton.setText(model.title);
            // Announced on every bind, so each redraw after a state change speaks the new title.
            holder.storeButton.announceForAccessibility(model.title);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
