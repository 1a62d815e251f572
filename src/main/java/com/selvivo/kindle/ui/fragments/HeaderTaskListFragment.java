/*
 * Coordinates a list's header data and its first page, loaded at the same time, and shows the list
 * only once both are ready. startDataLoad clears earlier state, starts the header load on the
 * caller's service and runs the first page on a private FirstPageTaskService. The two completion
 * callbacks, onLoadedHeaderData and onLoadedData, check each other's progress through
 * loadedHeaderData and firstPageState, and the later of the two passes the page to the base class
 * and calls onListShown. Meanwhile the list's header rows hold the rendered header plus a spinner,
 * empty view or error view, rebuilt whenever headerNeedsRendering is set. A first-page failure
 * moves to ERROR and installs a retry listener that re-executes the failed task.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.util.Paginated;

import java.util.LinkedList;
import java.util.List;

/**
 * A fragment with information displayed at the top of a GoodListFragment.
 * Base class is GoodTaskListFragment
 * <p>
 * Subclasses must implement {@link #getHeaderView(Object)} and {@link #startHeaderDataLoad(LoadingKcaService)}
 * to provide the header view and start loading the header data.
 * <p>
 * The header data and the first page are loaded at the same time. Subclasses must call {@code
 * onLoadedHeaderData(headerData)} once the header data is ready. If no header is desired, output of
 * {@link #getHeaderView} should be null.
 */
public abstract class HeaderTaskListFragment<H, T> extends GoodTaskListFragment<T> {
    /**
     * The tag is built from the runtime subclass name, so each concrete fragment logs separately.
     */
    private final Log log = new Log("GR.HeaderListFragment." + this.getClass().getSimpleName());
    protected static final int DEFAULT_LOADING_SPINNER_LAYOUT_ID = R.layout.loading_spinner;
    /**
     * Only views that were really added to a list view are kept here, so clearHeaderViews detaches
     * exactly what this class added.
     */
    private List<View> headerViews = new LinkedList<View>();
    /**
     * Created in onAttach; stopTasks and startDataLoad use it, so both depend on the fragment
     * being attached first.
     */
    private LoadingTaskService firstPageTaskService;
    /**
     * START is before any first-page result, LOADING is waiting with the header shown, and LOADED,
     * EMPTY and ERROR are the finished states according to isFirstPageAlreadyDone.
     */
    private enum FirstPageState {START, LOADING, LOADED, EMPTY, ERROR}
    private FirstPageState firstPageState;
    /**
     * Gate for checkAndUpdateHeaderView; it is cleared only after a header view has been added and
     * is set again on nearly every state change.
     */
    private boolean headerNeedsRendering;
    /**
     * Set only by onLoadedHeaderData and reset by startDataLoad; onLoadedData checks it before
     * showing the page.
     */
    private boolean loadedHeaderData;
    private H headerData;
    /**
     * Keeps a first page that arrived before the header data until onLoadedHeaderData can pass it
     * on.
     */
    private Paginated<T> firstPageData;
    private View currentHeaderView;
    /**
     * Null until defaultHandleException assigns it; createErrorView wires its current value to the
     * retry button.
     */
    private View.OnClickListener retryListener;
    private int loadingSpinnerLayoutId;

    /**
     * Creates a HeaderTaskListFragment.
     *
     * @param pageLayoutId           the resource id of the page layout
     * @param listLayoutId           the resource id of the list layout
     * @param emptyLayoutId          the resource id of the list empty layout
     * @param listFooterLayoutId     the resource id of the list footer layout
     * @param loadingSpinnerLayoutId the resource id of the loading view to display while data is loading
     */
    public HeaderTaskListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId, int listFooterLayoutId, int loadingSpinnerLayoutId) {
        super(pageLayoutId, listLayoutId, emptyLayoutId, listFooterLayoutId);
        this.loadingSpinnerLayoutId = loadingSpinnerLayoutId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new first-page service is created on each attach, wrapping the base service, so
        // first-page tasks and their failures are handled apart from header tasks.
        firstPageTaskService = new FirstPageTaskService(getBaseKcaService(), activity);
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
     *
     * @return the header data
     */
    protected H getHeaderData() {
        return headerData;
    }

    /**
     * Returns an implementation of the header to view.
     *
     * @param headerData the header data on which to base this view
     * @return the header view.  If null results from creating the view, no header will be shown.
     */
    protected abstract View getHeaderView(H headerData);

    /**
     * Cancels all header and first page tasks
     */
    @Override
    protected void stopTasks() {
        super.stopTasks();
        // First-page tasks live on a separate service and are cancelled here as well as whatever
        // the base class stops.
        firstPageTaskService.cancelAll(true);
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        // All state is reset before either load starts, so callbacks from the new loads never mix
        // with data from an earlier load.
        clearHeaderViews();
        loadedHeaderData = false;
        headerData = null;
        firstPageData = null;
        firstPageState = FirstPageState.START;
        headerNeedsRendering = true;
        // Header tasks run on the caller's service; the first page runs on firstPageTaskService,
        // whose failures reach defaultHandleException.
        startHeaderDataLoad(pageKcaService);
        super.startDataLoad(firstPageTaskService);
    }

    /**
     * Subclasses must implement this method to fetch the data for the header via KCA.
     * <p>
     * KcaTasks should be executed on the pageKcaService.
     *
     * @param pageKcaService KcaService to execute header data loading KcaTasks on
     * @see HeaderTaskListFragment
     */
    protected abstract void startHeaderDataLoad(LoadingKcaService pageKcaService);

    /**
     * Subclasses that kick off KCA data loading for the header must call this when the header data is ready.
     *
     * @param headerData the data for the header, or null if no data is to be fetched or the fetched data is unavailable
     * @see HeaderTaskListFragment
     */
    protected void onLoadedHeaderData(H headerData) {
        this.headerData = headerData;
        loadedHeaderData = true;
        // Clearing the cached view and setting the flag make the next check call getHeaderView
        // again with the new data.
        currentHeaderView = null;
        headerNeedsRendering = true;

        // Example: a first page already stored as LOADED or EMPTY goes to the base class now;
        // after ERROR only the header and error rows are rebuilt. onListShown follows in both
        // cases.
        if (isFirstPageAlreadyDone()) {
            // If first page is loaded or has had an error make that data visible
            if (firstPageState != FirstPageState.ERROR) {
                super.onLoadedData(firstPageData);
            } else {
                checkAndUpdateHeaderView();
            }
            onListShown();
        } else {
            // The page is still outstanding, so LOADING puts a spinner under the header when it is
            // rebuilt.
            firstPageState = FirstPageState.LOADING;
            checkAndUpdateHeaderView();
        }
    }

    /**
     * Subclasses may override this method to be notified when the list is shown.
     * This will be called by {@link #onLoadedData(Paginated)} and
     * {@link #onLoadedHeaderData(Object)} once the header data and the first page have both been loaded.
     */
    protected void onListShown() {
    }

    @Override
    protected final void onLoadedData(Paginated<T> data) {
        // After the first page is finished, further pages go straight to the base class.
        if (isFirstPageAlreadyDone()) {
            super.onLoadedData(data);
        } else {
            // Example: null data gives EMPTY; an empty list with a null next-page start gives
            // EMPTY; an empty list that has a next-page start is LOADED, because more pages
            // remain.
            firstPageState = (data == null || (data.getList().isEmpty() && data.getNextPageStartAfter() == null))
                    ? FirstPageState.EMPTY
                    : FirstPageState.LOADED;

            firstPageData = data;
            headerNeedsRendering = true;

            // Without header data the page is only kept; onLoadedHeaderData shows it later.
            if (loadedHeaderData) {
                if (firstPageState == FirstPageState.EMPTY) {
                    // The empty page is not given to the base class; the header rebuild adds an
                    // empty view below the header because the state is EMPTY.
                    onEmptyList();
                    onAnnounceAccessibilityMessage();
                    checkAndUpdateHeaderView();
                    onListShown();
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
        // Only pending states become EMPTY; finished states are left as they are.
        if (firstPageState == FirstPageState.START || firstPageState == FirstPageState.LOADING) {
            firstPageState = FirstPageState.EMPTY;
        }
    }

    /**
     * Only a LOADED first page is changed: the state becomes EMPTY and a newly inflated empty view
     * is appended after the current header rows.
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
     * <p>
     * Subclasses may use this method to update the header with new data.
     *
     * @param headerData new header data
     */
    protected void updateHeader(H headerData) {
        // Note - we don't know if the data actually changed, so just assume it did
        this.headerData = headerData;
        currentHeaderView = null;
        headerNeedsRendering = true;

        // Finished states are kept; START turns into LOADING so a spinner appears beneath the new
        // header.
        if (!isFirstPageAlreadyDone()) {
            firstPageState = FirstPageState.LOADING;
        }

        checkAndUpdateHeaderView();
    }

    /**
     * Removes every header row, then adds the header view and at most one state row chosen from
     * firstPageState.
     */
    private void updateHeader(View headerView) {
        clearHeaderViews();

        // If there is no header view, the page is unfinished and no list view exists, only the
        // clearing above happens.
        if (headerView != null || isFirstPageAlreadyDone() || getListView() != null) {
            // Without a list view, hand an empty result to the base class instead of adding headers
            if (getListView() == null) {
                super.onLoadedData(null);
            } else {
                // Add the header and the appropriate state view.
                boolean hasLoadingSpinner = false;
                if (headerView != null) {
                    addHeaderView(headerView);

                    // Cleared only here, after a header has been added; with a null header the
                    // flag stays true from clearHeaderViews, so later checks try again.
                    headerNeedsRendering = false;
                    // Pop the spinner if we haven't finished loading
                    if (!loadedHeaderData) {
                        hasLoadingSpinner = true;
                        addHeaderView(createLoadingView());
                    }
                }

                // Add the state view or loading spinner.
                switch (firstPageState) {
                    case LOADING:
                        // Example: header data pending and page LOADING produces a single spinner.
                        if (!hasLoadingSpinner) {
                            addHeaderView(createLoadingView());
                        }
                        break;
                    case EMPTY:
                        addHeaderView(createEmptyView());
                        break;
                    case ERROR:
                        addHeaderView(createErrorView());
                        break;
                    // START and LOADED add no state row; for LOADED the base class shows the rows.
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
     *
     * @return the error view
     */
    protected View createErrorView() {
        View errorView = View.inflate(getActivity(), R.layout.list_error, null);
        Button retryButton = (Button) errorView.findViewById(R.id.reload_button);
        // Before any error the listener set here is null.
        retryButton.setOnClickListener(retryListener);
        return errorView;
    }

    /**
     * Remove all Header Views from the list.
     */
    private void clearHeaderViews() {
        // With no list view nothing is detached, yet the record is still emptied.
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
        // A null view is only logged; without a list view the view is neither added nor recorded.
        if (view == null) {
            log.v(DataClassification.NONE, false, "null View to addHeaderView in %s", getClass().getName());
        } else if (getListView() != null) {
            getListView().addHeaderView(view);
            headerViews.add(view);
        }
    }

    /**
     * Re-renders the header view when header data has been reported, the header needs rendering
     * and the view is valid.
     */
    private void checkAndUpdateHeaderView() {
        // Until header data is reported nothing renders; reported null header data gives no
        // header view, but spinner, empty and error rows still appear.
        if ((headerData != null || loadedHeaderData) && headerNeedsRendering && isViewValid()) {
            currentHeaderView = headerData != null ? getHeaderView(headerData) : null;

            // Set this even if currentHeaderView is null.  We've done our best to acquire a header,
            // and if the header is null, this is as good as it's going to get.
            updateHeader(currentHeaderView);
        }
    }

    protected boolean isFirstPageAlreadyDone() {
        // True for LOADED, EMPTY and ERROR.
        return firstPageState != FirstPageState.START && firstPageState != FirstPageState.LOADING;
    }

    private class FirstPageTaskService extends LoadingTaskService {
        FirstPageTaskService(KcaService kcaService, Context context) {
            // The view-state manager takes the fragment's current activity, while the context
            // argument is passed to the superclass.
            super(kcaService, context, new LoadingViewStateManager(HeaderTaskListFragment.this.getActivity()));
        }

        @Override
        protected void defaultHandleException(Exception ex, final BaseTask task) {
            // ERROR is a finished state, so a later onLoadedHeaderData rebuilds the header with
            // the error row rather than showing the list.
            firstPageState = FirstPageState.ERROR;
            // The failed task is captured so the retry button can run it again.
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Transition back to loading
                    firstPageState = FirstPageState.LOADING;
                    headerNeedsRendering = true;
                    checkAndUpdateHeaderView();

                    // Re-execute the failed task
                    if (task instanceof SingleTask) {
                        execute((SingleTask) task);
                    } else if (task instanceof BatchTask) {
                        execute((BatchTask) task);
                    } else {
                        throw new RuntimeException("Unexpected KcaTask type passed to defaultHandleException");
                    }
                }
            };
            // Rebuilds at once so the error view and retry button appear, provided header data
            // exists and the view is valid.
            headerNeedsRendering = true;
            checkAndUpdateHeaderView();
        }
    }
}
