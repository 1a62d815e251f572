/*
 * Adapts the paged list so that its pages load through a LoadingTaskService instead of the
 * parent's kca service. Both of the parent's loadPage overloads are final here: the one taking a
 * kca service always throws, and loadPage(String) routes follow-up pages to goodListTaskService.
 * Subclasses must override startDataLoad(LoadingKcaService) to call
 * startDataLoad(LoadingTaskService) and must implement the task-service loadPage. Failures then
 * show a retry notice in the list footer.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

/**
 * A list fragment whose pages are loaded through a LoadingTaskService.
 *
 * @param <T> The type of data that will be collected in a list and displayed by
 * this fragment.
 */
public abstract class GoodTaskListFragment<T> extends GoodListFragment<T>
    implements ListItemReplacingListener<T> {
	
	private static final Log LOG = new Log("GR.GoodTaskListFragment");
	/**
	 * Created in onAttach and used for every page after the first.
	 */
	private GoodListTaskService goodListTaskService;
	
    /**
	 * Creates a new list fragment using the default layouts.
	 *
	 * @param loadOnInitialized if true, the page load task will automatically be
	 * executed as soon as this fragment's activity finishes loading.  If false,
	 * the caller will need to invoke {@link #loadPage(String)}.
	 */
    protected GoodTaskListFragment(boolean loadOnInitialized) {
        this(DEFAULT_PAGE_LAYOUT_ID, DEFAULT_LIST_LAYOUT_ID, loadOnInitialized);
    }

    protected GoodTaskListFragment() {
        this(DEFAULT_PAGE_LAYOUT_ID, DEFAULT_LIST_LAYOUT_ID);
    }

    /**
     * Creates a new list fragment with the specified page and list layout ids.
     *
     * @param pageLayoutId the layout id of the page
     * @param listLayoutId the id of the listview itself
     * @param loadOnInitialized if true, the page load task will automatically be
     * executed as soon as this fragment's activity finishes loading.  If false,
     * the caller will need to invoke {@link #loadPage(String)}.
     */
    protected GoodTaskListFragment(int pageLayoutId, int listLayoutId, boolean loadOnInitialized) {
        this(pageLayoutId, listLayoutId, DEFAULT_EMPTY_LAYOUT_ID, DEFAULT_LIST_FOOTER_LAYOUT_ID, loadOnInitialized);
    }

    protected GoodTaskListFragment(int pageLayoutId, int listLayoutId, boolean loadOnInitialized, boolean inFragmentCaching) {
        this(pageLayoutId, listLayoutId, loadOnInitialized);
        setInFragmentCaching(inFragmentCaching);
    }

    /**
     * Creates a new list fragment with the specified page and list layout ids.
     *
     * @param pageLayoutId the layout id of the page
     * @param listLayoutId the id of the listview itself
     */
    protected GoodTaskListFragment(int pageLayoutId, int listLayoutId) {
        this(pageLayoutId, listLayoutId, DEFAULT_EMPTY_LAYOUT_ID, DEFAULT_LIST_FOOTER_LAYOUT_ID);
    }

    protected GoodTaskListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId,
            int listFooterLayoutId) {
        this(pageLayoutId, listLayoutId, emptyLayoutId, listFooterLayoutId, true);
    }

    protected GoodTaskListFragment(int pageLayoutId, int listLayoutId, int emptyLayoutId,
            int listFooterLayoutId, boolean loadOnInitialized) {
        super(pageLayoutId, listLayoutId, emptyLayoutId, listFooterLayoutId, loadOnInitialized);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the footer manager that the parent just made, so the parent's kca service keeps
		// the earlier manager, while this service and the footer wiring in doDisplayData use the
		// new one.
		footerManager = new LoadingViewStateManager(getActivity());
		goodListTaskService = new GoodListTaskService(getBaseKcaService(), activity, footerManager);
	}
	
	@Override
    protected void stopTasks() {
        super.stopTasks();
        // Cancels both services; super cancels the parent's kca service.
        goodListTaskService.cancelAll(true);
    }

	@Override
	protected void startDataLoad(LoadingKcaService pageKcaService) {
		// Always throws, so a subclass that forgets to route to the task-service overload fails on
		// its first load.
		throw new RuntimeException("Implementations will need to override this "
				+ "and call startDataLoad(LoadingTaskService pageTaskService) instead.");
	}

	protected void startDataLoad(LoadingTaskService pageTaskService) {
		// Resets the last-page flag and requests the first page with a null startAfter, as the
		// parent does.
		isLastPage = false;
		loadPage(pageTaskService, null);
	}
	
	protected abstract void loadPage(LoadingTaskService pageTaskService, String startAfter);
	
	@Override
	protected final void loadPage(final String startAfter) {
		// Final, so the scroll listener and the automatic second-page request in GoodListFragment
		// always reach the task service.
		loadPage(goodListTaskService, startAfter);
	}
	
	/**
	 * GoodTaskListFragments must load pages through a LoadingTaskService.
	 */
	@Override
	protected final void loadPage(LoadingKcaService kcaService, String startAfter) {
		// Any call through the kca path fails at once, which keeps every page on the task service.
		throw new RuntimeException("loadPage() must only be called using a LoadingTaskService for GoodTaskListFragments.");
	}
	
	private class GoodListTaskService extends LoadingTaskService {
	    GoodListTaskService(KcaService kcaService, Context context,
	            LoadingViewStateManager footerManager) {
	        super(kcaService, context, footerManager);
	    }
	    
	    @Override
	    protected void defaultHandleException(Exception ex, final BaseTask task) {
	        // Errors that arrive while the fragment is hidden are only logged.
	        if (!GoodTaskListFragment.this.isVisible()) {
	            LOG.i(DataClassification.NONE, false, ex, "GoodList fragment not visible");
	            return;
	        }

	        // Make sure we turn off AbsListView.OnScrollListener, or else the fragment
	        // will still attempt to load a second page like normal when we scroll.
	        if (listView != null) {
	            listView.setOnScrollListener(null);
	        }
	        // Shows the generic error with a retry that re-runs the failed task as a batch or
	        // single task; unlike the kca variant, it does not switch the footer to loading before
	        // re-running.
	        footerManager.setOnPageNotice(0, null, GoodTaskListFragment.this.getString(R.string.error_message_generic), new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (task instanceof BatchTask) {
	                    GoodListTaskService.this.execute((BatchTask)task);
	                }
	                else {
	                    GoodListTaskService.this.execute((SingleTask)task);
	                }
	            }
	        }, footerManager.new NoticeElements(0, 0, R.id.error_message, R.id.retry_button, 0));
	        footerManager.onPageNotice();
	       
	    }
	}
}
