/*
 * Runs a camera scanner screen that hosts a child scanning-engine fragment, turns its decode
 * results into book lookups, and shows the book it finds in an inline card or in a chooser dialog.
 * The engine fragment is added on every resume and removed on every pause, and it pulls its
 * configuration and listeners from this class through the provider interface. Decoded barcodes go
 * to an ISBN search task. Image matches are filtered into ASINs, fetched in one batch, reduced to
 * one book per work id, and then either shown directly or offered in a dialog. The fsePaused flag
 * and the set of seen ASINs are shared state: disableFse sets the flag and clears the set before a
 * lookup, and enableFse clears the flag when results are handled or the dialog closes.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookByAsinRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookByAsinRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.mShop.vision.ui.InterestPointsOverlayView;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineFragment;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.objectinfo.FlowContentType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.LatencyMetric;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FullBookSearchTask;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.strategies.FragmentStrategy;
import com.selvivo.kindle.ui.permissions.NoPermissionContract;
import com.selvivo.kindle.ui.permissions.NoPermissionPresenter;
import com.selvivo.kindle.ui.permissions.NoPermissionView;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.BookListAdapterUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.GoodRestrictionsManager;
import com.selvivo.kindle.utils.RestrictionsManagerFactory;
import com.selvivo.kindle.utils.RuntimePermissionUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three callback roles: provider of parameters and listeners for the child engine fragment,
 * receiver of overlay visibility through onVisible, and listener for the book chooser dialog's
 * search, dismiss and choice events.
 */
public class ScannerFragment extends GoodFragment implements FlowStateEngineProvider,
        ScannerMainFragment.ScannerFragmentEventListener, BookChooserDialogFragment.BookDialogListener {

    /**
     * Left unassigned here and expected to be set by the inject(this) call in onCreate. It is used
     * only to report the size of the saved-state bundle.
     */
    BundleSizeReporter bundleSizeReporter;
    /**
     * Records scan history: an ISBN to ASIN pair for barcode hits and an ASIN to URI pair for
     * every book found.
     */
    ScannedBooksDal booksDal;

    /**
     * Overlay that draws interest points over the camera preview. It is built in code, handed to
     * the engine through getCameraOverlayViews, and detached from its parent on pause.
     */
    private InterestPointsOverlayView dotsView;

    private BookListAdapterUtils.BookListViewHolder bookVh;
    private View bookContainer;
    private View bookContainerHider;
    private Snackbar snackbar;
    /**
     * Resource id of the last snackbar message, or -1 before any has been shown. It lets
     * showSnackbar skip a repeat of a message that is still on screen.
     */
    private int snackbarMsgId = -1;
    private GoodRestrictionsManager restrictionsManager = RestrictionsManagerFactory.getRestrictionsManager();
    private BroadcastReceiver overlayBroadcastReceiver;

    private LoadingTaskService taskService;
    /**
     * True while scanning is held for a lookup or while the screen is hidden. It is saved across
     * recreation and checked by the error, dark-scene and interest-point callbacks so they stay
     * quiet while paused.
     */
    private boolean fsePaused;

    private NoPermissionContract.Presenter permissionPresenter;
    private ProgressBar progressBar;
    /**
     * Page-load latency timer, started in onCreate. It is finished either on the first engine
     * frame or when the no-permission dialog appears, and is then nulled. It is saved in the
     * instance state so a recreated fragment keeps timing the same load.
     */
    private LatencyMetric latencyMetric;

    /**
     * ASINs taken from decode results. disableFse and onPause clear it, so it remembers ASINs only
     * until scanning next pauses.
     */
    private Set<String> previouslyScannedAsins = new HashSet<String>();


    /**
     * Chooser dialog currently shown, or null. A non-null value stops showBookChooserDialog from
     * opening a second dialog, and each dialog callback sets it back to null.
     */
    private BookChooserDialogFragment bookChooserDialog;

    public ScannerFragment() {
        super(false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so that the injected fields used below and in later callbacks are
        // set before anything reads them.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        taskService = new LoadingTaskService(getBaseKcaService(), getActivity(), loadingViewStateManager,
                getAnalyticsPageName());
        // Hooks up the listener that shows or hides the spinner as the loading state changes.
        loadingViewStateManager.addClient(viewStateListener);
        // After recreation, restores the paused flag. It also reattaches this instance as the
        // listener of any chooser dialog that the child fragment manager restored under the tag
        // "dialog", so the dialog's callbacks reach the new instance.
        if (savedInstanceState != null) {
            fsePaused = savedInstanceState.getBoolean("fse_state", false);
            bookChooserDialog = (BookChooserDialogFragment) getChildFragmentManager().findFragmentByTag("dialog");
            if (bookChooserDialog != null) {
                bookChooserDialog.registerListener(this);
            }
        }

        // A restored metric keeps the original load timing. Otherwise a new page-load metric is
        // created. Either way, the timer is started just below.
        if (savedInstanceState != null && savedInstanceState.containsKey("latency_metric")) {
            latencyMetric = savedInstanceState.getParcelable("latency_metric");
        } else {
            latencyMetric = LatencyMetric.create(getAnalyticsPageName(), LatencyMetric.PriorityState.NORMAL,
                    LatencyMetric.Type.PAGE_LOAD);
        }
        analyticsReporter.startTimer(latencyMetric);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fseRoot = inflater.inflate(R.layout.fragment_scanner, container, false);

        // The same fse_container serves as both the loading view and the main content. The engine
        // fragment is placed into it on resume.
        loadingViewStateManager.setErrorViewGroup(fseRoot.findViewById(R.id.page_error));
        loadingViewStateManager.setLoadingProgressView(fseRoot.findViewById(R.id.fse_container));
        loadingViewStateManager.setMainContent(fseRoot.findViewById(R.id.fse_container));
        dotsView = new InterestPointsOverlayView(getActivity());
        bookContainer = fseRoot.findViewById(R.id.book_container);
        bookContainer.setBackgroundColor(getResources().getColor(R.color.gr_beige));
        progressBar = fseRoot.findViewById(R.id.loading_spinner);

        View stub = fseRoot.findViewById(R.id.no_permission_stub);
        NoPermissionView noPermissionView = new NoPermissionView(getActivity(), stub);
        // Decides whether to show the no-permission UI for the camera. It is consulted on every
        // resume.
        permissionPresenter = new NoPermissionPresenter("android.permission.CAMERA", noPermissionView, preferenceManager);

        // One view holder over the inline card, reused for every scanned book.
        bookVh = new BookListAdapterUtils.BookListViewHolder(bookContainer);

        bookContainerHider = fseRoot.findViewById(R.id.onClickReceiver);
        // Tapping the full-screen receiver hides the book card and resets its accessibility
        // description to the scan view.
        bookContainerHider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showView(bookContainer, false);
                bookContainerHider.setContentDescription(ResUtils.getStringByResId(R.string.scanner_accessibility_scan_view));
            }
        });

        return fseRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a policy that blocks the camera is handled before the engine
        // is added in onResume.
        if (restrictionsManager.isCameraBlocked(getActivity())) {
            restrictionsManager.onCameraBlocked(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh engine fragment is added on every resume under the tag "fse", which
        // getFSEFragment looks up. onPause removes it, so pause and resume cycles do not stack
        // engines.
        final FlowStateEngineFragment fragment = new FlowStateEngineFragment();
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        // runOnCommit waits until the fragment's view exists. It then hides that view tree from
        // accessibility services and drops its click listener.
        tx.add(R.id.fse_container, fragment, "fse").runOnCommit(new Runnable() {
            public void run() {
                View view = fragment.getView();
                if (view != null) {
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    view.setOnClickListener(null);
                }
            }
        }).commit();

        // When the permission UI is shown, the timer is finished now and the page is marked empty.
        // The tutorial and the overlay receiver registration are skipped in that case.
        if (permissionPresenter.presentNoPermissionDialog()) {
            analyticsReporter.finishTimer(latencyMetric);
            latencyMetric = null;
            loadingViewStateManager.onEmptyPage();
            return;
        }

        // The tutorial dialog shows only while the stored flag is false, and the flag is set right
        // away, so it appears once.
        if (!preferenceManager.getBoolean("has_seen_scanner_tutorial", false)) {
            GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                    .setMessage(R.string.scanner_main_footnote)
                    .setNeutralButton(R.string.ok, null).show();
            preferenceManager.setBoolean("has_seen_scanner_tutorial", true);
        }
        loadingViewStateManager.onPageLoaded();
        // A new receiver object is registered on each resume and unregistered in onPause.
        registerForOverlayBroadcast();
    }

    private void registerForOverlayBroadcast() {
        overlayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An overlay covering the scanner counts as the scanner being hidden, so scanning
                // pauses. A missing extra counts as no overlay, which resumes scanning.
                boolean isOverlayVisible = intent.getBooleanExtra(FragmentStrategy.KEY_OVERLAY_VISIBLE, false);
                onVisible(!isOverlayVisible);
            }
        };
        BroadcastUtils.registerBroadcastReceiver(getActivity(), FragmentStrategy.ACTION_OVERLAY_STATE_CHANGE,
                overlayBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown order: hide the snackbar, remove the engine, detach the overlay so the next
        // engine can take it, forget seen ASINs, and stop listening for overlay changes.
        dismissHelperText();
        FlowStateEngineFragment flowFragment = getFSEFragment();
        if (flowFragment != null) {
            getChildFragmentManager().beginTransaction().remove(flowFragment).commit();
        }
        cleanupOverlayViews();

        previouslyScannedAsins.clear();

        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), overlayBroadcastReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the paused flag and the latency metric survive recreation. The dialog is recovered
        // through its tag in onCreate.
        outState.putBoolean("fse_state", fsePaused);
        outState.putParcelable("latency_metric", latencyMetric);

        bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
    }

    /**
     * Left empty: results are rendered directly by the task callbacks in this class rather than
     * through this hook.
     */
    @Override
    protected void doDisplayData(Object data) {
    }

    @Override
    protected boolean shouldReportPageView() {
        return false;
    }

    @Override
    public String getAnalyticsPageName() {
        return getAnalyticsPageMetric().getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // A new metric is built on every call, so getAnalyticsPageName derives its name from a
        // fresh instance each time.
        return new PageMetricBuilder(AnalyticsPage.SCANNER)
                .subPage(AnalyticsSubPage.HOME).build();
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Builds the engine configuration from string resources: account credentials and the image
        // search server URL.
        FlowStateEngineParameters params = new FlowStateEngineParameters();
        params.setCredentials(new ClientAccountInfo(
                getString(R.string.flow_server_user), getString(R.string.flow_server_app_key),
                getString(R.string.flow_server_secret)));
        params.setImageServerUrl(this.getString(R.string.flow_visual_search_server));
        return params;
    }

    @Override
    public boolean isAutoResumeScanningDisabled() {
        return false;
    }

    @Override
    public List<? extends View> getCameraOverlayViews() {
        // Only the interest-point overlay is drawn over the camera preview.
        return Collections.singletonList(dotsView);
    }

    @Override
    public FlowObjectDecodeListener getDecodeListener() {
        return new FlowObjectDecodeListener() {
            @Override
            public void onDecode(List<FlowObjectInfo> items, ResultMetadata metadata) {
                // Only the first item's type routes the result. An ASIN sends the whole list to
                // image matching. A UPC/EAN or Code 128 barcode sends just that item to the ISBN
                // lookup. Any other type is ignored.
                if (items == null || items.isEmpty()) {
                    Log.d(ScannerFragment.class.getSimpleName(), "onDecode() called but no items found");
                } else {
                    FlowObjectInfo firstItem = items.get(0);
                    if (firstItem.getFlowContentType() == FlowContentType.FLOW_ASIN) {
                        handleImageMatch(items);
                    } else if (firstItem.getFlowContentType() == FlowContentType.FLOW_BARCODE_UPC_EAN ||
                            firstItem.getFlowContentType() == FlowContentType.FLOW_BARCODE_128) {
                        handleBarcodeMatch(firstItem);
                    }
                }
            }
        };
    }

    @Override
    public boolean shouldPerformTracking() {
        return true;
    }

    @Override
    public Set<FSEModule> getFSEModules() {
        // Two barcode modules plus the visual search service, matching the barcode and ASIN
        // branches of onDecode.
        Set<FSEModule> modules = new HashSet<FSEModule>();
        modules.add(FSEModule.BARCODE);
        modules.add(FSEModule.BARCODE_128);
        modules.add(FSEModule.VISUAL_SEARCH_SERVICE);
        return modules;
    }

    @Override
    public FlowMessageListener getMessageListener() {
        return new FlowMessageListener() {
            @Override
            public void onEngineReady() {
                // new Handler() binds to the calling thread's looper, so the check runs later on
                // that thread, after onEngineReady has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Restart an engine that is already paused once it is ready
                        FlowStateEngineFragment fragment = getFSEFragment();
                        // An engine that is paused when the check runs is cleared and then
                        // resumed. This neither reads nor changes fsePaused.
                        if (fragment != null && fragment.isEnginePaused()) {
                            fragment.getFseController().clearEngine();
                            fragment.getFseController().resumeEngine();
                        }
                    }
                });
            }

            @Override
            public void onProcessFrame(ObjectModuleID objType, long duration, int frameCnt) {
            }

            @Override
            public void onError(FlowErrorEvent reason) {
                // Errors are surfaced only when scanning is meant to be running and the camera is
                // both allowed by policy and granted. Otherwise they are dropped without a message
                // or metric.
                if (!fsePaused && !restrictionsManager.isCameraBlocked(getActivity())
                        && RuntimePermissionUtils.havePermission(getActivity(), "android.permission.CAMERA")) {
                    Log.e(ScannerFragment.class.getSimpleName(), "Error:  " + reason.name() + "\r\n" + reason.toString());
                    // A repeat of this message is suppressed by showSnackbar while it is still
                    // visible.
                    showSnackbar(R.string.scan_scanner_stuck, Snackbar.LENGTH_LONG);
                    analyticsReporter.recordError("FlowScannerErrors", getAnalyticsPageName() + " - "
                            + reason);
                }
            }

            @Override
            public void onShowDebugMessage(String message) {
                Log.d(ScannerFragment.class.getSimpleName(), "Debug:" + message);
            }

            @Override
            public void onReceiveScannerBoring() {
                FlowStateEngineFragment fragment = getFSEFragment();
                // Only logs. No message is shown to the user.
                if (!fsePaused && fragment != null && !fragment.isEnginePaused()) {
                    Log.e("scannerfragment", "Nothing to scan - boring");
                }
            }

            @Override
            public void onReceiveDarkScene() {
                // Low light is not reported while scanning is paused for a lookup or a hidden
                // screen.
                if (fsePaused) {
                    return;
                }
                showSnackbar(R.string.scan_book_too_dim, Snackbar.LENGTH_LONG);
                analyticsReporter.recordError("FlowScannerLowLight", getAnalyticsPageName());
            }

            @Override
            public void onReceiveFrame() {
                // The first frame marks the page as loaded for the latency timer. The field is
                // then nulled.
                analyticsReporter.finishTimer(latencyMetric);
                latencyMetric = null;
            }
        };
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        return points -> {
            // While paused, stale points are cleared instead of drawn, so the overlay does not
            // keep showing dots from before the pause.
            if (!fsePaused) {
                dotsView.onReceiveInterestPoints(points);
            } else {
                dotsView.clearPoints();
            }
        };
    }

    @Override
    public FlowTrackEventListener getTrackEventListener() {
        // An empty body compiles only because the interface declares no abstract methods, so this
        // class adds no handling of tracking events.
        return new FlowTrackEventListener() {
        };
    }

    private void cleanupOverlayViews() {
        // A view can have only one parent. Detaching here lets the engine fragment added on the
        // next resume attach the same overlay again.
        if (dotsView.getParent() != null) {
            ((ViewGroup) dotsView.getParent()).removeView(dotsView);
        }
    }

    /** Shows a snackbar with given msg. Suppresses a repeating helper msg instead of flooding the user with it */
    private void showSnackbar(int msgId, int snackbarDuration) {
        // If the same message is still on screen, return early. A different message, or the old
        // one once it is gone, replaces the snackbar.
        if (snackbarMsgId == msgId && snackbar != null && snackbar.getView().isShown()) {
            return;
        }
        snackbarMsgId = msgId;
        // Snackbar needs the fragment's view. When it is null, a toast on the application context
        // carries the message instead.
        if (getView() != null) {
            snackbar = Snackbar.make(getView(), msgId, snackbarDuration);
            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // Caps the snackbar text at two lines.
            snackbarTextView.setMaxLines(2);
            snackbar.show();
        } else {
            Log.d(ScannerFragment.class.getSimpleName(),
                    "getView() null in showSnackBar(), fallback to a toast instead");
            // A non-short snackbar duration maps to a long toast, and LENGTH_SHORT to a short one.
            int toastLength = (snackbarDuration != Snackbar.LENGTH_SHORT) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.show(ResUtils.getApplicationContext(), ResUtils.getApplicationContext().getString(msgId), toastLength);
        }
    }

    @Override
    public void onVisible(boolean isVisible) {
        // Keeps the user-visible hint in step with focus. The image batch task reads this hint to
        // drop results while the screen is hidden.
        setUserVisibleHint(isVisible);
        updateScannerFocus(isVisible);
    }

    /**
     * Losing focus pauses scanning and, if the view still exists, hides the card and the snackbar.
     * Gaining focus only resumes scanning; the card stays hidden until a new result arrives.
     */
    private void updateScannerFocus(boolean isFocussed) {
        if (isFocussed) {
            enableFse();
        } else {
            disableFse();
            // Dismiss the book container and snackbar
            if (isViewValid()) {
                UiUtils.showView(bookContainer, false);
                bookContainerHider.setContentDescription(ResUtils.getStringByResId(R.string.scanner_accessibility_scan_view));
                dismissHelperText();
            }
        }
    }

    /**
     * The barcode type is read from the item's JSON properties under "barcode_type". If the
     * properties do not parse or lack that key, an error is recorded and no lookup starts, so
     * scanning keeps running.
     */
    protected void handleBarcodeMatch(FlowObjectInfo firstItem) {
        String item = firstItem.getContent();
        try {
            JSONObject json = new JSONObject(firstItem.getProperties());
            String itemType = json.getString("barcode_type");
            String isbn = getIsbn10_13(item, itemType);
            fetchAndDisplayBookByIsbn(isbn);
        } catch (JSONException e) {
            analyticsReporter.recordError("FlowScannerErrors", getAnalyticsPageName());
            Log.e(ScannerFragment.class.getSimpleName(), "Could not determine barcode type.");
        }
    }

    /**
     * Only the EAN_18 type is cut to its first 13 characters; every other type is passed through
     * unchanged. For example, 18-character EAN_18 content yields its 13-character prefix as the
     * ISBN.
     */
    private String getIsbn10_13(String item, String itemType) {
        if (itemType.equals("EAN_18")) {
            // If there are 18 numbers, the first 13 are the ISBN-13.
            return item.substring(0, 13);
        } else {
            return item;
        }
    }

    /**
     * Keeps an ASIN only when its properties carry an inlierScore of at least 490 and the ASIN is
     * not already in previouslyScannedAsins. Each kept ASIN joins that set, so repeats within one
     * list collapse to the first. For example, scores 500, 480 and 600 for A, B and A give [A].
     * Non-ASIN items are skipped. The first unparsable item stops the loop but keeps the ASINs
     * found before it.
     */
    protected List<String> pullAsinsFromFlowObject(List<FlowObjectInfo> items) {
        List<String> asins = new ArrayList<String>();

        for (FlowObjectInfo item : items) {
            if (item.getFlowContentType() != FlowContentType.FLOW_ASIN) {
                continue;
            }

            try {
                JSONObject json = new JSONObject(item.getProperties());
                String asin = item.getContent();

                if (json.has("inlierScore") && json.getInt("inlierScore") >= 490 && !previouslyScannedAsins.contains(asin)) {
                    asins.add(asin);
                    previouslyScannedAsins.add(asin);
                }
            } catch (JSONException e) {
                Log.e(ScannerFragment.class.getSimpleName(), "Error parsing response.");
                analyticsReporter.recordError("FlowScannerParseError", getAnalyticsPageName());
                break;
            }
        }

        return asins;
    }

    /**
     * Pauses scanning, then fetches every ASIN in one batch posted to the UI thread. The response
     * handler filters the books and either shows a message and resumes scanning, or hands the
     * books to showBookChooserDialog.
     */
    protected void showBookDialogForAsins(List<String> asins) {
        disableFse();

        List<GrokServiceRequest> requests = new LinkedList<GrokServiceRequest>();
        for (String asin : asins) {
            requests.add(new GetBookByAsinRequest(asin, false));
        }

        BatchTask task = new BatchTask<Object, Object>(requests) {
            @Override
            public TaskChainResult onResponse(Map<GrokServiceRequest, KcaResponse> responses,
                    boolean haveRequiredForHappyFlow) {

                // Discard the data if the view is gone or no longer visible
                if (!isViewValid() || !getUserVisibleHint()) {
                    // Returning early leaves scanning paused. enableFse will then come from
                    // onVisible(true).
                    return null;
                }
                List<Book> books = filterBooksByWorkId(responses);

                // No valid book among the responses: tell the user and restart scanning.
                if (books.isEmpty()) {
                    showSnackbar(R.string.scan_cannot_find_barcode, Snackbar.LENGTH_LONG);
                    enableFse();
                } else {
                    showBookChooserDialog(books);
                }

                return null;
            }
        };

        getActivity().runOnUiThread(() -> taskService.execute(task));
    }

    protected void handleImageMatch(List<FlowObjectInfo> items) {
        // Determine a list of ASINs from the ASIN objects detected
        List<String> asins = pullAsinsFromFlowObject(items);

        // No match passed the filter. The miss is only recorded, and scanning continues without a
        // pause.
        if (asins.isEmpty()) {
            analyticsReporter.recordError("FlowScannerNoMatches", getAnalyticsPageName());
        } else {
            showBookDialogForAsins(asins);
        }
    }

    /**
     * A resource counts as a book only if it is a Book with a non-null title, a non-empty ASIN,
     * and no offensive flag. Anything else, including a null resource, is rejected.
     */
    protected boolean resourceIsValidBook(GrokResource result) {
        if (!(result instanceof Book)) {
            return false;
        }
        Book book = (Book) result;
        if (book.getTitle() == null) {
            return false;
        }
        if (TextUtils.isEmpty(book.getASIN())) {
            return false;
        }
        if (book.isOffensive()) {
            return false;
        }
        return true;
    }

    /**
     * Groups valid books by work id and keeps the one with the lowest ASIN in each group, so
     * editions of one work appear once. For example, ASINs B2 and B1 of work W plus C1 of work X
     * give B1 and C1. The result follows HashMap order, and books with a null work id form a
     * single group.
     */
    protected List<Book> filterBooksByWorkId(Map<GrokServiceRequest, KcaResponse> responses) {
        List<Book> dedupedBooks = new LinkedList<Book>();

        Map<String, List<Book>> booksByWorkId = new HashMap<String, List<Book>>();

        for (final KcaResponse response : responses.values()) {
            if (resourceIsValidBook(response.getGrokResource())) {
                Book book = (Book) response.getGrokResource();
                List<Book> books = booksByWorkId.get(book.getWorkId());
                if (books == null) {
                    books = new ArrayList<Book>();
                    booksByWorkId.put(book.getWorkId(), books);
                }
                books.add(book);
            }
        }

        for (List<Book> books : booksByWorkId.values()) {
            Collections.sort(books, bookComparator);
            dedupedBooks.add(books.get(0));
        }

        return dedupedBooks;
    }

    private void showBookChooserDialog(List<Book> books) {
        // One book skips the dialog: enableFse runs, then fetchAndDisplayBookByAsin pauses
        // scanning again for its own lookup. Several books open the chooser. An empty list records
        // a failure and resumes scanning.
        if (books.size() == 1) {
            enableFse();
            fetchAndDisplayBookByAsin(books.get(0).getASIN());
        } else if (books.size() > 1) {
            // If a dialog is already up, the new list is dropped and scanning stays paused.
            if (bookChooserDialog == null) {
                final Activity activity = getActivity();
                bookChooserDialog = BookChooserDialogFragment.newInstance(activity, books);
                bookChooserDialog.registerListener(this);
                bookChooserDialog.show(getChildFragmentManager(), "dialog");
            }
        } else {
            analyticsReporter.recordError("scan_fail", getAnalyticsPageName() + " - bookcover");
            enableFse();
        }
    }

    /**
     * Orders by String.compareTo on ASINs, that is by UTF-16 code units. A null ASIN cannot reach
     * it, because resourceIsValidBook rejects empty ASINs.
     */
    private final Comparator<Book> bookComparator = new Comparator<Book>() {
        @Override
        public int compare(Book lhs, Book rhs) {
            return lhs.getASIN().compareTo(rhs.getASIN());
        }
    };

    /**
     * Fetches the book, plus the current user's library entry for it with the cache skipped, in
     * one batch of two requests.
     */
    private void fetchAndDisplayBookByAsin(String asin) {
        disableFse();

        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(2);
        requests.add(new GetBookByAsinRequest(asin));

        GrokServiceRequest request = new GetLibraryBookByAsinRequest(currentProfileProvider.getAmazonUserId(), asin);
        request.skipCache(true);
        requests.add(request);

        BatchTask task = new BatchTask<Object, Object>(requests) {
            @Override
            public TaskChainResult onResponse(Map<GrokServiceRequest, KcaResponse> responses,
                    boolean haveRequiredForHappyFlow) {
                // Scanning resumes as soon as the batch answers, before the view check, so the
                // engine is not left paused when the view is gone.
                enableFse();

                if (!isViewValid()) {
                    return null;
                }

                Book book = null;
                LibraryBook libraryBook = null;
                // Responses are told apart by resource type, not by request. A missing library
                // entry leaves libraryBook null, and it is passed on as is.
                for (KcaResponse response : responses.values()) {
                    if (response.getGrokResource() instanceof Book) {
                        book = (Book) response.getGrokResource();
                    } else if (response.getGrokResource() instanceof LibraryBook) {
                        libraryBook = (LibraryBook) response.getGrokResource();
                    }
                }

                if (book != null) {
                    appendScanHistory(book);
                    renderGoodBookSearchResult(book, libraryBook);
                    analyticsReporter.reportEvent(getAnalyticsPageMetric(), "scan_bookcover");
                } else {
                    // no book to render
                    renderBadBookSearchResult();
                    analyticsReporter.recordError("scan_fail", getAnalyticsPageName() + " - bookcover");
                    enableFse();
                }

                return null;
            }
        };

        taskService.execute(task);
    }

    /**
     * Runs a full book search for the ISBN with scanning paused. Only the success callback is
     * handled here, and on success the first result is shown.
     */
    private void fetchAndDisplayBookByIsbn(final String isbn) {
        disableFse();
        FullBookSearchTask task = new FullBookSearchTask(currentProfileProvider.getGoodreadsUserUri(), isbn, 1, 0,
                getClass().getSimpleName()) {

            @Override
            public void onChainSuccess(FullBookSearchTaskResult result) {
                // Unlike the ASIN lookup, an invalid view returns before enableFse, so scanning
                // stays paused until onVisible(true).
                if (!isViewValid()) {
                    return;
                }

                enableFse();

                if (result.books.size() > 0) {
                    FullSearchBookResult book = result.books.get(0);
                    // Stores the ISBN to ASIN pair, then the ASIN to URI pair through the other
                    // overload.
                    appendScanHistory(isbn, book);
                    renderGoodBookSearchResult(book.book, book.libraryBook);
                    analyticsReporter.reportEvent(getAnalyticsPageMetric(), "scan_barcode");
                } else {
                    // no book to render
                    renderBadBookSearchResult();
                    analyticsReporter.recordError("scan_fail", getAnalyticsPageName() + " - barcode");
                }
            }

        };
        getActivity().runOnUiThread(() -> taskService.execute(task));
    }

    private void renderGoodBookSearchResult(Book book, LibraryBook libraryBook) {
        // Clears any helper snackbar so it does not sit over the book card.
        dismissHelperText();
        showScannedBook(book, libraryBook);
    }

    private void renderBadBookSearchResult() {
        showSnackbar(R.string.scan_cannot_find_barcode, Snackbar.LENGTH_LONG);
    }

    private void showScannedBook(Book book, LibraryBook libraryBook) {
        // Shows the card and switches the tap receiver's description to the return-to-scan text.
        // The shared view holder is overwritten by every new book.
        UiUtils.showView(bookContainer, true);
        bookContainerHider.setContentDescription(ResUtils.getStringByResId(R.string.scanner_accessibility_return_to_scan_view));

        BookStateContainer bookStateContainer = new BookStateContainer(book, libraryBook, null, getAnalyticsPageName());
        BookListAdapterUtils.setWantToReadWidget(actionService, currentProfileProvider, analyticsReporter,
                currentProfileProvider.getGoodreadsUserId(), bookVh, bookStateContainer, getAnalyticsPageName());
        BookListAdapterUtils.populateBookInfo(getActivity(), imageDownloader, bookVh, book,
                bookStateContainer.getRefToken());
    }

    private void appendScanHistory(final String isbn, FullBookSearchTask.FullSearchBookResult book) {
        // Builds on the single-book overload, adding the ISBN link before the ASIN to URI pair.
        booksDal.addIsbnAsinPair(isbn, book.book.getASIN());
        appendScanHistory(book.book);
    }

    private void appendScanHistory(Book book) {
        booksDal.addAsinUriPair(book.getASIN(), book.getURI());
    }

    private void dismissHelperText() {
        // Null before the first message, so there is nothing to dismiss then.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onSearch() {
        ((MainActivity) getActivity()).onSearch();
        bookChooserDialog = null;
    }

    @Override
    public void onDismiss() {
        enableFse();
        bookChooserDialog = null;
    }

    @Override
    public void bookChosen(String asin) {
        // A null choice only clears the dialog reference; this method resumes no scanning in that
        // case.
        if (asin != null) {
            fetchAndDisplayBookByAsin(asin);
        }
        bookChooserDialog = null;
    }

    private void enableFse() {
        // The flag changes even when no engine fragment is attached, so the callbacks guarded by
        // it follow the requested state.
        fsePaused = false;
        FlowStateEngineFragment fragment = getFSEFragment();
        if (fragment != null) {
            fragment.unpauseEngine();
        }
    }

    private void disableFse() {
        fsePaused = true;
        FlowStateEngineFragment fragment = getFSEFragment();
        if (fragment != null) {
            fragment.pauseEngine();
        }
        // Clearing here means seen ASINs are remembered only until the next lookup begins.
        previouslyScannedAsins.clear();
    }

    private FlowStateEngineFragment getFSEFragment() {
        // getChildFragmentManager throws on a fragment that is not attached, so callbacks arriving
        // after detach get null instead.
        if (!isAdded()) {
            return null;
        }
        return (FlowStateEngineFragment) getChildFragmentManager().findFragmentByTag("fse");
    }

    /**
     * Mirrors the loading state onto the spinner: shown only while loading, hidden once the page
     * is loaded or has failed.
     */
    private final LoadingViewStateManager.LoadingViewStateListener viewStateListener =
            new LoadingViewStateManager.LoadingViewStateListener() {
        @Override
        public void onPageLoaded() {
            UiUtils.showView(progressBar, false);
        }

        @Override
        public void onError() {
            UiUtils.showView(progressBar, false);
        }

        @Override
        public void onLoading() {
            UiUtils.showView(progressBar, true);
        }
    };

}
