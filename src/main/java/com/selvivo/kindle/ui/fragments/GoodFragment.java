/*
 * Base for fragments that load one piece of page data of type T, keep it through pause and view
 * teardown, and show it only while their view is visible. onAttach builds a chain of wrapped
 * services and derives the page, background and action services from it. onResume starts a load
 * through startDataLoad, and subclasses hand the result back through onLoadedData, which displays
 * it at once or keeps it as LOADED until the next resume. The fields dataState (null, LOADING,
 * LOADED, DISPLAYED) and loadedData are the state every lifecycle callback reads and rewrites. The
 * fragment also forwards page title and header requests to its activity, wires pull to refresh,
 * and turns subscribed broadcasts into invalidation callbacks that are queued until the UI can run
 * them.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amazon.kindle.database.GrokDatabase;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kca.TimingKcaService;
import com.selvivo.kca.TrapzKcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dagger.component.GoodreadsAppComponent;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.BackgroundKcaService;
import com.selvivo.kindle.platform.DebugKcaService;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.MustBeUserListener;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.listeners.PageHeaderListener;
import com.selvivo.kindle.ui.listeners.PageTitleListener;
import com.selvivo.kindle.ui.listeners.SwipeRefreshEnabledListener;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * T is the type of page data that is loaded and then displayed; subclasses supply startDataLoad,
 * doDisplayData and getAnalyticsPageName.
 */
public abstract class GoodFragment<T> extends Fragment 
    implements PageTitleListener, PageHeaderListener, PullToRefreshAttacher.OnRefreshListener
{
    private static final Log LOG = new Log("GR.GoodFragment");
    
    /**
     * Both values are only compared inside areSameTopic: null matches any other topic, while a
     * topic equal to TOPIC_NONE never matches anything.
     */
    public static final String TOPIC_ANY = null;
    public static final String TOPIC_NONE = "";

    @Inject
    protected ImageDownloader imageDownloader;
    @Inject
    protected PreferenceManager preferenceManager;
    @Inject
    protected ICurrentProfileProvider currentProfileProvider;
    /**
     * Filled from the graph in onAttach and read only once there, as the innermost service
     * that every other service wraps.
     */
    @Inject
    private KcaService injectedKcaService;
    protected BackgroundKcaService backgroundKcaService;
    protected ActionKcaService actionKcaService;
    protected ActionTaskService actionService;
    protected LoadingViewStateManager loadingViewStateManager;
    protected LoadingKcaService pageKcaService;
    protected AnalyticsReporter analyticsReporter;
    protected SwipeRefreshEnabledListener swipeToRefreshListener;
    protected boolean swipeToRefreshEnabled;
    private boolean stopped;

    private PullToRefreshAttacher pullToRefreshAttacher;
    private BroadcastReceiver invalidationReceiver;
    /**
     * Decides in onDestroyView whether loadedData survives the view being destroyed or is cleared.
     */
    private boolean inFragmentCaching = false;
    private KcaService baseKcaService;
    /**
     * When false, onResume and resetDataState show the initialized page instead of starting a
     * load, so data comes only from onRefresh or from a subclass.
     */
    private boolean loadOnInitialize = true;
    private T loadedData;
    /**
     * Null means no valid data is held or loading, and the next onResume starts over.
     */
    private DataState dataState;
    /**
     * UI work queued by requestUiUpdate; it is drained in insertion order at the end of onResume
     * and dropped by stopTasks.
     */
    private Queue<Runnable> deferredUiTasks = new ConcurrentLinkedQueue<Runnable>();

    protected enum DataState {
        LOADING, LOADED, DISPLAYED
    };
    
    protected GoodFragment(boolean loadOnInitialized) {
        this.loadOnInitialize = loadOnInitialized;
    }

    protected GoodFragment(boolean loadOnInitialized, boolean inFragmentCaching) {
        this(loadOnInitialized);
        this.inFragmentCaching = inFragmentCaching;
    }
    
    protected GoodFragment() {
        this(true);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.d(DataClassification.NONE, false, "onAttach(): " + this);
        MyApplication application = (MyApplication)activity.getApplication();
        application.inject(this);
        // The Dagger 2 graph has no inject method for this base, so its own fields come from the
        // graph's getters.
        GoodreadsAppComponent component = application.getGoodreadsAppComponent();
        injectedKcaService = component.getKcaService();
        currentProfileProvider = component.getCurrentProfileProvider();
        preferenceManager = component.getPreferenceManager();
        imageDownloader = component.getImageDownloader();
        analyticsReporter = component.getAnalyticsReporter();
        if (activity instanceof SwipeRefreshEnabledListener) {
            swipeToRefreshListener = (SwipeRefreshEnabledListener) activity;
        }

        // Wrapping order: the Trapz wrapper goes around the injected service, and the Timing and
        // Debug wrappers go around that, so with both flags set the chain is
        // Debug(Timing(Trapz(injected)).
        baseKcaService = injectedKcaService;
        if (application.isTrapzEnabled()) {
            baseKcaService = new TrapzKcaService(baseKcaService);
        }
        if (application.isDevEnabled()) {
            baseKcaService = new DebugKcaService(new TimingKcaService(
                    baseKcaService, "GoodFragment"), activity);
        }
        
        // The manager must exist before makeLoadingKcaService receives it, and baseKcaService must
        // already be final here because the factory, and any subclass override of it, reads it.
        this.loadingViewStateManager = new LoadingViewStateManager(getActivity());
        this.pageKcaService = makeLoadingKcaService(this.loadingViewStateManager);

        // Every service is built on the same baseKcaService, so all of them pass through the
        // wrappers chosen above.
        this.backgroundKcaService = 
            new BackgroundKcaService(baseKcaService, activity);
        this.actionKcaService = ActionKcaService.newInstance(
            baseKcaService, getActivity(), this);
    }
    
    /**
     * Retrieves the topic of this fragment.  This is the "topic" of
     * a UI page.
     * <br>
     * Fragments with the same topic can be shown and hidden from within the
     * {@link MainActivity}.
     * <br>
     * Returning {@link #TOPIC_NONE} disables the show and hide functionality;
     * returning {@link #TOPIC_ANY} (null) matches any topic.
     * 
     * @return TOPIC_NONE if there is no topic
     */
    public String getTopic() {
        return TOPIC_NONE;
    }
    
    /**
     * A null gf1 always matches, and a TOPIC_NONE on either side wins over TOPIC_ANY. For example
     * "a" with null gives true, "a" with TOPIC_NONE gives false, and "a" with "b" gives false.
     */
    public static boolean areSameTopic(GoodFragment gf1, GoodFragment gf2) {
        if (gf1 == null) {
            return true;
        }
        
        String topic1 = gf1.getTopic();
        String topic2 = gf2.getTopic();
        
        if ((topic1 != null && topic1.equals(TOPIC_NONE)) 
                || (topic2 != null && topic2.equals(TOPIC_NONE)))  {
            // One of the topics has returned a NO TOPIC.  It does not
            // want to compare possible topics.
            return false;
        }
        
        if (topic1 == null || topic2 == null) {
            // i.e. at least one is an ANY match.
            return true;
        }
        
        // neither should have gotten here with a null - so we're relatively
        // safe with the .equals() call.
        return topic1.equals(topic2);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d(DataClassification.NONE, false, "onCreate(): " + this);
        registerInvalidationIntents();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d(DataClassification.NONE, false, "onActivityCreated(): " + this);
        // Built once the fragment's onCreate has read the arguments its page name comes from.
        this.actionService = ActionTaskService.newInstance(
            baseKcaService, getActivity(), this, getAnalyticsPageName());
        // The activity must implement MustBeUserListener or the cast throws. In this branch the
        // saved loading state is not restored.
        if (!currentProfileProvider.isGoodreadsConnected() && isGoodreadsUserRequired()) {
            MustBeUserListener activity = (MustBeUserListener)getActivity();
            activity.handleMustBeUser();
        } else {
            if (savedInstanceState != null) {
                loadingViewStateManager.onRestoreInstanceState(savedInstanceState);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LOG.d(DataClassification.NONE, false, "onResume(): " + this);
        if (shouldReportPageView()) {
            analyticsReporter.reportPageChange(getAnalyticsPageMetric());
        }
        // A null state means there is nothing to show: either a load starts, or the page is shown
        // as initialized.
        if (dataState == null) {
            // Data not loaded yet
            if (loadOnInitialize) {
                loadingViewStateManager.onPageLoading();
                // LOADING is set before startDataLoad, so a subclass that calls onLoadedData
                // synchronously still ends in DISPLAYED rather than being overwritten.
                dataState = DataState.LOADING;
                startDataLoad(pageKcaService);
            } else {
                loadingViewStateManager.onPageInitialized();
            }
        } else {
            // Data already present
            switch (dataState) {
                // The page is marked loaded only when onRestoreInstanceState(null) returns false.
                case DISPLAYED:
                    // Data present and displayed
                    if (!loadingViewStateManager.onRestoreInstanceState(null)) {
                        loadingViewStateManager.onPageLoaded();
                    }
                    break;
                // Data arrived while the view was not valid, or was kept by in-fragment caching;
                // showing it now moves the state to DISPLAYED without a new load.
                case LOADED:
                    // Data was loaded but not displayed yet
                    doDisplayDataInternal(loadedData);
                    break;
                case LOADING:
                    // Data still loading
                    if (!loadingViewStateManager.onRestoreInstanceState(null)) {
                        loadingViewStateManager.onPageLoading();
                    }
                    break;
                default:
                    throw new IllegalStateException(
                            "dataState has unrecognized value: " + dataState);
            }
        }
        
        // Execute any pending UI tasks
        for (Iterator<Runnable> i = this.deferredUiTasks.iterator(); i.hasNext(); ) {
        	final Runnable task = i.next(); 
        	task.run();
        	i.remove();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    protected boolean isStopped() {
        return stopped;
    }

    protected DataState getDataState() {
        return dataState;
    }

    public boolean isSwipeToRefreshEnabled() {
        return swipeToRefreshEnabled;
    }

    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    protected boolean shouldReportPageView() {
        return true;
    }

    @Override
    public void onPause() {
        LOG.d(DataClassification.NONE, false, "onPause(): " + this);
        // Unfinished page and action work is cancelled, while background work is left running. A
        // load cut off here is reset to null so that the next onResume starts it again.
        pageKcaService.cancelAll();
        actionKcaService.cancelAll();
        if (dataState == DataState.LOADING) {
            // Still loading - can't call it complete, since it is not valid
            dataState = null;
        }
        super.onPause();
        // The title and header are cleared on every pause, and subclasses set them again when they
        // display.
        hidePageTitle();
        clearPageHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.d(DataClassification.NONE, false, "onDestroyView(): " + this);
        // With caching on, held data becomes LOADED even if it was DISPLAYED, so the next onResume
        // displays it into the new view without reloading; with no held data, the state becomes
        // null and a load follows.
        if (inFragmentCaching) {
            // The data has already been loaded into memory, this is similar 
            // but not the same as a fresh screen
            dataState = (loadedData == null ? null : DataState.LOADED);
        } else {
            // This is now most like a fresh screen
            resetDataState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.d(DataClassification.NONE, false, "onDestroy(): " + this);
        // Pairs with the registration done in onCreate, so the receiver lives from creation to
        // destruction rather than from resume to pause.
        unregisterInvalidationIntents();
    }

    /**
     * Starts loading the page data.  Subclasses hand the result to
     * {@link #onLoadedData(Object)}.
     */
    protected void startDataLoad(final LoadingKcaService pageKcaService) {
        BaseTask task = getPageLoadingTask();
        LoadingTaskService taskService = makeLoadingTaskService(loadingViewStateManager);
        if (task instanceof SingleTask) {
            taskService.execute((SingleTask) task);
        } else if (task instanceof BatchTask) {
            taskService.execute((BatchTask) task);
        }
    }

    /**
     * The task that the default startDataLoad runs to load the page; null loads nothing.
     */
    protected BaseTask getPageLoadingTask() {
        return null;
    }
    
    /**
     * Called only from doDisplayDataInternal, after the manager has been told the page is loaded
     * and before the refresh indicator is stopped.
     */
    protected abstract void doDisplayData(T data);
    
    /**
     * Shows the given data and marks it as displayed.
     */
    private void doDisplayDataInternal(T data) {
        // The loaded view state is set before the subclass fills the view; the state becomes
        // DISPLAYED only after both the display and the end of the refresh indicator.
        loadingViewStateManager.onPageLoaded();
        doDisplayData(data);
        onRefreshCompleted();
        dataState = DataState.DISPLAYED;
    }
    
    /**
     * This method is called by subclasses when they have data to display.
     * The data is displayed right away if the view is valid, otherwise
     * it is kept until the fragment resumes.
     */
    protected void onLoadedData(T data) {
        LOG.d(DataClassification.NONE, false, "onLoadedData(): " + this);
        // The data is kept even when it is displayed at once, so onDestroyView caching and the
        // LOADED case in onResume can reuse it.
        loadedData = data;
        if (!isViewValid()) {
            dataState = DataState.LOADED;
        } else {
            doDisplayDataInternal(data);
        }
    }

    /**
     * Stores data without touching dataState; with setInFragmentCaching(true), onDestroyView then
     * turns it into LOADED so the next onResume shows it.
     */
    protected void setDataForReCreate(T data) {
        loadedData = data;
    }
    
    
    /**
     * Called from onAttach to build pageKcaService; subclasses may override it to supply a
     * different service for page loads.
     */
    protected LoadingKcaService makeLoadingKcaService(
            LoadingViewStateManager loadingViewStateManager) 
    {
        return new LoadingKcaService(
            baseKcaService, getActivity(), loadingViewStateManager);
    }
    
    /**
     * Not called in this class; subclasses use it to get a task service bound to the same manager
     * and base service.
     */
    protected LoadingTaskService makeLoadingTaskService(
            LoadingViewStateManager loadingViewStateManager) 
    {
        return new LoadingTaskService(baseKcaService, getActivity(), 
                                      loadingViewStateManager);
    }

    protected KcaService getBaseKcaService() {
        return baseKcaService;
    }

    /**
     * Stops running tasks and loads the page data again.
     */
    public void onRefresh() {
        // Pending UI tasks and network calls are stopped first, so late results from the old load
        // do not reach the refreshed page. The data is then cleared and LOADING is set before the
        // new load starts.
        stopTasks();
        resetDataState();
        dataState = DataState.LOADING;
        startDataLoad(pageKcaService);
    }

    /**
     * Used to request a page title change from within a fragment.
     * Anything inheriting from GoodFragment can do
     * instanceof PageTitleListener and get a reference to them
     * if they want to make their own calls.
     */
    @Override
    public void setPageTitle(int stringResourceId) {
        // Each page title and header method forwards to the activity only when it implements the
        // matching listener, and otherwise only logs a warning.
        Activity activity = getActivity();
        if (activity instanceof PageTitleListener) {
            ((PageTitleListener)activity).setPageTitle(stringResourceId);
        } else {
            LOG.w(DataClassification.NONE, false, "PageTitle not supported in this context");
        }        
    }

    /**
     * Used to request a page title change from within a fragment.
     * Anything inheriting from GoodFragment can do
     * instanceof PageTitleListener and get a reference to them
     * if they want to make their own calls.
     */    
    @Override
    public void setPageTitle(CharSequence charSequence) {
        Activity activity = getActivity();
        if (activity instanceof PageTitleListener) {
            ((PageTitleListener)activity).setPageTitle(charSequence);
        } else {
            LOG.w(DataClassification.NONE, false, "PageTitle not supported in this context");
        }
    }

    /**
     * Used to request a page title hide from within a fragment.
     * Anything inheriting from GoodFragment can do
     * instanceof PageTitleListener and get a reference to them
     * if they want to make their own calls.
     */    
    @Override
    public void hidePageTitle() {
        Activity activity = getActivity();
        if (activity instanceof PageTitleListener) {
            ((PageTitleListener)activity).hidePageTitle();
        } else {
            LOG.w(DataClassification.NONE, false, "PageTitle not supported in this context");
        }
    }

    /**
     * Used to request a different page header from within a fragment.
     */
    @Override
    public void setPageHeader(View headerView) {
        Activity activity = getActivity();
        if (activity instanceof PageHeaderListener) {
            ((PageHeaderListener)activity).setPageHeader(headerView);
        } else {
            LOG.w(DataClassification.NONE, false, "PageHeaderListener not supported in this context");
        }
    }
    
    /**
     * Used to clear the page header from within a fragment.
     */
    @Override
    public void clearPageHeader() {
        Activity activity = getActivity();
        if (activity instanceof PageHeaderListener) {
            ((PageHeaderListener)activity).clearPageHeader();
        } else {
            LOG.w(DataClassification.NONE, false, "PageHeader not supported in this context");
        }        
    }
    
    /**
     * Adds the view back to the layout as one of the pieces receiving the
     * added events.
     */
    protected void addPullToRefresh(View layout) {
        // The attacher is kept only when hosted by MainActivity; under any other activity this
        // does nothing, and onRefreshCompleted has nothing to stop.
        if (getActivity() instanceof MainActivity) {
            pullToRefreshAttacher =
                     ((MainActivity)getActivity()).getPullToRefreshAttacher();
            pullToRefreshAttacher.addRefreshableView(layout, this);
        }        
    }

    /**
     * Removes the view back to the layout as one of the pieces receiving the
     * added events.
     */
    protected void removePullToRefresh(View layout) {
        if (getActivity() instanceof MainActivity) {
            pullToRefreshAttacher =
                      ((MainActivity)getActivity()).getPullToRefreshAttacher();
            pullToRefreshAttacher.removeRefreshableView(layout);
        }    
    }

    /**
     * Should be called for one of the following reasons:<br>
     * <ol>
     * <li> When the process successfully completes
     * <li> When the process encounters a problem and needs
     * to release control
     * <li> Finally before redisplaying on the page.
     * </ol>
     */
    protected void onRefreshCompleted() {
        // Safe to call when pull to refresh was never added, because the attacher stays null in
        // that case.
        if (pullToRefreshAttacher != null) {
            pullToRefreshAttacher.setRefreshComplete();    
        }
    }

    /**
     * Executed when the pull to refresh is done, this is a gesture where
     * the user pulls the screen down indicating that he wants to do a hard
     * refresh.  The idea here is that the cache is cleared.  We clear
     * the grok cache and prompt the activity for a reload.
     */
    @Override
    public void onRefreshStarted(View view) {
        // Any failure while clearing the database, including a checked exception, is rethrown
        // unchecked so the reload below is skipped. The reload goes through MainActivity instead
        // of onRefresh.
        try {
            GrokDatabase.getInstance().clear(); 
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        ((MainActivity)getActivity()).reloadFragment(); 
    }
    
    /**
     * Indicates if this section of the app requires a user
     * to be logged in.  
     */
    public boolean isGoodreadsUserRequired() {
        // Read in onActivityCreated; subclasses return false to stay usable without a Goodreads
        // connection.
        return true;
    }

    /**
     * Returns true if the fragment has this view and the view
     * is visible
     */
    protected final boolean isViewValid() {
        // All four conditions must hold: a fragment that is added but hidden, or whose root view
        // is INVISIBLE or GONE, is treated as not valid.
        return isAdded() && !isHidden() && getView() != null &&
            getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Shared by onRefresh and onDestroyView; it forgets both the state and the data, and sets the
     * manager back to the start screen that matches loadOnInitialize.
     */
    protected void resetDataState() {
        dataState = null;
        loadedData = null;
        if (loadOnInitialize) {
            loadingViewStateManager.onPageLoading();
        } else {
            loadingViewStateManager.onPageInitialized();
        }
    }

    /**
     * Unlike onPause, this clears the UI queue and calls cancelAll(true) instead of the
     * no-argument form.
     */
    protected void stopTasks() {
        // Clear UI queue
    	this.deferredUiTasks.clear();
    	// Cancel all network operations
        pageKcaService.cancelAll(true);
        actionKcaService.cancelAll(true);
    }
    
    /**
     * To be notified that the underlying data a fragment has displayed 
     * is out of date inheriting classes should override this method
     * and respond to the action.
     * This method is guaranteed to be executed in the main thread.
     */
    protected void onFragmentDataInvalidated(String action, Intent intent)
    {
        //NOOP here since we have no data ...
    }
    
    /**
     * Override this method if the fragment subscribes to any
     * data invalidation broadcasts.  This data should list the 
     * broadcast strings and the fragment will register to receive them.
     */
    protected List<String> getInvalidationActions()
    {
        // With the default empty list, registerInvalidationIntents returns early and no receiver
        // is ever created.
        return Collections.emptyList();
    }
    
    private void registerInvalidationIntents() {
        List<String> actions = getInvalidationActions();
        if (actions == null || actions.size() == 0) {
            // No interested actions, so no registration is needed.
            return;
        }
        
        // One receiver is created and reused, with a single filter holding every requested action.
        if (invalidationReceiver == null) {
            invalidationReceiver = createInvalidationReceiver();
        }
        
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }

        // Registered on the application context from onCreate, so getInvalidationActions is read
        // only once per fragment instance.
        BroadcastUtils.registerBroadcastReceiver(
           getActivity().getApplicationContext(), filter, invalidationReceiver);
    }
    
    private void unregisterInvalidationIntents()
    {       
        BroadcastUtils.unregisterBroadcastReceiver(
                getActivity().getApplicationContext(), invalidationReceiver);
    }
    
    /**
     * This will queue UI updates that should only be done when the fragment
     * is actually visible.  When that is not the case the UI updates will
     * queue.  Then perform the updates during {@link #onResume()}.  The
     * update will also remove the update from the list.  So it will not
     * happen again.
     */
    protected final void requestUiUpdate(Runnable task) {
    	// Only execute UI changes if this is the UI thread and the view is valid
    	if ( isViewValid() && Looper.getMainLooper() == Looper.myLooper() ) {
    		task.run(); // Execute the task
    	} else {
    		this.deferredUiTasks.add(task); // Defer the UI update
    	}
    }

    /**
     * Should be called to signify that there is now data already 
     * in memory that was restored to the fragment that belongs there.
     * In other words the previous instance of this same fragment
     * itself is considered here as a data source.
     * 
     * @param inFragmentCaching set to true if the presenting fragment
     * instance has been cached, set to false if a fresh call is made
     */
    protected void setInFragmentCaching(boolean inFragmentCaching) {
        // Must be set before onDestroyView to take effect, because it is only read there.
        this.inFragmentCaching = inFragmentCaching;
    }
    
    private BroadcastReceiver createInvalidationReceiver()
    {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                requestUiUpdate(new Runnable() {
                	@Override
                	public void run() {
                		onFragmentDataInvalidated(intent.getAction(), intent);
                	}
                });
            }
        };
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.d(DataClassification.NONE, false, "onSaveInstanceState(): " + this);
        // This saved state is restored in onActivityCreated, and with a null bundle in onResume.
        loadingViewStateManager.onSaveInstanceState(outState);        
    }

    public abstract String getAnalyticsPageName();

}
