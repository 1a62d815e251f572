/*
 * Displays a paginated list of T items inside a fragment and grows it one page at a time. The
 * parent class hands each loaded Paginated page to onLoadedData, which appends it to allPagesData
 * for re-creation, and then to doDisplayData. On the first page doDisplayData builds the list
 * view, footer and adapter; on later pages it only appends rows. The next page is requested either
 * at once after the first page or by a one-shot scroll listener near the bottom, always through
 * loadPage(String) and the list's own service, whose failures show a retry notice in the footer.
 * onAttach must run before stopTasks or any paging, because it creates the footer manager and that
 * service.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that can show data in a listview and potentially load a second page of data to
 * be displayed.
 * 
 * @param <T> The type of data that will be collected in a list and displayed by
 * this fragment
 */
public abstract class GoodListFragment<T> extends GoodFragment<Paginated<T>> implements ListItemReplacingListener<T> {
	/**
	 * The number of rows from the end of the adapter when we attempt to preemptively
	 * fetch the next page.
	 */
	private static final int AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT = 5;
    /**
     * Default resources used by the constructors that take no ids; DEFAULT_EMPTY_LAYOUT_ID also
     * decides in onEmptyList whether the empty view gets its icon, message and button set up.
     */
    protected static final int DEFAULT_EMPTY_ICON_ID = R.drawable.empty_book;
    protected static final int DEFAULT_EMPTY_MESSAGE_ID = R.string.error_message_default_empty;
    protected static final int DEFAULT_PAGE_LAYOUT_ID = R.layout.standard_list_page;
    protected static final int DEFAULT_LIST_LAYOUT_ID = R.layout.standard_list;
    protected static final int DEFAULT_EMPTY_LAYOUT_ID = R.layout.standard_list_empty;
    protected static final int DEFAULT_LIST_FOOTER_LAYOUT_ID = R.layout.list_footer;



	private static final Log LOG = new Log("GR.GoodFragment.List");
	/**
	 * Every item received so far across pages, in arrival order; it is null until the first
	 * non-null page is loaded and again after resetDataState. replaceItem assumes its indexes
	 * match adapter positions.
	 */
	private List<T> allPagesData;
	protected View pageLayout;
	protected boolean isLastPage;
	protected LoadingViewStateManager footerManager;
	protected ArrayAdapter<T> adapter;
	protected ListView listView;
	/**
	 * Scroll state kept from onDestroyView until the list is rebuilt; when present, doDisplayData
	 * restores it and skips the automatic second-page request.
	 */
	protected Parcelable savedListState;
	/**
	 * Created in onAttach and reports to footerManager, so failures of follow-up page requests
	 * land in the list footer rather than in the page-wide loading state.
	 */
	private GoodListKcaService goodListKcaService;
	
	/**
	 * If true, will fetch the second page of results for the list immediately after
	 * the first page comes in.
	 */
	protected boolean autoLoadSecondPage = true;
	
	/**
	 * If true, the list will have the standard pull to refresh
	 * behavior, allowing the user to pull from the top of the list and
	 * release to refresh the list contents.
	 */
	protected boolean pullToRefreshEnabled = true;
	
	/**
	 * How close, in rows, the last visible row must come to the end of the list before the scroll
	 * listener requests the next page; a larger value fetches earlier.
	 */
	protected int autoPaginateRowsFromBottom = AUTO_PAGINATE_ROWS_FROM_BOTTOM_DEFAULT;
    private final int pageLayoutId;
    protected final int listLayoutId;
    protected final int emptyLayoutId;
	private int emptyIconResourceId;
    private int emptyMessageResourceId;
	private int emptyButtonTextResourceId;
	private View.OnClickListener emptyButtonOnClickListener;
	private int emptyButtonResourceId;
    protected final int listFooterLayoutId;

	/**
	 * Creates a new list fragment using the default layouts.
	 * 
	 * @param loadOnInitialized if true, the page load task will automatically be
	 * executed as soon as this fragment's activity finishes loading.  If false,
	 * the caller will need to invoke {@link #loadPage(String)}.
	 */
    protected GoodListFragment(boolean loadOnInitialized) {
        this(DEFAULT_PAGE_LAYOUT_ID, DEFAULT_LIST_LAYOUT_ID, loadOnInitialized);
    }
    
    protected GoodListFragment() {
        this(DEFAULT_PAGE_LAYOUT_ID, DEFAULT_LIST_LAYOUT_ID);
    }

    /**
     * Creates a new list fragment with the specified page and list layout ids.
     * 
     * @param pageLayoutId the layout id of the page
     * @param listLayoutId the layout id of the list itself
     * @param loadOnInitialized if true, the page load task will automatically be
     * executed as soon as this fragment's activity finishes loading.  If false,
     * the caller will need to invoke {@link #loadPage(String)}.
     */
    protected GoodListFragment(int pageLayoutId, int listLayoutId, boolean loadOnInitialized) {
        this(pageLayoutId, listLayoutId, DEFAULT_EMPTY_LAYOUT_ID, DEFAULT_LIST_FOOTER_LAYOUT_ID, loadOnInitialized);
    }
    
    /**
     * Creates a new list fragment with the specified page and list layout ids and
     * specifies that the page will be loaded on start.
     * 
     * @param pageLayoutId the layout id of the page
     * @param listLayoutId the layout id of the list itself
     */
    protected GoodListFragment(int pageLayoutId, int listLayoutId) {
        this(pageLayoutId, listLayoutId, DEFAULT_EMPTY_LAYOUT_ID, DEFAULT_LIST_FOOTER_LAYOUT_ID);
    }

    protected GoodListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId,
            int listFooterLayoutId) {
        this(pageLayoutId, listLayoutId, emptyLayoutId, listFooterLayoutId, true);
    }
    
    protected GoodListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId,
            int listFooterLayoutId, boolean loadOnInitialized) {
        super(loadOnInitialized);
        this.pageLayoutId = pageLayoutId;
        this.listLayoutId = listLayoutId;
        this.emptyLayoutId = emptyLayoutId;
		emptyIconResourceId = DEFAULT_EMPTY_ICON_ID;
		emptyMessageResourceId = DEFAULT_EMPTY_MESSAGE_ID;
		// A value of -1 in both button fields means there is no empty-state button;
		// initializeDefaultEmptyView adds one only when emptyButtonResourceId is positive, and
		// only setEmptyButtonResource makes it so.
		emptyButtonTextResourceId = -1;
		emptyButtonOnClickListener = null;
		emptyButtonResourceId = -1;
        this.listFooterLayoutId = listFooterLayoutId;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// footerManager must exist before the service is built because the service reports its
		// loading and error states to it; doDisplayData later points it at the footer views.
		footerManager = new LoadingViewStateManager(getActivity());
		goodListKcaService = new GoodListKcaService(getBaseKcaService(), activity, footerManager);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageLayout = inflater.inflate(pageLayoutId, container, false);
        loadingViewStateManager.setNoticeViewGroup(UiUtils.findViewById(pageLayout, R.id.page_notice));
        loadingViewStateManager.setLoadingProgressView(UiUtils.findViewById(pageLayout, R.id.loading_spinner));
		return pageLayout;
	}
	
	@Override
	public void onDestroyView() {
		// The scroll position is captured before the views are torn down, so the next
		// doDisplayData on a new view can restore it.
		if (listView != null) {
			savedListState = listView.onSaveInstanceState();
		}
		super.onDestroyView();
		pageLayout = null;
		adapter = null;
		listView = null;
	}
	
    @Override
    protected void stopTasks() {
        super.stopTasks();
        // goodListKcaService is only created in onAttach, so this assumes the fragment has been
        // attached.
        goodListKcaService.cancelAll(true);
    }
	
	@Override
    protected void resetDataState() {
        super.resetDataState();
        // Clearing and dropping the adapter makes the next doDisplayData treat its data as a first
        // page again.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        allPagesData = null;
        savedListState = null;
        if (listView != null) {
            // Swap in a fresh, hidden list view so the next load starts from scratch.
            ViewGroup parent = (ViewGroup)listView.getParent();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The replacement is built from listLayoutId, takes the old view's layout params and
            // goes back at the same child index, so sibling order is kept; the next first page
            // reaches it through the non-stub branch of doDisplayData, which makes it visible
            // again.
            View newListView = inflater.inflate(listLayoutId, parent, false);
            newListView.setLayoutParams(listView.getLayoutParams());
            newListView.setVisibility(View.GONE);
            int i = parent.indexOfChild(listView); 
            parent.removeView(listView);
            parent.addView(newListView, i);
            listView = null;
        }
        isLastPage = false;
    }
	
	protected abstract void loadPage(LoadingKcaService kcaService, String startAfter);
	protected abstract ArrayAdapter<T> getAdapter();
	
	@Override
	protected void startDataLoad(LoadingKcaService pageKcaService) {
		// The first page is requested with a null startAfter, while later pages pass the token
		// from the previous page.
		isLastPage = false;
		loadPage(pageKcaService, null);
	}
	
	@Override
	protected void onLoadedData(Paginated<T> data) {
	    super.onLoadedData(data);
        if (data != null) {
            if (allPagesData == null) {
                allPagesData = new ArrayList<T>();
            }
            allPagesData.addAll(data.getList());
            // Pages accumulate here, so the data kept for re-creation is one Paginated holding
            // every item so far plus the newest token. For example, pages of 20 and 20 items
            // ending with token "x" give 40 items and token "x", which a recreated view shows as a
            // single first page.
            super.setDataForReCreate(new Paginated<T>(allPagesData, data.getNextPageStartAfter()));
            
        }
	}
	
	/**
	 * @param loadedData the page of data to display
	 */
	@Override
	protected void doDisplayData(Paginated<T> loadedData) {
	    // The default never forces the list, so an empty first page shows the empty view instead.
	    doDisplayData(loadedData, false);
	}
	
	/**
	 * Builds the list on the first call after a reset and appends rows on every call. A null
	 * adapter marks the first-page case; the adapter stays null while the empty view is shown, so
	 * a later call counts as a first page again. Passing forceListOnEmpty as true builds an empty
	 * list with its footer instead of the empty view. On each call the page's token decides
	 * whether paging continues: an empty or null token ends it, and any other value installs a
	 * scroll listener bound to that token.
	 */
	protected void doDisplayData(Paginated<T> loadedData, boolean forceListOnEmpty) {
        boolean autoLoadingSecondPage = false;
        if (adapter == null) { // First page.
            if (loadedData == null) {
                // A null first page is treated as an empty one.
                loadedData = new Paginated<T>(new ArrayList<T>(), null);
            }
            if (!forceListOnEmpty) {
                if (loadedData.getList().isEmpty()) {
                    onEmptyList();
                    onAnnounceAccessibilityMessage();
                    return;
                }
            }
            // The ViewStub is present only until its first inflate replaces it, so later first
            // pages take the else branch and reuse the list already in the layout.
            ViewStub listStub = (ViewStub) UiUtils.findViewById(pageLayout, R.id.list_stub);
            if (listStub != null) {
                listStub.setLayoutResource(listLayoutId);
                listView = (ListView)listStub.inflate();
            } else {
                listView = (ListView) UiUtils.findViewById(pageLayout, R.id.list);
                listView.setVisibility(View.VISIBLE);
            }
            AdapterView.OnItemClickListener itemClickListener = getItemClickListener();
            if (itemClickListener != null) {
            	listView.setOnItemClickListener(itemClickListener);
            }
            // Subclass hook; its default turns footer dividers off.
            onListViewCreated(listView);
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            if (pullToRefreshEnabled) {
            	addPullToRefresh(listView);
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // footerManager is wired to the footer's own spinner and error bar here, so the
            // loading and error states of pages after the first appear at the bottom of the list.
            View listFooterView = inflater.inflate(listFooterLayoutId, null);
            listView.addFooterView(listFooterView);
            footerManager.setLoadingProgressView(UiUtils.findViewById(listFooterView, R.id.loading_spinner));
            footerManager.setNoticeViewGroup(UiUtils.findViewById(listFooterView, R.id.error_bar));
            footerManager.onPageLoaded();
            // The adapter is created before onFirstPageLoaded runs and before it is attached to
            // the list, so the hook can reach it through getListBackingAdapter.
            adapter = getAdapter();
            onFirstPageLoaded();
            listView.setAdapter(adapter);
            // Restoring saved scroll state skips the automatic second-page request; if more pages
            // remain, the scroll listener installed below handles paging.
            if (savedListState != null) {  // Restore state.
            	listView.onRestoreInstanceState(savedListState);
            	savedListState = null;
            }
            else {
            	String nextPageStartAfter = loadedData.getNextPageStartAfter();
            	// For example, a first page with token "p2" and autoLoadSecondPage true requests
            	// page two at once; the same token with autoLoadSecondPage false waits for the
            	// scroll listener.
            	if (autoLoadSecondPage && nextPageStartAfter != null && !nextPageStartAfter.isEmpty()) {
            		autoLoadingSecondPage = true;
            		loadPage(nextPageStartAfter);
            	}
            }
        }
        
        // This page's rows are appended on every call, whether it is the first page or a later
        // one.
        adapter.addAll(loadedData.getList());
        // An empty or null token means there are no more pages, so screen-reader users hear that
        // the list has finished loading.
        if (TextUtils.isEmpty(loadedData.getNextPageStartAfter())) {
        	listView.announceForAccessibility(getString(getListLoadedAccessibilityMessageResId()));
        }
        
        // This branch also covers the call that just started the automatic second page, so no
        // scroll listener is attached until that page's own call decides. Otherwise each page that
        // is not the last installs a fresh listener, which replaces the previous one.
        if (autoLoadingSecondPage || loadedData.getNextPageStartAfter() == null 
        		|| loadedData.getNextPageStartAfter().isEmpty()) {
            listView.setOnScrollListener(null);
            listView.setFooterDividersEnabled(false);
            footerManager.onPageLoaded();
            isLastPage = true;
        }
        else {
            footerManager.onPageLoading();
            addScrollListener(loadedData.getNextPageStartAfter());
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
     * If true, will fetch the second page of results for the list immediately after
	 * the first page comes in.
     * @param autoLoadSecondPage whether to load the second page right after the first
     */
    public void setAutoLoadSecondPage(boolean autoLoadSecondPage) {
        this.autoLoadSecondPage = autoLoadSecondPage;
    }

	public void setAutoPaginateRowsFromBottom(int autoPaginateRowsFromBottom) {
		this.autoPaginateRowsFromBottom = autoPaginateRowsFromBottom;
	}
	
	public void setEmptyIconResourceId(int emptyIconResourceId) {
		this.emptyIconResourceId = emptyIconResourceId;
	}
	public void setEmptyMessageResourceId(int emptyMessageResourceId) {
		this.emptyMessageResourceId = emptyMessageResourceId;
	}

	/**
	 * The stored values take effect only when onEmptyList inflates the default empty layout;
	 * isFacebookButton picks which button layout goes into the empty-state action stub.
	 */
	public void setEmptyButtonResource(int buttonTextResourceId, View.OnClickListener l, boolean isFacebookButton) {
		emptyButtonTextResourceId = buttonTextResourceId;
		emptyButtonOnClickListener = l;
		emptyButtonResourceId = isFacebookButton ? R.layout.social_fb_button : R.layout.social_gr_button;

		if (isFacebookButton) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View fView = inflater.inflate(R.layout.social_fb_button, null);
			TextView fb = (TextView) fView.findViewById(R.id.fb_button);
			if (fb != null) {
				fb.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                new SetupManager(GoodListFragment.this.getActivity()).startFacebookSetup();
		            }
		        });
				AccessibilityUtils.setContentDescriptionAsButton(fb, fb.getText());
			}
		}
	}

    /**
     * Enables or disables pull to refresh.  When enabling after initially
     * creating this fragment with pull to refresh disabled, depending on
     * when this method is called, the user may need to exit and return to 
     * the page for pull to refresh to show up.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
    	this.pullToRefreshEnabled = enabled;
    	// Disabling removes the control from a live list at once; enabling takes effect only when
    	// doDisplayData next builds the list.
    	if (!enabled && listView != null) {
    		removePullToRefresh(listView);
    	}
    }
    
    protected void notifyDataSetChanged() {
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }

    protected ListView getListView() {
        return listView;
    }
    
    protected ArrayAdapter<T> getListBackingAdapter() {
        return adapter;
    }
    protected void onEmptyList() {
        // The empty view is inflated only while R.id.empty_stub is still an uninflated ViewStub;
        // otherwise a repeated empty page just shows the existing
        // one.
        View emptyView = pageLayout.findViewById(R.id.empty_stub);
        if (emptyView instanceof ViewStub) {
            ViewStub emptyStub = (ViewStub)emptyView;
            emptyStub.setLayoutResource(emptyLayoutId);
            View emptyInflatedView = emptyStub.inflate();
            // Custom empty layouts are left to the subclass; only the default layout gets the
            // icon, the message and the optional button.
            if (emptyLayoutId == DEFAULT_EMPTY_LAYOUT_ID) {
                initializeDefaultEmptyView(emptyInflatedView);
            }
        }
        loadingViewStateManager.onEmptyPage();
    }
    
    protected void onAnnounceAccessibilityMessage() {
        // Skipped when detached, because getString needs an attached activity.
        if (getActivity() == null) {
            return;
        }
        pageLayout.announceForAccessibility(getString(emptyMessageResourceId));
    }
    
    protected final void initializeDefaultEmptyView(View emptyView) {
        // A message id of 0 or less passes a null message.
        String s = emptyMessageResourceId > 0 ? getResources().getString(emptyMessageResourceId) : null;
        loadingViewStateManager.setEmptyElements(emptyView, R.id.empty_state_icon,
                R.id.empty_state_text, emptyIconResourceId, s);
        // The button is added only after setEmptyButtonResource has chosen a layout; its text and
        // click listener are set only if they were given.
        if (emptyButtonResourceId > 0) {
        	ViewStub actionViewStub = (ViewStub) 
        			UiUtils.findViewById(loadingViewStateManager.getEmptyView(), R.id.empty_state_action_stub);

        	actionViewStub.setLayoutResource(emptyButtonResourceId);
        	TextView actionButton = (TextView) actionViewStub.inflate();
        	actionViewStub.setVisibility(View.VISIBLE);
        	if (emptyButtonTextResourceId > 0) {
        		actionButton.setText(getString(emptyButtonTextResourceId));
        	}
        	if (emptyButtonOnClickListener != null) {
        		actionButton.setOnClickListener(emptyButtonOnClickListener);
        	}
        	AccessibilityUtils.setContentDescriptionAsButton(actionButton, actionButton.getText());
        }
    }
    
    private void addScrollListener(final String nextPageStartAfter) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            boolean didLoadPage = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Fires once per listener. For example, with 30 rows counting the footer and the
                // default of 5, seeing rows 18 to 24 gives 18 + 7 = 25 >= 25 and requests the next
                // page; didLoadPage keeps later scroll events from repeating the request.
                if (!didLoadPage && firstVisibleItem + visibleItemCount >= 
						totalItemCount - autoPaginateRowsFromBottom) {
                    didLoadPage = true;
                    loadPage(nextPageStartAfter);
                }
            }
        });
    }
    
	protected int getListLoadedAccessibilityMessageResId() {
		return R.string.results_loaded_accessibility;
	}

	protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }
	
	/**
	 * Used for every page after the first, by both the automatic second-page request and the
	 * scroll listener.
	 */
	protected void loadPage(final String startAfter) {
		loadPage(goodListKcaService, startAfter);
	}

    @Override
    public void replaceItem(int position, T item) {
        // Requires a built list, because adapter and allPagesData are used without null checks;
        // allPagesData must hold more than position items or set throws.
        adapter.remove(adapter.getItem(position));
        adapter.insert(item, position);
        allPagesData.set(position, item);
    }

    /**
	 * Called once the adapter for the first page has been created.
	 */
	protected void onFirstPageLoaded() {
		
	}

	/**
     * Allows subclasses a chance to customize the listView upon creation.
     */
    protected void onListViewCreated(ListView listView) {
        // Overrides that skip calling super keep footer dividers on until the last page turns them
        // off.
        listView.setFooterDividersEnabled(false);
    }
    
    /**
     * Service for follow-up pages; it reports to footerManager instead of the page-wide loading
     * state.
     */
    private class GoodListKcaService extends LoadingKcaService {

        GoodListKcaService(KcaService kcaService, Context context,
                LoadingViewStateManager footerManager) {
            super(kcaService, context, footerManager);
        }
        
        @Override
        protected void defaultHandleException(Exception ex, final KcaTask task) {
            // Errors that arrive after the fragment is hidden are only logged, so no notice is
            // shown on a view the user cannot see.
            if (!GoodListFragment.this.isVisible()) {
                LOG.i(DataClassification.NONE, false, ex, "GoodList fragment not visible");
                return;
            }

            // Make sure we turn off AbsListView.OnScrollListener, or else the fragment
            // will still attempt to load a second page like normal when we scroll.
            if (listView != null) {
                listView.setOnScrollListener(null);
            }
            // The footer shows the generic error with a retry button; retrying switches the footer
            // back to loading and re-runs the same failed task, choosing the batch or single
            // execute by the task's type.
            footerManager.setOnPageNotice(0, null, GoodListFragment.this.getString(R.string.error_message_generic), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerManager.onPageLoading();
                    if (task instanceof KcaBatchTask) {
                        GoodListKcaService.this.execute((KcaBatchTask)task);
                    }
                    else {
                        GoodListKcaService.this.execute((KcaSingleTask)task);
                    }
                }
            }, footerManager.new NoticeElements(0, 0, R.id.error_message, R.id.retry_button, 0));
            footerManager.onPageNotice();
           
        }
    }
}
