/*
 * Runs the shelving screen for one book, configured from the launching intent's extras. onCreate
 * builds a LoadingTaskService, a ShelvingViewModel and a ShelverSectionListFragment, hands the
 * fragment the same view model and task service, and registers itself as the fragment's removal
 * and update callbacks. The view model's loading status switches between the content, spinner and
 * error views, and finishes or aborts the page-load latency timer started in onCreate. Each
 * outcome ends in finishWithResult, which packs the book and shelf details into one intent, sends
 * it as the activity result and, for some codes, as a local broadcast. Setup order matters: the
 * loading view state manager feeds the task service, and both the view model factory and the
 * fragment take that service.
 */
package com.selvivo.kindle.ui.activity.shelver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.LatencyMetric;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.ShelverActivityBinding;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.fragments.strategies.TopLevelStrategy;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.viewmodel.ShelvingViewModel;

import javax.inject.Inject;

public class ShelverActivity extends BaseActivity
        implements RemoveFromBooksListener, UpdateShelvesResultHandler {
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads to carry the latency metric
     * across recreation.
     */
    private static final String ANALYTICS_LATENCY_METRIC_STATE = "latency_metric";

    private ShelverActivityBinding shelverActivityBinding;

    /**
     * Read from the "book_uri" extra with no default, so it is null when absent, and echoed into
     * every result intent.
     */
    private String bookUri;
    private String bookWorkId;

    @Inject BundleSizeReporter bundleSizeReporter;
    @Inject AuthenticationType authenticationType;
    @Inject ImageDownloader imageDownloader;
    /**
     * Not injected; it is built in setupLoadingViewStateManager before the LoadingTaskService that
     * needs it.
     */
    LoadingViewStateManager loadingViewStateManager;

    private ShelvingViewModel viewModel;
    /**
     * The show methods null-check this because the status observer is registered before the
     * fragment is assigned.
     */
    private ShelverSectionListFragment shelverSectionListFragment;
    private LoadingTaskService loadingTaskService;
    private LatencyMetric latencyMetric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).getGoodreadsAppComponent().inject(this);
        bundleSizeReporter.reportBundleSize(
                new PageMetricBuilder("onCreate:" + getAnalyticsPageName()).build(),
                savedInstanceState);

        Bundle shelverSourceBundle = getIntent().getExtras();
        // Without extras, onCreate stops here, before the layout, view model, fragment and timer
        // are set up.
        if (shelverSourceBundle == null) return;

        shelverActivityBinding = ShelverActivityBinding.inflate(getLayoutInflater());
        setContentView(shelverActivityBinding.getRoot());

        // Must run before the LoadingTaskService is built, because that constructor takes
        // loadingViewStateManager.
        setupLoadingViewStateManager();

        loadingTaskService =
                new LoadingTaskService(
                        getBackgroundKcaService(),
                        this,
                        loadingViewStateManager,
                        shelverSourceBundle.getString(
                                "analytics_page_name", null /* default */));

        // Missing extras fall back to empty strings here, except bookUri, which stays null.
        String shelfName = shelverSourceBundle.getString("shelfName", "");
        String refToken = shelverSourceBundle.getString("ref_token", "");
        bookUri = shelverSourceBundle.getString("book_uri");
        bookWorkId = shelverSourceBundle.getString("work_id", "");

        // The view model must exist before the fragment setup, which passes it on; its factory
        // also reads bookUri and loadingTaskService, so both are assigned first.
        setupViewModel(shelfName, refToken);
        setupSectionListFragment(shelfName);
        setupActionBar();

        // On recreation the saved metric is reused so the timer keeps the original page load;
        // onSaveInstanceState writes that key into the bundle.
        if (savedInstanceState != null) {
            latencyMetric = savedInstanceState.getParcelable(ANALYTICS_LATENCY_METRIC_STATE);
        } else {
            latencyMetric =
                    LatencyMetric.create(
                            getAnalyticsPageName(),
                            LatencyMetric.PriorityState.NORMAL,
                            LatencyMetric.Type.PAGE_LOAD);
        }
        // Started on every onCreate, including recreation with the restored metric; showLoaded
        // finishes it and showError aborts it.
        analyticsReporter.startTimer(latencyMetric);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ANALYTICS_LATENCY_METRIC_STATE, latencyMetric);
        // Reports the final size of outState after the latency metric has been added.
        bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
    }

    protected String getAnalyticsPageName() {
        return AnalyticsPage.SHELVER.getPageName();
    }

    protected PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    /**
     * Result codes used here: 500 means a new exclusive shelf and carries its name, 300 means
     * removed, 400 means failure, RESULT_OK means no exclusive shelf change. For every code except
     * 500 the shelfName extra is null.
     */
    @Override
    public void finishWithResult(int resultCode, String updatedShelf) {

        Intent intent = new Intent("exclusive_shelf_update");
        intent.putExtra("book_uri", bookUri);
        intent.putExtra("web_book_id", viewModel.legacyBookId);
        intent.putExtra("initial_shelf_name", viewModel.getInitialShelfName());
        intent.putExtra("work_id", bookWorkId);
        intent.putExtra("shelfName", updatedShelf);
        intent.putExtra("hideReviews", viewModel.getHideReviews());
        // Only shelf changes and removals are broadcast locally.
        if (resultCode == 500
                || resultCode == 300) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // The result is set whether or not a broadcast was sent, so the caller always gets the
        // same intent extras.
        setResult(resultCode, intent);
        supportFinishAfterTransition();
    }

    @Override
    public void showLoading() {
        shelverActivityBinding.mainContentContainer.setVisibility(View.GONE);
        if (shelverSectionListFragment != null) {
            shelverSectionListFragment.setShowingError(true);
        }
        loadingViewStateManager.onPageLoading();
    }

    /**
     * Reached when the view model reports READY; this is the only place the page-load timer is
     * finished.
     */
    private void showLoaded() {
        shelverActivityBinding.mainContentContainer.setVisibility(View.VISIBLE);
        if (shelverSectionListFragment != null) {
            shelverSectionListFragment.setShowingError(false);
        }
        loadingViewStateManager.onPageLoaded();
        analyticsReporter.finishTimer(latencyMetric);
    }

    /**
     * Hides the content and aborts the timer, so a failed load is not recorded as a page-load
     * latency.
     */
    private void showError() {
        shelverActivityBinding.mainContentContainer.setVisibility(View.GONE);
        if (shelverSectionListFragment != null) {
            shelverSectionListFragment.setShowingError(true);
        }
        loadingViewStateManager.onPageError();
        analyticsReporter.abortTimer(latencyMetric);
    }

    @Override
    public void onRemoveFromBooksSuccessful() {
        // The analytics label depends on the shelf the book was on when the screen opened, not on
        // any later selection.
        final String analyticsLabel =
                ShelfUtils.getAnalyticsNameFromShelfForRemoveAction(viewModel.getInitialShelfName());
        final PageMetric pageMetric = new PageMetricBuilder(getAnalyticsPageName()).build();
        analyticsReporter.reportEvent(pageMetric, analyticsLabel, viewModel.legacyBookId);

        // Asks listeners to refresh the user's books and stats before the screen closes with code
        // 300.
        BroadcastUtils.sendBroadcast(
                getApplicationContext(), "com.selvivo.kindle.update_my_books_and_stats");
        finishWithResult(300, null /* no shelf */);
    }

    @Override
    public void onRemoveFromBooksFailed() {
        // Failure returns 400 with no shelf name, and finishWithResult sends no local broadcast
        // for this code.
        finishWithResult(400, null);
    }

    @Override
    public void onUpdateShelvesSuccess(@Nullable Pair myChoices) {
        BroadcastUtils.sendBroadcast(this, "com.selvivo.kindle.request_updated_library_stats");
        BroadcastUtils.sendBroadcast(this, "com.selvivo.kindle.update_my_books_and_stats");

        setResultCode(myChoices);
    }

    @Override
    public void onUpdateShelvesFailure() {
        finishWithResult(400, null);
    }

    private void setupLoadingViewStateManager() {
        loadingViewStateManager = new LoadingViewStateManager(this);
        loadingViewStateManager.setMainContent(shelverActivityBinding.mainContentContainer);
        loadingViewStateManager.setLoadingProgressView(shelverActivityBinding.loadingSpinner);
        loadingViewStateManager.setErrorViewGroup(shelverActivityBinding.pageError);
        // The error page's try-again button calls onRetry, which asks the view model to load the
        // data again.
        final View.OnClickListener onClickListener = v -> onRetry();
        // Configures the error page with the generic message, the shelver error text and a
        // try-again button, with no secondary button.
        loadingViewStateManager.setOnPageError(
                0,
                getString(R.string.error_message_generic),
                getString(R.string.shelver_error),
                getString(R.string.try_again),
                onClickListener,
                null /* secondaryButtonClickListener */);
    }

    private void setupActionBar() {
        setSupportActionBar(shelverActivityBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setHomeActionContentDescription(R.string.close);
        }
    }

    private void setupViewModel(String shelfName, String refToken) {
        viewModel = getViewModelProvider(shelfName, refToken).get(ShelvingViewModel.class);
        viewModel
                .getLoadingStatus()
                .observe(
                        this,
                        loadingStatus -> {
                            switch (loadingStatus) {
                                case LOADING:
                                    showLoading();
                                    break;
                                case ERROR:
                                    showError();
                                    break;
                                case READY:
                                    showLoaded();
                                    break;
                            }
                        });
    }

    private void setupSectionListFragment(String shelfName) {
        // Passed to TopLevelStrategy as false.
        boolean shouldAddToBackStack = false;

        final TopLevelStrategy topLevelStrategy =
                new TopLevelStrategy(
                        this,
                        getSupportFragmentManager(),
                        R.id.main_content_container,
                        R.id.overlay_container,
                        shouldAddToBackStack,
                        currentProfileProvider);
        // The fragment's arguments carry only the shelf name; the view model, listeners and task
        // service are set directly on the instance below.
        Bundle sectionFragmentBundle = new Bundle();
        sectionFragmentBundle.putString("shelfName", shelfName);
        // The cast assumes showTopLevelFragment returns an instance of the class it was given.
        shelverSectionListFragment =
                (ShelverSectionListFragment)
                        topLevelStrategy.showTopLevelFragment(
                                ShelverSectionListFragment.class, sectionFragmentBundle);
        // The fragment shares this activity's view model and task service, and the activity
        // receives its removal and update callbacks.
        shelverSectionListFragment.setShelvingViewModel(viewModel);
        shelverSectionListFragment.setRemoveFromBooksListener(this);
        shelverSectionListFragment.setLoadingTaskService(loadingTaskService);
        shelverSectionListFragment.setUpdateShelvesResultHandler(this);
    }

    private ViewModelProvider getViewModelProvider(String shelfName, String refToken) {
        // The provider is scoped to this activity, so after a configuration change the existing
        // view model is returned and the factory arguments from the first creation still apply.
        return new ViewModelProvider(
                this,
                new ShelvingViewModel.ShelvingViewModelFactory(
                        bookUri,
                        shelfName,
                        loadingTaskService,
                        currentProfileProvider,
                        refToken,
                        authenticationType));
    }

    /**
     * Example: a pair whose first is "read" finishes with 500 and shelf "read"; a null pair, or a
     * null first, finishes with RESULT_OK and no shelf.
     */
    private void setResultCode(Pair myChoices) {
        String newExclusiveShelfName = getNewExclusiveShelfName(myChoices);
        if (newExclusiveShelfName != null) {
            finishWithResult(500, newExclusiveShelfName);
        } else {
            finishWithResult(Activity.RESULT_OK, null /* no shelf */);
        }
    }

    private String getNewExclusiveShelfName(Pair myChoices) {
        // Casts first to String, so a pair whose first holds another type throws
        // ClassCastException.
        return myChoices != null ? (String) myChoices.first : null;
    }

    @MainThread
    public void onRetry() {
        viewModel.loadShelvingData();
    }
}
