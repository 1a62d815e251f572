package com.selvivo.kindle.ui.fragments.sectionlist;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.NavigableMergeAdapter;
import com.selvivo.kindle.analytics.LatencyMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.listeners.ScrolledListener;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.listeners.SwipeRefreshListProvider;
import com.selvivo.kindle.ui.sections.ErrorSection;
import com.selvivo.kindle.ui.views.BannerAd;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AdResultListener;
import com.selvivo.kindle.utils.AdUtilsKt;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.CaliperUtils;
import com.selvivo.kindle.utils.OnRefreshEventDelegater;
import com.selvivo.kindle.utils.OnRefreshListener;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.BannerAdUnit;
import com.selvivo.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public abstract class SectionListFragment extends GoodFragment implements SwipeRefreshListProvider, ScrolledListener {
    private static final Log LOG = new Log("GR.SectionListFragment");
    private final LinkedHashMap<Section, SectionState> sectionMap = new LinkedHashMap<>(); // Ordered & de-duping
    private final Set<Section> requiredSections = new HashSet<>(); // No order needed
    private LatencyMetric latencyMetric;
    private RecyclerView recyclerView;
    private LoadingTaskService sectionAddingTaskService;
    private int constrainedWidthPadding = 0;
    private boolean areMapsReady = false;
    private boolean sectionsLoaded = false;

    /**
     * Prevents a timer from reporting if the user swipe-refreshes
     * before the timer is finished.
     */
    private AtomicBoolean timerAborted = new AtomicBoolean(false);
    private AtomicBoolean timerFinished = new AtomicBoolean(false);

    private boolean doingDisplayLoadedSections = false;
    private MergeAdapter outerAdapter =
            new MergeAdapter(getClass().getSimpleName() + "-Outer");
    private MergeAdapter contentAdapter =
            new NavigableMergeAdapter(getClass().getSimpleName() + "-Inner");

    private PushdownProgressToggleAdapter pushdownProgressAdapter =
            new PushdownProgressToggleAdapter(new ProgressAdapter());

    private OnRefreshEventDelegater onRefreshEventDelegater = new OnRefreshEventDelegater();
    private final int layoutId;
    private final boolean stackItemsFromBottom;
    private final boolean constrainedWidth;
    private final BannerAdUnit bannerAdUnit;
    private MutableLiveData hideAds;
    private BannerAd bannerAdView;

    @Inject
    BundleSizeReporter bundleSizeReporter;

    @Inject
    UserTargetingFetcher userTargetingFetcher;

    public SectionListFragment() {
        this(new Builder());
    }

    public SectionListFragment(Builder builder) {
        this.layoutId = builder.layoutId;
        this.stackItemsFromBottom = builder.stackItemsFromBottom;
        this.constrainedWidth = builder.constrainedWidth;
        this.bannerAdUnit = builder.bannerAdUnit;
        this.hideAds = builder.hideAds;
        this.swipeToRefreshEnabled = builder.swipeToRefreshEnabled;
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a top-level list is retained; a nested one follows its parent's lifecycle.
        setRetainInstance(getParentFragment() == null);
        setInFragmentCaching(true);
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // A child list waits for onViewStateRestored, because its sections live in the child
        // FragmentManager, which is restored after onCreate.
        if (getParentFragment() == null) {
            restoreSavedStateIfNecessary(savedInstanceState);
        }

        latencyMetric = LatencyMetric.create(getAnalyticsPageName(),
                LatencyMetric.PriorityState.NORMAL,
                LatencyMetric.Type.PAGE_LOAD);

        ((NavigableMergeAdapter) contentAdapter).setAccessibilityDialogTitle(getAccessibilityDialogTitle());
        outerAdapter.addAdapter(contentAdapter);
        outerAdapter.addAdapter(pushdownProgressAdapter);
        resetTimerVariablesAndStartTimer();
    }

    /**
     *
     * @return The title to use in the accessibility settings dialog. Subclasses should override this to change the
     * default value.
     */
    public String getAccessibilityDialogTitle() {
        return getString(R.string.accessibility_dialog_generic_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.v(DataClassification.NONE, false, "onCreateView(savedInstanceState=%s): %s", savedInstanceState, this);
        View v = inflater.inflate(layoutId, container, false);
        recyclerView = UiUtils.findViewById(v, R.id.slf_list);
        if (constrainedWidth) {
            constrainWidth();
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setReverseLayout(stackItemsFromBottom);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(outerAdapter);

        loadingViewStateManager.setMainContent(recyclerView);
        loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(v, R.id.loading_spinner));
        loadingViewStateManager.setErrorViewGroup(UiUtils.findViewById(v, R.id.page_error));
        loadingViewStateManager.setEmptyView(UiUtils.findViewById(v, R.id.empty_stub));
        bannerAdView = UiUtils.findViewById(v, R.id.banner_ad);
        bannerAdView.setVisibility(View.GONE);
        if (hideAds != null) {
            hideAds.observe(getViewLifecycleOwner(), (Observer<Boolean>) hide -> {
                // A null value leaves the ad view as it is.
                if (hide == null) {
                    return;
                }

                // The ad is loaded only when it is currently hidden, so a repeated false value
                // does not load a second ad into the same view.
                if (mayShowAd(hide)) {
                    if (bannerAdView.getVisibility() == View.GONE) {
                        setupBannerAd();
                    }
                } else {
                    bannerAdView.setVisibility(View.GONE);
                }
            });
        }

        return v;
    }

    /**
     * Mark if ads are hidden.
     */
    public void markAdsHidden(boolean hide) {
        hideAds.postValue(hide);
    }

    private void setupBannerAd() {
        LifecycleCoroutineScope scope = LifecycleKt.getCoroutineScope(getLifecycle());

        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.loadAd(scope, new WeakReference<Activity>(getActivity()), bannerAdUnit, getAnalyticsPageName(), userTargetingFetcher, new AdResultListener() {
            @Override
            public void onAdLoaded() {
                if (recyclerView == null) {
                    return;
                }

                int bottomPadding = ResUtils.getResources().getDimensionPixelSize(R.dimen.recyclerview_bottom_padding);
                // The side padding from constrainWidth is reapplied because setPadding replaces
                // all four sides.
                recyclerView.setPadding(constrainedWidthPadding, 0, constrainedWidthPadding, bottomPadding);
                recyclerView.setClipToPadding(false);
            }

            @Override
            public void onAdError(AdError error) {

            }
        });
    }

    private boolean mayShowAd(boolean hideAds) {
        return
                bannerAdUnit != null &&
                AdUtilsKt.mayShowAds() &&
                !hideAds;
    }

    private void constrainWidth() {
        Point displaySize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
        int maxPageWidth = getResources().getDimensionPixelSize(R.dimen.max_page_width);
        int additionalPageWidthMax = getResources().getDimensionPixelSize(R.dimen.max_page_threshold);

        // The list is narrowed only when the screen is wider than the maximum width plus the
        // threshold. For example, with a 2000 px display, a 1200 px maximum and a 200 px
        // threshold, 2000 > 1400, so each side gets (2000 - 1200) / 2 = 400 px.
        if (displaySize.x > (maxPageWidth + additionalPageWidthMax)) {
            constrainedWidthPadding = (displaySize.x - getResources().getDimensionPixelSize(R.dimen.max_page_width)) / 2;
            recyclerView.setPadding(constrainedWidthPadding, 0, constrainedWidthPadding, 0);
            recyclerView.setBackground(ResUtils.getDrawable(R.drawable.slf_bg_centered));
        } else {
            // Reset to 0 so onAdLoaded does not reuse a side padding from an earlier, wider
            // layout.
            constrainedWidthPadding = 0;
        }
    }
    
    @CallSuper
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LOG.v(DataClassification.NONE, false, "onViewStateRestored(savedInstanceState=%s): %s", savedInstanceState,
                this);
        // This happens after onCreate but before onResume.
        // If we're in a child fragment, we need to wait for our parent to finish restoring before restoring our
        // sections - here's where we can do that.
        if (getParentFragment() != null) {
            restoreSavedStateIfNecessary(savedInstanceState);
        }
    }

    /**
     * A top-level fragment calls this from onCreate; a child calls it from onViewStateRestored.
     * Either way, areMapsReady ends up true, which lets onSectionDataLoaded accept reports.
     */
    private void restoreSavedStateIfNecessary(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // We are not restoring anything, don't expect requests to be reported complete.
            areMapsReady = true;
            return;
        }

        latencyMetric = savedInstanceState.getParcelable("latency_metric");

        // Restore our sections. They should have been automatically reattached to the FragmentManager, so we just
        // need to retrieve them and add them to our content map.
        for (int i = 0; savedInstanceState.containsKey("saved_section_" + i); i++) {
            String key = "saved_section_" + i;
            Section section = (Section) getSlfFragmentManager().getFragment(savedInstanceState, key);
            // The null state is temporary; the loop below replaces it for every restored section.
            sectionMap.put(section, null);
        }
        for (int i = 0; savedInstanceState.containsKey("saved_required_section_" + i); i++) {
            String key = "saved_required_section_" + i;
            Section section = (Section) getSlfFragmentManager().getFragment(savedInstanceState, key);
            requiredSections.add(section);
        }

        for (Section section : sectionMap.keySet()) {
            SectionState state = SectionState.LOADING; // Still might be loading
            // A null result means the section has not decided yet, so it stays LOADING and is
            // expected to report through onSectionDataLoaded.
            Boolean isReadyToProvideView = section.isReadyToProvideView();
            if (isReadyToProvideView != null) {
                state = isReadyToProvideView ? SectionState.READY_TO_PROVIDE_VIEW :
                        SectionState.UNABLE_TO_PROVIDE_VIEW;
            }
            sectionMap.put(section, state);
        }

        // An empty restore leaves sectionsLoaded false, so startDataLoad will fetch again instead
        // of skipping.
        sectionsLoaded = !sectionMap.isEmpty();

        LOG.v(DataClassification.NONE, false, "Restored %d sections (%d required): %s", sectionMap.size(),
                requiredSections.size(),
                this);
        areMapsReady = true;
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isSwipeToRefreshEnabled()) {
            swipeToRefreshListener.setListToScroll(recyclerView, this);
        }
    }

    @Override
    protected final void startDataLoad(LoadingKcaService kcaService) {
        LOG.v(DataClassification.NONE, false, "startDataLoad(...): " + this);

        // A load is skipped while a section-adding service is still running, or when sections were
        // already added or restored. A refresh must clear both conditions first, through onRefresh
        // and resetDataState.
        if ((sectionAddingTaskService != null && sectionAddingTaskService.isExecutingTasks())
                || sectionsLoaded) {
            LOG.i(DataClassification.NONE, false, "startDataLoad called while already in"
                    + " flight/restored, skipping: " + this);
            return;
        }
        CaliperUtils.CaliperTrace.NETWORK.emitStartTrace();
        LoadingViewStateManager loadingManager = new LoadingViewStateManager(getActivity());
        sectionAddingTaskService = new LoadingTaskService(getBaseKcaService(),
                getActivity(), loadingManager, getAnalyticsPageName()) {
            // A task failure adds a required ErrorSection and finishes adding, so the page still
            // moves on to a shown or failed state instead of loading forever.
            @Override
            protected void defaultHandleException(Exception e, BaseTask task) {
                SectionListFragment.this.addSection(new ErrorSection(), true);
                SectionListFragment.this.onSectionAddingFinished();
            }
        };
        doAddSections(sectionAddingTaskService);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Make sure loading view manager has an activity to be put on top of when there are
        // loading tasks. (It may not at creation time.)
        loadingViewStateManager.setActivityContext(getActivity());

        // If we have recreated from a saved state, we need to display them now if they're are ready.
        // It's possible, albeit unlikely, that nothing is actually ready yet, so we need to check.
        if (sectionsLoaded) {
            for (SectionState state : sectionMap.values()) {
                if (state != SectionState.READY_TO_PROVIDE_VIEW) {
                    // If any one of them isn't ready, don't do anything. Waiting is handled by
                    // getting a call to onSectionDataLoaded.
                    return;
                }
            }
            // All of our sections are done loading, it's safe to display them now.
            displayLoadedSections();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending section tasks are cancelled on pause; sectionAddingTaskService is not cleared
        // here, so startDataLoad still sees it until it is replaced.
        if (sectionAddingTaskService != null) {
            sectionAddingTaskService.cancelAll();
        }
    }

    /**
     * Override here and use the addSection method to add content to the list.
     */
    protected abstract void doAddSections(LoadingTaskService taskService);

    /**
     * A section that is already in the map keeps its position in the order, because LinkedHashMap
     * does not reorder on put, but its state goes back to LOADING.
     */
    protected final void addSection(Section section, boolean isRequiredSection) {
        sectionMap.put(section, SectionState.LOADING);
        if (isRequiredSection) {
            requiredSections.add(section);
        }
    }

    /**
     * Sections are attached only here, in one transaction, after doAddSections has finished. A
     * section added to the map after this point is never attached.
     */
    protected final synchronized void onSectionAddingFinished() {
        LOG.v(DataClassification.NONE, false, "onSectionAddingFinished(): " + this);
        FragmentManager fragmentManager = getSlfFragmentManager();
        sectionsLoaded = true;
        sectionAddingTaskService = null;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                                                                 .setReorderingAllowed(true);
        for (Section section : sectionMap.keySet()) {
            LOG.e(DataClassification.NONE, false, section.getClass().getSimpleName());
            fragmentTransaction.add(section, null);
            // The target fragment is set only for a top-level list; sections of a child list are
            // attached through its child FragmentManager instead.
            if (getParentFragment() == null) {
                section.setTargetFragment(this, 0);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Only a section that is in the map and not yet ready or displayed changes state. Duplicate or
     * stray reports are logged and dropped, so a section is never added to the adapter twice.
     */
    public final void onSectionDataLoaded(Section section, boolean canProvideView) {
        LOG.v(DataClassification.NONE, false, "onSectionDataLoaded: %s canProvideView: %s", section, canProvideView);
        // Reports that arrive before the saved state is restored are dropped, not queued. After a
        // restore, the section's state comes from isReadyToProvideView instead.
        if (!areMapsReady) {
            // We're still in process of creating this fragment, so log for better debugging
            LOG.i(DataClassification.NONE, false, "Section finished loading before SLF created/restored: "
                    + this);
        } else if (!sectionMap.containsKey(section)) {
            LOG.i(DataClassification.NONE, false, "Section finished loading but wasn't on the list: " + this);
        } else if (sectionMap.get(section) == SectionState.READY_TO_PROVIDE_VIEW) {
            LOG.w(DataClassification.NONE, false, "Section finished loading when already ready, ignoring.");
        } else if (sectionMap.get(section) == SectionState.ADDED_TO_ADAPTER) {
            LOG.w(DataClassification.NONE, false, "Section finished loading when already displayed, ignoring.");
        } else {
            sectionMap.put(section,
                    canProvideView ? SectionState.READY_TO_PROVIDE_VIEW : SectionState.UNABLE_TO_PROVIDE_VIEW);
            displayLoadedSections();
        }
    }

    /**
     * Shows sections in list order once the blocking sections are loaded. This method is the only
     * one that moves a section to ADDED_TO_ADAPTER. Every exit must reset
     * doingDisplayLoadedSections, or later calls would return early forever; the failure path
     * resets it in onPageLoadFailed.
     */
    private void displayLoadedSections() {
        if (doingDisplayLoadedSections) {
            // Guards against re-entrant calls
            return;
        }
        doingDisplayLoadedSections = true;

        // Blocking sections are checked only for LOADING; a blocking section that is unable to
        // provide a view does not block here. The required-section check below handles that case.
        List<Section> sectionsThatMustBeLoadedFirst = getBlockingSections();
        // If the blocking sections aren't loaded, we can't display anything.
        for (Section section : sectionsThatMustBeLoadedFirst) {
            if (sectionMap.get(section) == SectionState.LOADING) {
                // The remaining sections will call displayLoadedSections when they finish loading.
                doingDisplayLoadedSections = false;
                return;
            }
        }

        // A single required section that cannot provide a view fails the whole page. The flag is
        // reset by onPageLoadFailed, not here.
        for (Section section : requiredSections) {
            if (sectionMap.get(section) == SectionState.UNABLE_TO_PROVIDE_VIEW) {
                onPageLoadFailed();
                return;
            }
        }

        // The sections are shown and the loading finish is reported only the first time the
        // blocking sections are complete. Later calls skip this step because every blocking
        // section is already ADDED_TO_ADAPTER.
        if (!allSectionsAreShown(sectionsThatMustBeLoadedFirst)) {
            showSections(sectionsThatMustBeLoadedFirst);
            notifyGoodFragmentLoadingFinish();
        }

        // At this point, all of the required sections are done loading and displayed.
        // Here is what we need to do with the rest of them:
        // 1. Show the loaded ones.
        // 2. Stop at the first one we encounter that is still loading
        for (Section section : sectionMap.keySet()) {
            switch (sectionMap.get(section)) {
                case READY_TO_PROVIDE_VIEW:
                    // A non-required section can still be somehow Unable to provide view, so just ignore it.
                    showSection(section);
                    break;
                case LOADING:
                    doingDisplayLoadedSections = false;
                    return;
            }
        }

        // If we are here, we have come to the end of the list
        updateViewOnSectionDisplayFinished();
        doingDisplayLoadedSections = false;
    }

    private void onPageLoadFailed() {
        notifyGoodFragmentLoadingFinish();
        showPageErrorView();
        abortTimerForPage();
        analyticsReporter.recordFailedPageLoad(getAnalyticsPageName());
        doingDisplayLoadedSections = false;
    }

    private void showPageErrorView() {
        int errorIconId;
        int errorMessageId;
        if (AndroidUtils.isConnectedOrConnecting(getActivity().getApplicationContext())) {
            errorIconId = R.drawable.empty_book;
            errorMessageId = R.string.error_message_goodreads_unavailable_read_book;
        } else {
            errorIconId = R.drawable.wifi;
            errorMessageId = R.string.error_message_connectivity;
        }
        String errorMessage = getActivity().getString(errorMessageId);

        String errorButtonText = null;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionListFragment.this.onRefresh();
            }
        };
        loadingViewStateManager.setOnPageError(errorIconId, errorMessage, errorButtonText, onClickListener);
        loadingViewStateManager.onPageError();
    }

    /**
     * Builds the list of sections that must finish loading before anything is shown: every section
     * up to and including the last required one, in list order. For A, B(required), C,
     * D(required), E it returns A, B, C, D; E is not blocking. With no required sections the list
     * is empty, so nothing blocks.
     */
    private List<Section> getBlockingSections() {
        List<Section> sections = new ArrayList<>(sectionMap.size());
        List<Section> optionalSections = new ArrayList<>(sectionMap.size());
        for (Section section : sectionMap.keySet()) {
            optionalSections.add(section);
            // Each required section pulls in all the sections before it, so the list is only shown
            // top-down with no gaps.
            if (requiredSections.contains(section)) {
                // Everything above this section based on list order must be loaded before this can
                sections.addAll(optionalSections);
                optionalSections.clear();
            }
        }
        return sections;
    }

    private boolean allSectionsAreShown(Collection<Section> sections) {
        for (Section blockingSection : sections) {
            if (sectionMap.get(blockingSection) != SectionState.ADDED_TO_ADAPTER) {
                return false;
            }
        }
        return true;
    }

    private void showSections(List<Section> sections) {
        for (Section section : sections) {
            if (sectionMap.get(section) == SectionState.READY_TO_PROVIDE_VIEW) {
                showSection(section);
            }
        }
    }

    private void showSection(Section section) {
        contentAdapter.addAdapter(section.getAdapter());
        sectionMap.put(section, SectionState.ADDED_TO_ADAPTER);
    }

    @Override
    protected final void doDisplayData(Object data) {
        LOG.v(DataClassification.NONE, false, "doDisplayData(...): " + this);
        // The spinner at the end of the list is shown until updateViewOnSectionDisplayFinished
        // hides it.
        pushdownProgressAdapter.show(true);
        displayLoadedSections();
    }
    
    @Override
    public void onRefresh() {
        // The service is cleared so that the next startDataLoad is not skipped as already in
        // flight.
        if (sectionAddingTaskService != null) {
            sectionAddingTaskService.cancelAll();
            sectionAddingTaskService = null; // If a refresh has been called, we don't need to wait for them.
        }

        // To go into refresh state we need fresh instances of adapters
        outerAdapter = new MergeAdapter(getClass().getSimpleName() + "-OuterPostRefresh");
        contentAdapter = new MergeAdapter(getClass().getSimpleName() + "-InnerPostRefresh");

        outerAdapter.addAdapter(contentAdapter);
        outerAdapter.addAdapter(pushdownProgressAdapter);
        super.onRefresh();
        onRefreshEventDelegater.onRefresh();
        // The RecyclerView is given the new adapter after super.onRefresh, so it never shows the
        // old adapter once a new load has begun.
        recyclerView.setAdapter(outerAdapter);
        resetTimerVariablesAndStartTimer();
    }

    /**
     * GoodFragment doesn't re-create its data on orientation changes (as we want to restore our saved state in that
     * case, not re-fetch data), but SLF does, so we're just going to empty out.
     */
    @Override
    protected void resetDataState() {
        super.resetDataState();
        removeAllSections();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
        recyclerView = null;
        bannerAdView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("latency_metric", latencyMetric);
        // Before onSectionAddingFinished runs, the sections are not attached yet, so only the
        // latency metric is saved.
        if (!sectionsLoaded) {
            return;
        }
        int i = 0;
        // Sections that were never added to a FragmentManager cannot be stored with putFragment.
        // They are recorded as errors and left out without using up an index.
        for (Section section : sectionMap.keySet()) {
            if (section.isAdded()) {
                getSlfFragmentManager().putFragment(bundle, "saved_section_" + i, section);
                i++;
            } else {
                analyticsReporter.recordError("InvalidSectionSaved", "onSaveInstanceState : Section is saved without "
                        + "adding " + section);
            }
        }

        i = 0;
        for (Section section : requiredSections) {
            if (section.isAdded()) {
                getSlfFragmentManager().putFragment(bundle, "saved_required_section_" + i, section);
                i++;
            } else {
                analyticsReporter.recordError("InvalidSectionSaved", "onSaveInstanceState : Required section is saved "
                        + "without adding " + section);
            }
        }
        bundleSizeReporter.reportBundleSize(new PageMetricBuilder("SLF:" + getAnalyticsPageName()).build(), bundle);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If we are a child fragment we should have these sections removed by our parent, not us.
        if (!getActivity().isDestroyed() && getParentFragment() == null) {
            removeAllSections();
        }
    }

    public void addOnRefreshListener(OnRefreshListener onRefreshListener) {
        onRefreshEventDelegater.addRefreshListener(onRefreshListener);
    }

    public void removeOnRefreshListener(OnRefreshListener onRefreshListener) {
        onRefreshEventDelegater.removeRefreshListener(onRefreshListener);
    }

    // We add Fragments to the FragmentManager of the nearest Activity, but there is an exception.
    // Since our concept of "sections" allows them to exist hierarchically (child SLFs) we actually don't want to
    // be locked to just adding them to the activity manager.
    private FragmentManager getSlfFragmentManager() {
        if (getParentFragment() != null) {
            return getChildFragmentManager();
        }
        return getActivity().getSupportFragmentManager();
    }

    /**
     * The progress wheel is at the end of the view, so we need another way to show we're done showing the
     * content. Also hooks up pagination when the last section auto-paginates.
     */
    private void updateViewOnSectionDisplayFinished() {
        if (!isViewValid()) {
            return;
        }

        LOG.i(DataClassification.NONE, false, "updateViewOnSectionDisplayFinished " + this);
        // Pagination is attached only when the last section in list order auto-paginates. In that
        // case the page timer is not ended here.
        if (sectionMap.keySet().size() > 0) {
            List<Section> sectionArrayList = new ArrayList<Section>(sectionMap.keySet());
            Section section = sectionArrayList.get(sectionArrayList.size() - 1);
            if (section instanceof AutoPaginatingSection) {
                recyclerView.addOnScrollListener(((AutoPaginatingSection) section).getScrollListener());
            } else {
                endTimerForPage();
            }
        } else {
            endTimerForPage();
        }

        pushdownProgressAdapter.show(false);
    }

    private synchronized void removeAllSections() {
        LOG.i(DataClassification.NONE, false, "removeAllSections(): " + this);
        // The scroll listener has to be removed before the map is cleared, because the last
        // section is found through the map.
        removeScrollListener();
        FragmentTransaction fragTransaction = getSlfFragmentManager().beginTransaction()
                                                                     .setReorderingAllowed(true);
        for (Section section : sectionMap.keySet()) {
            fragTransaction.remove(section);
        }
        // State loss is allowed because this can run after the state has been saved, for example
        // from onDestroy.
        fragTransaction.commitAllowingStateLoss();
        sectionMap.clear();
        requiredSections.clear();
        sectionsLoaded = false;
    }

    /**
     * If we have fragments in our lists, we should reset last scrollListener
     */
    private void removeScrollListener() {
        if (recyclerView == null) {
            return;
        }
        if (sectionMap.keySet().size() > 0) {
            List<Section> sectionArrayList = new ArrayList<Section>(sectionMap.keySet());
            Section section = sectionArrayList.get(sectionArrayList.size() - 1);
            if (section instanceof AutoPaginatingSection) {
                RecyclerView.OnScrollListener scrollListener = ((AutoPaginatingSection) section).getScrollListener();
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    ((AutoPaginatingSection) section).removeScrollListener();
                }
            }
        }
    }


    /**
     * GoodFragment has only one request, so it reports loading front/back based on that. Since SLF can have
     * multiple requests, it has to be within encapsulated in a singular type of progress reporting.
     */
    private void notifyGoodFragmentLoadingFinish() {
        // Loading is reported finished only while the data state is null or earlier than LOADED,
        // so a second call does nothing.
        if (getDataState() == null || DataState.LOADED.compareTo(getDataState()) > 0) {
            CaliperUtils.CaliperTrace.NETWORK.emitEndTrace();
            // The object passed in is only a marker that loading is finished; doDisplayData
            // ignores it and displays from the section map.
            onLoadedData(new Object());
        }
    }

    enum SectionState {
        LOADING,
        READY_TO_PROVIDE_VIEW,
        ADDED_TO_ADAPTER,
        UNABLE_TO_PROVIDE_VIEW,
    }

    /**
     * Starts hidden, because the second argument to the superclass constructor is false;
     * doDisplayData shows it.
     */
    private class PushdownProgressToggleAdapter extends ToggleAdapter {
        private PushdownProgressToggleAdapter(ProgressAdapter progressAdapter) {
            super(progressAdapter, false);
        }
    }

    private class ProgressAdapter extends SingleViewAdapter {
        @Override
        protected View createView(ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            return inflater.inflate(R.layout.loading_spinner, container, false);
        }
    }

    public static class Builder {
        private int layoutId = R.layout.fragment_section_list;
        private boolean stackItemsFromBottom = false;
        private boolean constrainedWidth = true;
        private BannerAdUnit bannerAdUnit = null;
        private MutableLiveData hideAds = null;
        private boolean swipeToRefreshEnabled = true;

        public Builder() {}

        public Builder withBannerAd(BannerAdUnit bannerAdUnit) {
            return withBannerAd(bannerAdUnit, false);
        }

        /**
         * hideAds is created only here, so it stays null when no banner ad is configured. In that
         * case the observer in onCreateView is never registered.
         */
        public Builder withBannerAd(BannerAdUnit bannerAdUnit, boolean hideAds) {
            this.bannerAdUnit = bannerAdUnit;
            this.hideAds = new MutableLiveData<>(hideAds);
            return this;
        }

        public Builder constrainWidth(boolean constrainWidth) {
            this.constrainedWidth = constrainWidth;
            return this;
        }

        public Builder stackItemsFromBottom(boolean stackFromBottom) {
            this.stackItemsFromBottom = stackFromBottom;
            return this;
        }

        public Builder swipeToRefreshEnabled(boolean swipeToRefreshEnabled) {
            this.swipeToRefreshEnabled = swipeToRefreshEnabled;
            return this;
        }

        public Builder withLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }
    }

    @Override
    public View getListToScroll() {
        return recyclerView;
    }

    @Override
    public int getCurrentScrolledPosition() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return 0;
        }
        // Returns the layout position of the last attached child minus one, and 0 when there is no
        // view or no children.
        View childView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        return recyclerView.getChildLayoutPosition(childView) - 1;
    }

    @VisibleForTesting
    public int getSectionCount() {
        return sectionMap.size();
    }

    protected Set getRequiredSections() {
        return requiredSections;
    }

    /**
     * Enables or disables swipe to refresh.
     */
    public void setSwipeToRefreshEnabled(boolean swipeToRefreshEnabled) {
        this.swipeToRefreshEnabled = swipeToRefreshEnabled;
    }

    /**
     * Child classes of SLF can override this to start or stop reporting page metrics when necessary, e.g. to
     * prevent SLFs that stay alive from reporting metrics outside of the required time range.
     */
    protected boolean shouldReportLatencyMetrics() {
        return true;
    }

    /**
     * Both flags are cleared, so each refresh can report its timer once.
     */
    private void resetTimerVariablesAndStartTimer() {
        if (shouldReportLatencyMetrics()) {
            timerFinished.set(false);
            timerAborted.set(false);
            analyticsReporter.startTimer(latencyMetric);
        }
    }

    private void abortTimerForPage() {
        if (isAllowedToReportMetrics()) {
            analyticsReporter.abortTimer(latencyMetric);
            timerAborted.set(true);
        }
    }

    /**
     * Subclasses that end the timer early should override this to do nothing to prevent future timers from being
     * reported.
     */
    protected void endTimerForPage() {
        if (isAllowedToReportMetrics()) {
            analyticsReporter.finishTimer(latencyMetric);
            timerFinished.set(true);
        }
    }

    /**
     * Latency metrics are allowed to be reported if they haven't been finished or aborted yet.
     *
     * @return true if latency metrics may be reported
     */
    private boolean isAllowedToReportMetrics() {
        // Allows at most one finish or abort per timer start. This keeps a swipe-refresh during
        // loading from reporting the earlier timer.
        return shouldReportLatencyMetrics() && !timerAborted.get() && !timerFinished.get();
    }

}
