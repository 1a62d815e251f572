/*
 * Turns the book URI passed in the "book:amzn" argument into a full Book and then replaces this
 * page with the book page. onCreateView hands the notice and spinner views to
 * loadingViewStateManager, so the base class can show loading and error states. startDataLoad
 * sends a single by-ASIN request. Its success passes the Book to onLoadedData, which leads to
 * doDisplayData. doDisplayData caches the book under its URI and asks the hosting activity to pop
 * this fragment and push a BookFragment, so that activity must implement PopAndPushListener.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetBookByAsinRequest;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;

/*
 * Looks up a book by its ASIN and forwards to the BookFragment for it.
 */
public class ConvertAsinToBookIdFragment extends GoodFragment<Book> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.standard_list_page, container, false);
        
        View noticeViewGroup = v.findViewById(R.id.page_notice);
        loadingViewStateManager.setNoticeViewGroup(noticeViewGroup);
        
        View loadingProgressView = v.findViewById(R.id.loading_spinner);
        loadingViewStateManager.setLoadingProgressView(loadingProgressView);
        
        return v;
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        
        // The argument is a URI, not a bare id; parseIdFromURI pulls the ASIN out of it before the
        // request is built.
        String uri = getArguments().getString("book:amzn");
        String asin = GrokResourceUtils.parseIdFromURI(uri);
        GetBookByAsinRequest bookRequest = new GetBookByAsinRequest(asin, true);
        KcaSingleTask bookInfoTask = new KcaSingleTask(bookRequest) {

            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                onLoadedData((Book) kcaResponse.getGrokResource());                
            }
            
            @Override
            public boolean handleException(Exception ex) {
                // A 404 means no book matches the ASIN, so a not-found notice with the empty-book
                // image is shown and true is returned to skip the default handling. Any other
                // error, or a non-KcaVolleyException, goes to the superclass handler.
                if (ex instanceof KcaVolleyException && ((KcaVolleyException) ex).getHttpStatusCode() == 404) {
                    String msg = getString(R.string.book_not_found);
                    loadingViewStateManager.setOnPageNotice(R.drawable.empty_book, null, msg, null);
                    loadingViewStateManager.onPageNotice();
                    return true;
                } else {
                    return super.handleException(ex);
                }
            }            
        };
        pageKcaService.execute(bookInfoTask);
    }

    @Override
    protected void doDisplayData(Book book) {
      
        // Add the Book to the cache
        GrokCacheManager.addResource(book.getURI(), book);
        
        // Forward to a new BookFragment
        Bundle args = new Bundle(getArguments());
        // Copying the incoming arguments keeps "book:amzn" and any other extras, and adds "book"
        // with the resolved URI that BookFragment is given.
        args.putString("book", book.getURI());
        ((PopAndPushListener) getActivity()).popAndPush(BookFragment.class, args);
    }
    
    @Override
    public String getAnalyticsPageName() {
        return "ConvertAsinToBookId";
    }

    @Override
    public boolean isGoodreadsUserRequired() {
        return false;
    }

    @Override
    public String getTopic() {
        return "book";
    }
}
