/*
 * Resolves which profile a book list shows and builds that list's adapter and optional header.
 * onCreate takes the profile URI from the arguments or falls back to the signed-in user, and
 * getAdapter then hands that URI to a BookshelfAdapter. Once the first page has arrived,
 * onFirstPageLoaded adds a header, but only when a subclass returns a nonzero layout from
 * getHeaderLayoutId. After inflation, onCreateListViewHeader gives the subclass a chance to wire
 * that header up.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LifecycleKt;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dagger.component.AppComponent;
import com.selvivo.kindle.platform.ActionTaskService;

import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;

/**
 * Abstract class which handles behavior common to any fragment
 * displaying a list of books.
 */
public abstract class AbstractBookListFragment extends
        GoodListFragment<BookStateContainer> {
    protected static final int LIBRARY_PAGE_SIZE = 10;
    protected String profileUri;

    protected AbstractBookListFragment() {
    }

    protected AbstractBookListFragment(int pageLayoutId) {
        super(pageLayoutId, DEFAULT_LIST_LAYOUT_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        // A missing bundle and a null "profile_uri" both fall back to the signed-in user, so
        // getArgumentBundle(null, filter) yields the current user's list.
        if (args != null && (args.getString("profile_uri") != null)) {
            profileUri = args.getString("profile_uri");
        } else {
            profileUri = currentProfileProvider.getGoodreadsUserUri();
        }
    }

    /**
     * Creates an arguments bundle for initializing the fragment.
     * 
     * @param profileUri The profile uri for this page, or null for the current user.
     * @param filter A filter string to restrict results, or null for no filter
     * @return A bundle whose arguments have been initialized.
     */
    public static Bundle getArgumentBundle(String profileUri, String filter) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads; "filter" is stored here but is not read
        // anywhere in this class.
        args.putString("profile_uri", profileUri);
        args.putString("filter", filter);
        return args;
    }
    
    @Override
    protected ArrayAdapter<BookStateContainer> getAdapter() {
        // The shelf argument is null, so this adapter is not limited to one shelf; the shelved
        // subclass overrides this to pass its current shelf.
        AppComponent appComponent = MyApplication.getInstance().getGoodreadsAppComponent();
        BookshelfAdapter adapter = new BookshelfAdapter(LifecycleKt.getCoroutineScope(getLifecycle()),
                ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName()),
                appComponent.getAnalyticsReporter(), appComponent.getImageDownloader(), getBookListItemType(),
                profileUri, currentProfileProvider, null, getAnalyticsPageName(), null);
        return (ArrayAdapter) adapter;
    }
    
    /**
     * Invoked when the first page of data has been inserted into the ListAdapter.
     */
    @Override
    protected void onFirstPageLoaded() {
        View v = inflateHeaderView();
        // A null view means no header layout is configured, so no header is added.
        if (v != null) {
            getListView().addHeaderView(v);            
        }
    }

    /**
     * Returns the (optional) header view for this fragment.
     */
    protected View inflateHeaderView() {
        View v = null;
        int headerViewId = getHeaderLayoutId();
        // A layout id of 0 means no header, and onCreateListViewHeader only ever sees a freshly
        // inflated view.
        if (headerViewId != 0) {
            v = View.inflate(getActivity(), headerViewId, null);
            onCreateListViewHeader(v);   
        }
        
        return v;
    }
    
    /**
     * Override in subclass to set init code for list view header.
     */
    protected void onCreateListViewHeader(View headerView) {}
    
    /**
     * Returns a layout resource if this Fragment has a list view header.
     * Return 0 (the default) for no header.
     */
    protected int getHeaderLayoutId() {
        return 0;
    }
    
    /**
     * Returns the type of the item that this fragment displays, used to configure the Adapter.
     */
    public abstract BookshelfAdapter.BookListType getBookListItemType();
}
