/*
 * Loads a list's header data and its first page side by side, and shows the list only once both
 * have arrived. startDataLoad resets all state, starts the header load on the caller's service and
 * routes the first page through a private FirstPageKcaService. onLoadedHeaderData and onLoadedData
 * each check whether the other has finished, using loadedHeaderData and firstPageState, and
 * whichever arrives second hands the page to the base class and calls onListShown. Until then the
 * list's header rows are the rendered header plus a spinner, empty view or error view, rebuilt by
 * checkAndUpdateHeaderView whenever headerNeedsRendering is set. First-page failures switch to
 * ERROR and install a retry listener that re-executes the failed task.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.util.Paginated;

import java.util.LinkedList;
import java.util.List;

/**
 * A fragment with information displayed at the top of a GoodListFragment.
 * Base class is GoodListFragment
 *
 * Subclasses must implement {@link #getHeaderView(Object)} and {@link #startHeaderDataLoad(LoadingKcaService)}
 * to provide the header view and start loading the header data.
 *
 * The header data and the first page are loaded at the same time. Subclasses must call {@code
 * onLoadedHeaderData(headerData)} once the header data is ready. If no header is desired, output of
 * {@link #getHeaderView} should be null.
 */
public abstract class HeaderListFragment<H, T> extends GoodListFragment<T> {

    protected static final int DEFAULT_LOADING_SPINNER_LAYOUT_ID = R.layout.loading_spinner;
    /**
     * The log tag ends with the runtime subclass's simple name, so each concrete fragment logs
     * under its own tag.
     */
    private final Log log = new Log("GR.HeaderListFragment." + this.getClass().getSimpleName());
    /**
     * Records only the views that addHeaderView actually attached to a list view, so
     * clearHeaderViews can remove exactly those and no others.
     */
    private List<View> headerViews = new LinkedList<View>();
    /**
     * Assigned in onAttach; stopTasks and startDataLoad dereference it, so they need the fragment
     * to be attached first.
     */
    private LoadingKcaService firstPageKcaService;

    /**
     * START means no first-page result yet, LOADING means still waiting while the header is shown,
     * and LOADED, EMPTY and ERROR are the finished states tested by isFirstPageAlreadyDone.
     */
    private enum FirstPageState { START, LOADING, LOADED, EMPTY, ERROR }

    private FirstPageState firstPageState;
    /**
     * Gate for checkAndUpdateHeaderView; updateHeader(View) sets it false only after a header view
     * is added, and nearly every state change sets it true again.
     */
    private boolean headerNeedsRendering;
    /**
     * Becomes true only in onLoadedHeaderData and is reset in startDataLoad; onLoadedData uses it
     * to decide whether the page can be shown yet.
     */
    private boolean loadedHeaderData;
    private H headerData;
    /**
     * Holds a first page that arrived before the header data, so onLoadedHeaderData can pass it on
     * later.
     */
    private Paginated<T> firstPageData;
    private View currentHeaderView;
    /**
     * Null until defaultHandleException runs; createErrorView attaches whatever value is current
     * to the retry button.
     */
    private View.OnClickListener retryListener;
    private int loadingSpinnerLayoutId;

    /**
     * Creates a HeaderListFragment.
     *
     * @param pageLayoutId        the resource id of the page layout
     * @param listLayoutId        the resource id of the list layout
     * @param emptyLayoutId       the resource id of the list empty layout
     * @param listFooterLayoutId  the resource id of the list footer layout
     * @param loadingSpinnerLayoutId the resource id of the loading view to display while data is loading
     */
    public HeaderListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId, int listFooterLayoutId, int loadingSpinnerLayoutId) {
        super(pageLayoutId, listLayoutId, emptyLayoutId, listFooterLayoutId);
        this.loadingSpinnerLayoutId = loadingSpinnerLayoutId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built per attach from the base service and this activity, so first-page tasks run
        // separately from header tasks and report failures to this fragment.
        firstPageKcaService = new FirstPageKcaService(getBaseKcaService(), activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The header has to be rendered again on the next update.
        headerNeedsRendering = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // See above.
        headerNeedsRendering = true;
    }

    /**
     * Returns the header data fetched via onLoadedHeaderData
     * @return the header data
     */
    protected H getHeaderData() {
        return headerData;
    }

    /**
     * Returns an implementation of the header to view.
     * @param headerData  the header data on which to base this view
     * @return  the header view.  If null results from creating the view, no header will be shown.
     */
    protected abstract View getHeaderView(H headerData);

    /**
     * Cancels all header and first page tasks
     */
    @Override
    protected void stopTasks() {
        super.stopTasks();
        // First-page tasks run on their own service, so they are cancelled here in addition to
        // whatever the base class stops.
        firstPageKcaService.cancelAll(true);
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        // State is reset before any load starts, so callbacks from the new loads never see header
        // data, a page or a state left over from an earlier load.
        clearHeaderViews();
        loadedHeaderData = false;
        headerData = null;
        firstPageData = null;
        firstPageState = FirstPageState.START;
        headerNeedsRendering = true;
        // The header load runs on the caller's service, while the first page goes through
        // firstPageKcaService so its errors reach defaultHandleException here.
        startHeaderDataLoad(pageKcaService);
        super.startDataLoad(firstPageKcaService);
    }

    /**
     * Subclasses must implement this method to fetch the data for the header via KCA.
     * KcaTasks should be executed on the pageKcaService.
     *
     * @param pageKcaService KcaService to execute header data loading KcaTasks on
     *
     * @see HeaderListFragment
     */
    protected abstract void startHeaderDataLoad(LoadingKcaService pageKcaService);

    /**
     * Subclasses that kick off KCA data loading for the header must call this when the header data is ready.
     *
     * @param headerData the data for the header, or null if no data is to be fetched or the fetched data is unavailable
     * @see HeaderListFragment
     */
    protected void onLoadedHeaderData(H headerData) {
        this.headerData = headerData;
        loadedHeaderData = true;
        // Dropping the cached view and setting the flag forces getHeaderView to be called again
        // with the new data.
        currentHeaderView = null;
        headerNeedsRendering = true;

        // Example: if the page arrived first as LOADED or EMPTY, the stored page goes to the base
        // class now; if it ended in ERROR, only the header and error view are rebuilt. onListShown
        // runs in both cases.
        if (isFirstPageAlreadyDone()) {
            // If first page is loaded or has had an error make that data visible
            if(firstPageState != FirstPageState.ERROR) {
                super.onLoadedData(firstPageData);
            } else {
                checkAndUpdateHeaderView();
            }
            onListShown();
        } else {
            // The page is still pending, so LOADING makes the header rebuild put a spinner under
            // the header.
            firstPageState = FirstPageState.LOADING;
            checkAndUpdateHeaderView();
        }
    }

    /**
     * Subclasses may override this method to be notified when the list is shown.
     * This will be called by {@link #onLoadedData(Paginated)} and
     * {@link #onLoadedHeaderData(Object)} once the header data and the first page have both been loaded.
     */
    protected void onListShown() {}

    @Override
    protected final void onLoadedData(Paginated<T> data) {
        // Once the first page is finished, later pages bypass the waiting logic and go straight to
        // the base class.
        if(isFirstPageAlreadyDone()) {
            super.onLoadedData(data);
        } else {
            // Example: null data is EMPTY; an empty list whose next-page start is null is EMPTY;
            // an empty list that still has a next-page start counts as LOADED, because more pages
            // follow.
            firstPageState = (data == null || (data.getList().isEmpty() && data.getNextPageStartAfter() == null))
                    ? FirstPageState.EMPTY
                    : FirstPageState.LOADED;

            firstPageData = data;
            headerNeedsRendering = true;

            // If the header data is not in yet, the page is only stored; onLoadedHeaderData shows
            // it later.
            if(loadedHeaderData) {
                if(firstPageState == FirstPageState.EMPTY) {
                    // The empty page is not passed to the base class; instead the header is
                    // rebuilt, and since the state is EMPTY an empty view is added beneath the
                    // header.
                    onEmptyList();
                    onAnnounceAccessibilityMessage();
                    checkAndUpdateHeaderView();
                } else {
                    super.onLoadedData(data);
                    onListShown();
                }
            }
        }
    }

    @Override
    protected void doDisplayData(Paginated<T> loadedData) {
        super.doDisplayData(loadedData, true);
        // We need to redo the header, in case of changes from onLoadedData
        checkAndUpdateHeaderView();
    }

    @Override
    protected void onEmptyList() {
        // Only a pending state moves to EMPTY; LOADED, EMPTY and ERROR stay unchanged.
        if(firstPageState == FirstPageState.START || firstPageState == FirstPageState.LOADING) {
            firstPageState = FirstPageState.EMPTY;
        }
    }

    /**
     * Acts only when the first page was LOADED: it switches the state to EMPTY and appends a
     * freshly inflated empty view below the existing header rows.
     */
    protected void onShowEmptyListView() {
        View emptyView = createEmptyView();
        if (firstPageState == FirstPageState.LOADED && !headerViews.contains(emptyView)) {
            firstPageState = FirstPageState.EMPTY;
            addHeaderView(emptyView);
        }
    }

    /**
     * Update the header details.
     *
     * Subclasses may use this method to update the header with new data.
     *
     * @param headerData new header data
     */
    protected void updateHeader(H headerData) {
        // Note - we don't know if the data actually changed, so just assume it did
        this.headerData = headerData;
        currentHeaderView = null;
        headerNeedsRendering = true;

        // A finished state is kept; START becomes LOADING so the rebuilt header gets a spinner
        // under it.
        if (!isFirstPageAlreadyDone()) {
            firstPageState = FirstPageState.LOADING;
        }

        checkAndUpdateHeaderView();
    }

    /**
     * Clears all header rows, then adds the header view followed by at most one state view chosen
     * from firstPageState.
     */
    private void updateHeader(View headerView) {
        clearHeaderViews();

        // With no header view, an unfinished page and no list view, nothing happens beyond the
        // clearing above.
        if (headerView != null || isFirstPageAlreadyDone() || getListView() != null) {
            // Without a list view, hand an empty result to the base class instead of adding headers
            if (getListView() == null) {
                super.onLoadedData(null);
            } else {
                // Add the header and the appropriate state view.
                boolean hasLoadingSpinner = false;
                if (headerView != null) {
                    addHeaderView(headerView);

                    // Set false only here, once a header was really added; with a null header the
                    // flag stays true from clearHeaderViews, so later checks render again.
                    headerNeedsRendering = false;
                    // Pop the spinner if we haven't finished loading
                    if(!loadedHeaderData) {
                        hasLoadingSpinner = true;
                        addHeaderView(createLoadingView());
                    }
                }

                // Add the state view or loading spinner.
                switch (firstPageState) {
                    case LOADING:
                        // Example: header data not yet loaded and page LOADING gives one spinner,
                        // not two.
                        if(!hasLoadingSpinner) {
                            addHeaderView(createLoadingView());
                        }
                    break;
                    case EMPTY:
                        addHeaderView(createEmptyView());
                    break;
                    case ERROR:
                        addHeaderView(createErrorView());
                    break;
                    // START and LOADED add nothing here; for LOADED the base class shows the list
                    // rows.
                    default:
                    break;
                }
            }
        }
    }

    /**
     * Creates and returns the loading view. Subclasses may override.
     *
     * @return the loading view
     */
    protected View createLoadingView() {
        return View.inflate(getActivity(), loadingSpinnerLayoutId, null);
    }

    /**
     * Creates and returns the empty view.  The standard list empty view is initialized before it is returned.
     *
     * @return the empty view
     */
    protected View createEmptyView() {
        View emptyView = View.inflate(getActivity(), emptyLayoutId, null);

        // Set default text in case this is the standard list empty view
        if (emptyLayoutId == R.layout.standard_list_empty) {
            initializeDefaultEmptyView(emptyView);
        }

        return emptyView;
    }

    /**
     * Creates and returns the error view. Subclasses may override.
     * @return the error view
     */
    protected View createErrorView() {
        View errorView = View.inflate(getActivity(), R.layout.list_error, null);
        Button retryButton = (Button)errorView.findViewById(R.id.reload_button);
        // If no error has happened yet, the listener passed here is null.
        retryButton.setOnClickListener(retryListener);
        return errorView;
    }

    /**
     * Remove all Header Views from the list.
     */
    private void clearHeaderViews() {
        // Without a list view nothing can be detached, but the record is still cleared.
        if (getListView() != null) {
            for (View headerView : headerViews) {
                getListView().removeHeaderView(headerView);
            }
        }

        headerViews.clear();
        // force a re-render after the change, since we no longer know if it has been added yet
        headerNeedsRendering = true;
    }

    /**
     * Add the header view to the list.
     *
     * @param view The header to add
     */
    private void addHeaderView(View view) {
        // Null views are only logged; views are also skipped when there is no list view, so
        // headerViews never holds unattached views.
        if (view == null) {
            log.v(DataClassification.NONE, false, "null View to addHeaderView in %s", getClass().getName());
        } else if (getListView() != null) {
            getListView().addHeaderView(view);
            headerViews.add(view);
        }
    }

    /**
     * Re-renders the header view when there is header data, the header needs rendering
     * and the view is valid.
     */
    private void checkAndUpdateHeaderView() {
        // Nothing is rendered while headerData is null, so spinner, empty and error rows appear
        // only once header data exists.
        if (headerData != null && headerNeedsRendering && isViewValid()) {
            currentHeaderView = getHeaderView(headerData);

            // Set this even if currentHeaderView is null.  We've done our best to acquire a header,
            // and if the header is null, this is as good as it's going to get.
            updateHeader(currentHeaderView);
        }
    }

    protected boolean isFirstPageAlreadyDone() {
        // True for LOADED, EMPTY and ERROR.
        return firstPageState != FirstPageState.START && firstPageState != FirstPageState.LOADING;
    }

    private class FirstPageKcaService extends LoadingKcaService {
        FirstPageKcaService(KcaService kcaService, Context context) {
            // The view-state manager is built from the fragment's current activity, while the
            // context argument goes to the superclass.
            super(kcaService, context, new LoadingViewStateManager(HeaderListFragment.this.getActivity()));
        }

        @Override
        protected void defaultHandleException(Exception ex, final KcaTask task) {
            // ERROR counts as finished, so a later onLoadedHeaderData renders the header with the
            // error view instead of showing the list.
            firstPageState = FirstPageState.ERROR;
            // The listener captures the failed task so the retry button can run that same task
            // again.
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Transition back to loading
                    firstPageState = FirstPageState.LOADING;
                    headerNeedsRendering = true;
                    checkAndUpdateHeaderView();

                    // Re-execute the failed task
                    if (task instanceof KcaSingleTask) {
                        execute((KcaSingleTask)task);
                    } else if (task instanceof KcaBatchTask) {
                        execute((KcaBatchTask)task);
                    } else {
                        throw new RuntimeException("Unexpected KcaTask type passed to defaultHandleException");
                    }
                }
            };
            // Rebuilds right away so the error view and retry button appear, provided header data
            // exists and the view is valid.
            headerNeedsRendering = true;
            checkAndUpdateHeaderView();
        }
    }
}
