/*
 * Shows a paginated list inside a fragment. The first page is loaded through pageTaskService,
 * which drives the page-level spinner and notice. doDisplayData builds the list view the first
 * time data arrives, then either restores a saved scroll position or starts loading the second
 * page. Later pages are loaded through goodAdapterTaskService, which reports into the list footer
 * through footerManager; a scroll listener asks for each next page once, and failures put a retry
 * button in the footer. adapterWouldHaveBeenNull records whether the list view exists, and
 * subclasses supply the adapter and the abstract loadPage that fetches the page after a cursor.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;

/**
 * A paginated abstract list fragment.  It includes:
 *
 * <ul>
 * <li>a page notice and a loading spinner at the top level of the page</li>
 * <li>optional pull to refresh</li>
 * <li>an empty icon and message displayed by default when the list is empty</li>
 * <li>a footer spinner and error notice with retry button for subsequent pages</li>
 * <li>automatic pagination when scrolling near the bottom of the list</li>
 * <li>saving/restoring of the list state when the view is recreated</li>
 * </ul>
 */
public abstract class GoodAbsListFragment<T> extends GoodFragment<Paginated<T>> implements ListItemReplacingListener<T> {

    private static final Log LOG = new Log("GR.GoodAbsListFragment");

    /**
     * The number of rows from the bottom of the list at which the next page is automatically loaded
     */
    private static final int AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT = 5;

    protected static final int DEFAULT_EMPTY_LAYOUT_ID = R.layout.standard_list_empty;
    protected static final int DEFAULT_EMPTY_MESSAGE_ID = R.string.error_message_default_empty;
    protected static final int DEFAULT_EMPTY_ICON_ID = R.drawable.empty_book;

    protected static final int DEFAULT_LIST_LAYOUT_ID = R.layout.standard_list;

    protected static final int DEFAULT_PAGE_LAYOUT_ID = R.layout.standard_abstract_list_page;

    /**
     * Scroll position captured in onDestroyView and applied the next time doDisplayData rebuilds
     * the list. It is cleared once restored and in resetDataState, so a reload starts at the top.
     */
    protected Parcelable savedListState;

    /**
     * Root view inflated in onCreateView and nulled in onDestroyView; doDisplayData, onEmptyList
     * and the announcements all look views up through it, so they need a live view.
     */
    protected View pageLayout;

    /**
     * First-page loader; it reports through the page-level loadingViewStateManager, unlike
     * goodAdapterTaskService, which reports into the footer.
     */
    protected LoadingTaskService pageTaskService;
    /** The task service for loading subsequent pages */
    private GoodAdapterTaskService goodAdapterTaskService;

    /**
     * Inflated three ways: into the list stub, as a detached copy whose spinner and error bar feed
     * footerManager, and as the replacement list in resetDataState.
     */
    protected final int absListLayoutId;
    private final int pageLayoutId;
    protected final int emptyLayoutId;
    /**
     * Checked with "> 0" in initializeDefaultEmptyView; the two button fields start at -1, which
     * means no button is added.
     */
    private int emptyMessageResourceId;
    private int emptyIconResourceId;
    private int emptyButtonTextResourceId;
    private int emptyButtonResourceId;
    private View.OnClickListener emptyButtonOnClickListener;

    protected boolean autoLoadSecondPage = true;

    /**
     * Set true in doDisplayData when the displayed page has no next-page cursor, and reset to
     * false by startDataLoad and resetDataState.
     */
    protected boolean isLastPage;

    protected boolean pullToRefreshEnabled = true;

    /**
     * Row margin used by the scroll listener to decide when the next page is due; see
     * addScrollListener for a worked example.
     */
    protected int autoPaginateRowsFromBottom = AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT;

    /**
     * Also reset by onDestroyView and resetDataState, so the next doDisplayData builds a fresh
     * list view; while false, doDisplayData only updates the footer and pagination.
     */
    private boolean adapterWouldHaveBeenNull = true; // true until the list view has been set up

    /** Data for the pages loaded so far.  This may be null. */
    protected List<T> allPagesData;

    private AbsListView absListView;
    private ArrayAdapter<T> adapter;
    /**
     * Created in onAttach and handed to goodAdapterTaskService, so loading and errors for later
     * pages appear in the list footer rather than at page level.
     */
    protected LoadingViewStateManager footerManager;

    protected GoodAbsListFragment() {
        this(DEFAULT_PAGE_LAYOUT_ID, DEFAULT_LIST_LAYOUT_ID);
    }

    protected GoodAbsListFragment(int pageLayoutId, int absListLayoutId) {
        this(pageLayoutId, absListLayoutId, DEFAULT_EMPTY_LAYOUT_ID, true);
    }

    /** The RnR pages' form: the page loads as usual, with pull-to-refresh on or off. */
    protected GoodAbsListFragment(int pageLayoutId, int absListLayoutId, boolean pullToRefreshEnabled) {
        this(pageLayoutId, absListLayoutId);
        setPullToRefreshEnabled(pullToRefreshEnabled);
    }

    /**
     * loadOnInitialized is passed straight to the superclass. The empty view starts with the
     * default message and icon and no button, and in-fragment caching is always turned on.
     */
    protected GoodAbsListFragment(int pageLayoutId, int absListLayoutId, int emptyLayoutId, boolean loadOnInitialized) {
        super(loadOnInitialized);
        this.absListLayoutId = absListLayoutId;
        this.pageLayoutId = pageLayoutId;
        this.emptyLayoutId = emptyLayoutId;
        emptyMessageResourceId = DEFAULT_EMPTY_MESSAGE_ID;
        emptyIconResourceId = DEFAULT_EMPTY_ICON_ID;
        emptyButtonTextResourceId = -1;
        emptyButtonResourceId = -1;
        emptyButtonOnClickListener = null;
        setInFragmentCaching(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // footerManager has to exist before goodAdapterTaskService is built, because the service
        // takes it in its constructor.
        footerManager = new LoadingViewStateManager(getActivity());
        goodAdapterTaskService = new GoodAdapterTaskService(getBaseKcaService(), activity, footerManager);
        pageTaskService = new LoadingTaskService(getBaseKcaService(), getActivity(), loadingViewStateManager);
        // The subclass adapter is fetched once per attach, before any view exists, so subclasses
        // must not rely on views inside getAdapter.
        adapter = getAdapter();
    }

    /**
     * Inflates the page layout and hooks its notice view and loading spinner up to the
     * page's loading state manager.
     * @see LoadingViewStateManager#setNoticeViewGroup(android.view.View)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d(DataClassification.NONE, false, "onCreateView(..., savedInstanceState=" + savedInstanceState + ")");
        pageLayout = inflater.inflate(pageLayoutId, container, false);
        View noticeView = UiUtils.findViewById(pageLayout, R.id.page_notice);
        // Wires the page-level notice and spinner from this layout into loadingViewStateManager,
        // which pageTaskService drives during the first-page load.
        loadingViewStateManager.setNoticeViewGroup(noticeView);
        View loadingView = UiUtils.findViewById(pageLayout, R.id.loading_spinner);
        loadingViewStateManager.setLoadingProgressView(loadingView);
        return pageLayout;
    }

    @Override
    public void onDestroyView() {
        if (absListView != null) {
            // The state is saved before absListView is nulled below; otherwise the scroll position
            // would be lost on view recreation.
            savedListState = absListView.onSaveInstanceState();
        }
        super.onDestroyView();
        pageLayout = null;
        absListView = null;
        // Forces the next doDisplayData to build the list again on the new view hierarchy instead
        // of treating it as already set up.
        adapterWouldHaveBeenNull = true;
    }

    @Override
    protected void stopTasks() {
        super.stopTasks();
        // Both the later-page and first-page tasks are cancelled, so neither can deliver results
        // into a stopped fragment.
        goodAdapterTaskService.cancelAll(true);
        pageTaskService.cancelAll(true);
    }

    @Override
    protected void resetDataState() {
        super.resetDataState();
        // Empties the adapter so a reload does not append to old rows; onLoadedData only ever adds
        // to it.
        adapter.clear();
        adapterWouldHaveBeenNull = true;
        savedListState = null;
        // A fresh, hidden list view replaces the old one at the same index with the same layout
        // params. The stub is already inflated, so doDisplayData takes its fallback branch, finds
        // the view by R.id.list and shows it.
        if (absListView != null) {
            ViewGroup parent = (ViewGroup) absListView.getParent();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // swap in a fresh, hidden list view at the same position with the same layout params
            View newListView = inflater.inflate(absListLayoutId, parent, false);
            newListView.setLayoutParams(absListView.getLayoutParams());
            newListView.setVisibility(View.GONE);
            int index = parent.indexOfChild(absListView);
            parent.removeView(absListView);
            parent.addView(newListView, index);
            absListView = null;
        }
        isLastPage = false;
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        LOG.d(DataClassification.NONE, false, "startDataLoad(LoadingKcaService ...)");
        // Sends the base class's load request through pageTaskService, so the first page shows the
        // page-level spinner rather than the footer.
        startDataLoad(pageTaskService);
    }

    /**
     * Loads the first page of the list.
     */
    protected void startDataLoad(LoadingTaskService pageTaskService) {
        LOG.d(DataClassification.NONE, false, "startDataLoad(LoadingTaskService ...)");
        isLastPage = false;
        // A null cursor asks loadPage for the first page.
        loadPage(pageTaskService, null);
    }

    @Override
    protected void onLoadedData(Paginated<T> data) {
        super.onLoadedData(data);
        if (data != null) {
            if (allPagesData == null) {
                allPagesData = new ArrayList<T>();
            }
            // Each loaded page is appended, so the adapter accumulates every page loaded since the
            // last reset.
            adapter.addAll(data.getList());
            // Keeps the latest next-page cursor with allPagesData so the fragment can be recreated
            // from cached data.
            super.setDataForReCreate(new Paginated<T>(allPagesData, data.getNextPageStartAfter()));
        }
    }

    /**
     * Display the data in its entirety
     */
    @Override
    protected void doDisplayData(Paginated<T> loadedData) {
        LOG.d(DataClassification.NONE, false, "doDisplayData(...)");
        doDisplayData(loadedData, false);
    }

    /**
     * With forceListOnEmpty true, an empty first page still builds and shows the list instead of
     * the empty view.
     */
    protected void doDisplayData(Paginated<T> loadedData, boolean forceListOnEmpty) {
        boolean autoLoadingSecondPage = false;
        if (adapterWouldHaveBeenNull) {
            if (loadedData == null) {
                // A null result is treated as an empty page with no cursor, so it shows the empty
                // view unless forceListOnEmpty is set.
                loadedData = new Paginated<T>(new ArrayList<T>(), null);
            }

            if (!forceListOnEmpty && loadedData.getList().isEmpty()) {
                onEmptyList();
                onAnnounceAccessibilityMessage();
                return;
            }

            // inflate the list from the stub if the page has one, otherwise use the list already in the page
            ViewStub listStub = (ViewStub) UiUtils.findViewById(pageLayout, R.id.abstract_list_stub);
            if (listStub != null) {
                listStub.setLayoutResource(absListLayoutId);
                absListView = (AbsListView) listStub.inflate();
            } else {
                absListView = (AbsListView) UiUtils.findViewById(pageLayout, R.id.list);
                absListView.setVisibility(View.VISIBLE);
            }
            absListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (pullToRefreshEnabled) {
                addPullToRefresh(absListView);
            }
            // get footerManager with spinner + page notice element for second page load
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The list layout is inflated again, detached (null root), only to borrow its spinner
            // and error bar for footerManager.
            View listFooterView = inflater.inflate(absListLayoutId, /*root*/null);
            footerManager.setLoadingProgressView(
                    UiUtils.findViewById(listFooterView, R.id.loading_spinner));
            footerManager.setNoticeViewGroup(
                    UiUtils.findViewById(listFooterView, R.id.error_bar));
            // Starts with the footer hidden; it is shown further down only when a next page
            // exists.
            footerManager.onPageLoaded();

            // Set before onFirstPageLoaded and setAdapter, so any call back into doDisplayData
            // skips this setup.
            adapterWouldHaveBeenNull = false;
            onFirstPageLoaded();
            absListView.setAdapter(adapter);
            // scroll to last spot or load new data.
            if (savedListState != null) {
                absListView.onRestoreInstanceState(savedListState);
                savedListState = null;
            } else {
                String nextPageStartAfter = loadedData.getNextPageStartAfter();
                // Examples: a cursor of "20" starts the second page now; a null or "" cursor loads
                // nothing and counts as the last page.
                if (autoLoadSecondPage && nextPageStartAfter != null && !nextPageStartAfter.isEmpty()) {
                    autoLoadingSecondPage = true;
                    loadPage(nextPageStartAfter);
                }
            }
        } // else we set adapter already
        // announce once there are no more pages to load
        if (TextUtils.isEmpty(loadedData.getNextPageStartAfter())) {
            int id = getListLoadedAccessibilityMessageResId();
            String msg = getString(id);
            absListView.announceForAccessibility(msg);
        }
        // With a cursor, the footer spinner is shown and, unless an auto-load already started, a
        // scroll listener waits to fetch that page. Otherwise the listener is removed and the
        // footer hidden.
        if (loadedData.getNextPageStartAfter() != null &&
                !loadedData.getNextPageStartAfter().isEmpty()) {
            footerManager.onPageLoading();
            if (!autoLoadingSecondPage) {
                addScrollListener(loadedData.getNextPageStartAfter());
            }
        } else {
            absListView.setOnScrollListener(null);
            footerManager.onPageLoaded(); // hide the footer progress spinner
            isLastPage = true;
        }
    }

    protected View getPageView() {
        return pageLayout;
    }

    protected List<T> getAllPagesData() {
        return allPagesData;
    }

    protected final boolean isLastPage() {
        return isLastPage;
    }

    /**
     * Controls whether the second page is loaded right after the first page is displayed.
     */
    public void setAutoLoadSecondPage(boolean autoLoadSecondPage) {
        this.autoLoadSecondPage = autoLoadSecondPage;
    }

    public void setAutoPaginateRowsFromBottom(int autoPaginateRowsFromBottom) {
        this.autoPaginateRowsFromBottom = autoPaginateRowsFromBottom;
    }

    /** Sets the icon shown in the default empty view */
    public void setEmptyIconResourceId(int emptyIconResourceId) {
        this.emptyIconResourceId = emptyIconResourceId;
    }

    /** Sets the message shown in the default empty view and announced when the list is empty */
    public void setEmptyMessageResourceId(int emptyMessageResourceId) {
        this.emptyMessageResourceId = emptyMessageResourceId;
    }

    /** Sets the text, click listener and style (Facebook or Goodreads) of the default empty view's button */
    public void setEmptyButtonResource(int buttonTextResourceId,
                                       View.OnClickListener listener,
                                       boolean isFacebook) {
        this.emptyButtonTextResourceId = buttonTextResourceId;
        this.emptyButtonOnClickListener = listener;
        // isFacebook picks the button layout that initializeDefaultEmptyView inflates into the
        // empty view's action stub.
        emptyButtonResourceId = isFacebook ?
                R.layout.social_fb_button
                : R.layout.social_gr_button;
        if(isFacebook) {
            TextView fbButton = (TextView) getActivity().getLayoutInflater()
                    .inflate(R.layout.social_fb_button, null).findViewById(R.id.fb_button);
            if (null != fbButton) {
                fbButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // start the Facebook setup flow
                        new SetupManager(
                                GoodAbsListFragment.this.getActivity()).startFacebookSetup();
                    }
                });
                AccessibilityUtils.setContentDescriptionAsButton(fbButton, fbButton.getText());
            }
        }
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
        // Disabling takes effect at once on an existing list. Enabling only applies when
        // doDisplayData next builds a list.
        if (!pullToRefreshEnabled && absListView != null) {
            removePullToRefresh(absListView);
        }
    }

    /**
     * Call this if there's something other than adapter additions/removals/deletions which prompts a
     * refresh of all the rows.
     */
    protected void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    protected AbsListView getAbsListView() {
        return absListView;
    }

    protected ArrayAdapter<T> getListBackingAdapter() {
        return adapter;
    }

    /**
     * Shows the empty view in place of the list.
     * @see #setEmptyMessageResourceId(int)
     * @see #setEmptyIconResourceId(int)
     */
    protected void onEmptyList() {
        // Looks up the empty view within pageLayout, so this needs a live view.
        View emptyView = pageLayout.findViewById(R.id.empty_stub);
        if (emptyView instanceof ViewStub || loadingViewStateManager.getEmptyView() == null) {
            ViewStub emptyStub = (ViewStub) emptyView;
            emptyStub.setLayoutResource(emptyLayoutId);
            View emptyInflatedView = emptyStub.inflate();
            // Custom empty layouts are inflated as-is; only the default layout gets the configured
            // icon, message and button.
            if (emptyLayoutId == DEFAULT_EMPTY_LAYOUT_ID) {
                initializeDefaultEmptyView(emptyInflatedView);
            }
        }
        loadingViewStateManager.onEmptyPage();
    }

    protected void onAnnounceAccessibilityMessage() {
        // getString needs an attached activity, so nothing is announced after detach.
        if (this.getActivity() != null) {
            pageLayout.announceForAccessibility(getString(emptyMessageResourceId));
        }
    }

    protected final void initializeDefaultEmptyView(View emptyView) {
        // A non-positive id yields a null message for setEmptyElements.
        final String message =
                emptyMessageResourceId > 0 ?
                        getResources().getString(emptyMessageResourceId) :
                        null;

        loadingViewStateManager.setEmptyElements(
                emptyView,
                R.id.empty_state_icon,
                R.id.empty_state_text,
                emptyIconResourceId,
                message);

        // Positive only after setEmptyButtonResource has been called; the constructor's -1 leaves
        // the empty view without a button.
        if (this.emptyButtonResourceId > 0) {
            ViewStub actionViewStub = (ViewStub) UiUtils.findViewById(loadingViewStateManager.getEmptyView(),
                    R.id.empty_state_action_stub);
            actionViewStub.setLayoutResource(emptyButtonResourceId);
            TextView actionButton = (TextView) actionViewStub.inflate();
            actionViewStub.setVisibility(View.VISIBLE);
            if (this.emptyButtonTextResourceId > 0) {
                actionButton.setText(getString(emptyButtonTextResourceId));
            }
            if (this.emptyButtonOnClickListener != null) {
                actionButton.setOnClickListener(emptyButtonOnClickListener);
            }
            // Content description is set from the final text, after any custom label has been
            // applied.
            AccessibilityUtils.setContentDescriptionAsButton(actionButton, actionButton.getText());
        }
    }

    /**
     * Loads the next page once, when the list is scrolled within autoPaginateRowsFromBottom rows
     * of its end.
     */
    private void addScrollListener(final String nextPageStartAfter) {
        absListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Each listener requests its page at most once. A new listener is attached for each
            // new cursor, so every page triggers exactly one request from scrolling.
            boolean didLoadPage = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // no-op
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // Example: with the first visible row at 10, 8 rows visible, 22 rows in total and
                // a margin of 5, 18 >= 17, so the next page loads.
                if (!didLoadPage && (firstVisibleItem + visibleItemCount >=
                        totalItemCount - autoPaginateRowsFromBottom)) {
                    didLoadPage = true;
                    loadPage(nextPageStartAfter);
                }
            }
        });
    }

    protected int getListLoadedAccessibilityMessageResId() {
        return R.string.results_loaded_accessibility;
    }

    @Override
    public void replaceItem(int position, T item) {
        // Replaces the row at the position by removing it and inserting the new item at the same
        // index; the adapter notifies the list of both changes.
        adapter.remove(adapter.getItem(position));
        adapter.insert(item, position);
    }

    /* Extending classes supply the adapter backing the list */
    protected abstract ArrayAdapter<T> getAdapter();

    /* Extending classes load the page after startAfter (null for the first page) with the given task service */
    public abstract void loadPage(LoadingTaskService taskService, String startAfter);

    /**
     * Uses goodAdapterTaskService, so progress and errors for this page show in the list footer,
     * not at page level.
     */
    public void loadPage(String startAfter) {
        LOG.d(DataClassification.NONE, false, "loadPage(...)");
        loadPage(goodAdapterTaskService, startAfter);
    }

    protected void onFirstPageLoaded() {
        LOG.d(DataClassification.NONE, false, "onFirstPageLoaded()");
    }

    /**
     * Task service for subsequent pages.  Errors are shown in the list footer with a retry button.
     */
    private class GoodAdapterTaskService extends LoadingTaskService {

        GoodAdapterTaskService(KcaService kcaService, Context context, LoadingViewStateManager footerManager) {
            super(kcaService, context, footerManager);
        }

        @Override
        protected void defaultHandleException(Exception ex, BaseTask task) {
            // Errors that arrive while the fragment is hidden are only logged; the footer is left
            // unchanged.
            if (!GoodAbsListFragment.this.isVisible()) {
                LOG.i(DataClassification.NONE, false, ex, "GoodList fragment not visible");
                return;
            }
            if (GoodAbsListFragment.this.absListView != null) {
                GoodAbsListFragment.this.absListView.setOnScrollListener(null); // stops paginate constantly trying to load the next page
            }
            // Retrying reruns the failed task through this same service, so its outcome again
            // shows in the footer.
            View.OnClickListener retryListener = createRetryListener(GoodAbsListFragment.this.footerManager, this, task);
            LoadingViewStateManager.NoticeElements errorMsgRetryButtonNoticeElements =
                    GoodAbsListFragment.this.footerManager.new NoticeElements(0, 0,
                            R.id.error_message, R.id.retry_button, 0);
            String errorMessageGeneric = GoodAbsListFragment.this.getString(R.string.error_message_generic);
            GoodAbsListFragment.this.footerManager.setOnPageNotice(0, null, errorMessageGeneric, retryListener,
                    errorMsgRetryButtonNoticeElements);
            GoodAbsListFragment.this.footerManager.onPageNotice();
        }
    }
}
