/*
 * Lists books related to one book, whose URI and title come from the arguments set by newInstance.
 * Each page loads in two chained steps. A related-books request returns book URIs and a next-page
 * token, then a FetchBookAndLibraryBookTask built from those URIs produces the Paginated page
 * handed to onLoadedData. A timing trace starts in onCreate and ends once the list view exists.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazon.kindle.grok.SimpleBook;
import com.amazon.kindle.grok.SimpleBooks;
import com.amazon.kindle.restricted.webservices.grok.GetRelatedBooksRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FetchBookAndLibraryBookTask;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.CaliperUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.List;
import java.util.Map;

public class RelatedBooksFragment extends AbstractBookListFragment {

    /**
     * Read from the arguments in onCreate; loadPage builds its request from it, so it must be set
     * before any page loads.
     */
    private String bookUri;

    /**
     * Stores both values in the arguments for onCreate and onCreateView to read; a fragment
     * created without arguments fails there because getArguments() returns null.
     */
    public static RelatedBooksFragment newInstance(String bookUri, String bookTitle) {
        final Bundle bundle = new Bundle();
        bundle.putString("book_uri", bookUri);
        bundle.putString("book_title", bookTitle);
        RelatedBooksFragment fragment = new RelatedBooksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public RelatedBooksFragment() {
        super(R.layout.list_with_book_page_title);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaliperUtils.CaliperTrace.RELATED_BOOKS.emitStartTrace();
        bookUri = getArguments().getString("book_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Formats the book title from the arguments into the "books related to" heading.
        UiUtils.setText(view, R.id.page_title, getString(R.string.books_related_to, getArguments().getString("book_title")));
        return view;
    }

    @Override
    protected void loadPage(LoadingKcaService loadingService, String startAfter) {
        // The simple class name, "RelatedBooksFragment", tags the request and is reused when
        // building the book map, so both steps report under the same section.
        final String sectionName = getClass().getSimpleName();
        GrokServiceRequest request = new GetRelatedBooksRequest(bookUri, 4, startAfter);
        request.setSectionName(sectionName);

        // Wraps the given service with a loading view state for this activity and the analytics
        // page name.
        final LoadingViewStateManager loadingState = new LoadingViewStateManager(getActivity());
        LoadingTaskService loadingTaskService = new LoadingTaskService(loadingService, getActivity(), loadingState,
                getAnalyticsPageName());
        loadingTaskService.execute(new SingleTask(request) {
            @Override
            public TaskChainResult onSuccess(KcaResponse response) {
                SimpleBooks related = (SimpleBooks) response.getGrokResource();
                List<SimpleBook> list = related.getSimpleBooks();
                // Copies the URIs in response order. An empty response gives a zero-length array,
                // which still goes on to the fetch task.
                String[] bookUris = new String[list.size()];
                for (int i = 0; i < bookUris.length; i++) {
                    bookUris[i] = list.get(i).getURI();
                }
                String nextPageToken = related.getNextPageToken();

                // Builds the map that the second task fetches from the URIs, the current user id
                // and the section name.
                Map bookMap = FetchBookAndLibraryBookTask.createBookToLibraryBookMap(bookUris, currentProfileProvider.getGoodreadsUserId(), sectionName);

                FetchBookAndLibraryBookTask fetchBooksTask = new FetchBookAndLibraryBookTask(
                        bookMap, nextPageToken, getAnalyticsPageName(), false);

                // Hands on the follow-up fetch task, which carries the next-page token;
                // onChainSuccess casts its output to a Paginated.
                return new TaskChainResult(fetchBooksTask);
            }

            @Override
            public void onChainSuccess(Object result) {
                // Casts the untyped chain result to Paginated and dispatches it to the typed
                // overload.
                onChainSuccess((Paginated) result);
            }

            public void onChainSuccess(Paginated result) {
                onLoadedData(result);
            }
        });
    }

    @Override protected void onListViewCreated(ListView listView) {
        super.onListViewCreated(listView);
        // Ends the trace started in onCreate, once the list view exists.
        CaliperUtils.CaliperTrace.RELATED_BOOKS.emitEndTrace();
    }

    @Override
    public BookshelfAdapter.BookListType getBookListItemType() {
        return BookshelfAdapter.BookListType.RELATED_BOOKS;
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Builds the metric from the page name alone, with no sub page.
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override
    public String getAnalyticsPageName() {
        return "RelatedBooksFragment";
    }
}
