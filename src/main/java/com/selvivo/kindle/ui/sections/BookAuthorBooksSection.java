/*
 * Shows a carousel of other books by one author. newInstance stores the author URI, a reference
 * token and the current book URI in the arguments. fetchBookUrisAsync turns the author URI into an
 * id, requests one page of that author's books and hands at most ten URIs to the receiver, with no
 * next-page token. Tapping the title asks the hosting activity to open the author's full book
 * list.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorsBooksRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts books by the author of the current entity.
 */

public class BookAuthorBooksSection extends BookCarouselSection {

    
    /**
     * The argument keys written here are the ones read back in fetchBookUrisAsync and in the title
     * click listener.
     */
    public static BookAuthorBooksSection newInstance(String authorUri, String viewContext, String entityUri) {
        Bundle args = new Bundle();
        args.putString("author_uri", authorUri);
        args.putString("ref_token", viewContext);
        args.putString("book_uri", entityUri);
        BookAuthorBooksSection section = new BookAuthorBooksSection();
        section.setArguments(args);
        return section;
    }

    @Override
    protected void fetchBookUrisAsync(String startAfter, int limit, Section.SectionTaskService taskService, final BookUrisReceiver receiver) {
        String sectionName = getClass().getSimpleName();
        String authorUri = getArguments().getString("author_uri");
        // The request is built from the id parsed out of the author URI, not from the full URI.
        String guidAuthor = GrokResourceUtils.parseIdFromURI(authorUri);
        final GetAuthorsBooksRequest autRequest = new GetAuthorsBooksRequest(guidAuthor);
        autRequest.setStartAfter(startAfter);
        autRequest.setLimit(10);
        autRequest.setSectionName(sectionName);
        autRequest.setSectionName(this.getClass().getSimpleName());

        // Start up the request
        taskService.execute(new SingleTask(autRequest){

            @Override
            public boolean handleException(Exception e) {
                // Request failures are passed to the receiver rather than handled here.
                receiver.bookUrisException(e);
                return true;
            }

            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse kcaResponse) {
                BookUris buris = (BookUris) kcaResponse.getGrokResource();
                List<String> bookUris = new ArrayList<String>();
                // Caps the list at ten. A response with 25 URIs yields the first 10, and one with
                // 3 yields all 3.
                int maxItems = Math.min(buris.getSize(), 10);
                for (int i=0; i<maxItems; i++) {
                    bookUris.add(buris.getURIAt(i));
                }
                // A null next token is passed, so the receiver gets a single page.
                receiver.paginatedBookUris(new Paginated<String>(bookUris, null));
                return null;
            }});
    }

   
    @Override
    protected int getLayoutId() {
        return R.layout.bookpage_author_books;
    }

    @Override
    protected String getTitle(int position) {
        return getString(R.string.book_page_also_by_this_author);
    }

    @Override
    protected View.OnClickListener getTitleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author URI is read from the arguments at click time.
                String authorUri = getArguments().getString("author_uri");
                // The cast requires the hosting activity to implement BooksPageListener; otherwise
                // the click throws ClassCastException.
                BooksPageListener parent = (BooksPageListener) getActivity();
                parent.onGotoBooksPage(authorUri, BookshelfAdapter.BookListType.AUTHOR_BOOKS);
            }
        };
    }
}
