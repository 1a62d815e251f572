/*
 * Chains a book search into a batch that loads each result's book and the viewer's library record
 * for it. The outer SingleTask sends the search. Its onSuccess turns the matches into book
 * requests paired with library-book requests and keeps each match's ref-token. It returns a chain
 * result that holds the nested BookRequestTask as the next step. That batch's onResponse puts the
 * books, library records and ref-tokens back together in search order, in a
 * FullBookSearchTaskResult with the search's total result count.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BookSearch;
import com.amazon.kindle.grok.BookSearchMatch;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Task that performs a book search and then loads the book and library data of each result.
 *
 */
public abstract class FullBookSearchTask
    extends SingleTask<Object, FullBookSearchTask.FullBookSearchTaskResult> {

    /**
     * Parsed once from the viewer URI and used for every library-book request.
     */
    private final String viewerProfileId;

    public FullBookSearchTask(String viewerProfileUri,
            String searchQuery, int searchTakeSize, int pageIndex) {
        // The search language is the display name of the device's default locale at construction
        // time, not a language code.
        super(new GetBookSearchRequest(searchQuery, searchTakeSize, pageIndex, Locale.getDefault().getDisplayLanguage(), false));

        viewerProfileId = GrokResourceUtils.parseIdFromURI(viewerProfileUri);
    }

    public FullBookSearchTask(String viewerProfileUri, String searchQuery, int searchTakeSize,
            int pageIndex, String sectionName) {
        this(viewerProfileUri, searchQuery, searchTakeSize, pageIndex);
        getRequest().setSectionName(sectionName);
    }
    
    @Override
    public BaseTask.TaskChainResult<Object, FullBookSearchTask.FullBookSearchTaskResult> onSuccess(KcaResponse kcaResponse) {
        // Insertion order here sets the order of requests in the batch and of books in the final
        // result, which matches the order of the search results.
        Map<GetBookRequest, GetLibraryBookRequest> getBookRequests = new LinkedHashMap<GetBookRequest, GetLibraryBookRequest>();
        Map<GetBookRequest, String> bookRequestsToRefTokens = new HashMap<GetBookRequest, String>();
        long numTotalResults = 0;

        List<BookSearchMatch> results = null;
        try {
            BookSearch bookSearch = KcaRequestUtils.getGrokResourceFromResponse(kcaResponse);
            numTotalResults = bookSearch.getNumTotalResults();
            results = bookSearch.parseResults();
        } catch (GrokResourceException e) {
            // Any failure to read the search becomes an unchecked exception with a fixed message;
            // the GrokResourceException is not attached as its cause.
            throw new RuntimeException("Error getting Answers from response");
        }

        for (BookSearchMatch bookSearchMatch : results) {
            GetBookRequest bookReq =
                (GetBookRequest) GrokResourceUtils.getRequest(bookSearchMatch.getURI(), null);
            GetLibraryBookRequest libraryBookReq = new GetLibraryBookRequest(viewerProfileId, bookReq.getBookId());

            getBookRequests.put(bookReq, libraryBookReq);

            // save the ref-token associated with this book
            bookRequestsToRefTokens.put(bookReq, bookSearchMatch.getRefToken());
        }
        // The chain result carries the next task instead of a final value; the search total is
        // passed to that task so the last step can report it.
        return new BaseTask.TaskChainResult<Object, FullBookSearchTaskResult>(new BookRequestTask(getBookRequests, bookRequestsToRefTokens,
                numTotalResults));
    }
    
    /**
     * Inside FullBookSearchTask this nested class shadows the package's BookRequestTask. Here each
     * book pairs with a single library-book request, and the result keeps the ref-tokens.
     */
    private static class BookRequestTask extends BatchTask<Object, FullBookSearchTaskResult> {
        private Map<GetBookRequest, GetLibraryBookRequest> bookToLibraryRequests;
        private Map<GetBookRequest, String> bookRequestsToRefTokens;
        private long numTotalResults;

        public BookRequestTask(Map<GetBookRequest, GetLibraryBookRequest> bookToLibraryRequests,
                Map<GetBookRequest, String> bookRequestsToRefTokens, long numTotalResults) {
            super(createBookAndLibraryRequestList(bookToLibraryRequests));
            this.bookToLibraryRequests = bookToLibraryRequests;
            this.bookRequestsToRefTokens = bookRequestsToRefTokens;
            this.numTotalResults = numTotalResults;
        }

        /**
         * Flattens the map into book and library-book requests in map order and leaves out a
         * library request whose value is null; ten matches give twenty requests.
         */
        private static Collection<GrokServiceRequest> createBookAndLibraryRequestList(
            Map<GetBookRequest, GetLibraryBookRequest> bookToLibraryRequests) {
            final int n = bookToLibraryRequests.size();
            final Collection<GrokServiceRequest> allRequests = new ArrayList<GrokServiceRequest>(n * 2);

            for (Map.Entry<GetBookRequest, GetLibraryBookRequest> entry : bookToLibraryRequests.entrySet()) {
                allRequests.add(entry.getKey());

                if (entry.getValue() != null) {
                    allRequests.add(entry.getValue());
                }
            }

            return allRequests;
        }
        
        @Override
        public final BaseTask.TaskChainResult<Object, FullBookSearchTaskResult> onResponse(Map<GrokServiceRequest, KcaResponse> responses,
                boolean allSucceeded) {

            final Collection<GetBookRequest> bookRequests = bookToLibraryRequests.keySet();
            final List<FullSearchBookResult> books = new ArrayList<FullSearchBookResult>(bookRequests.size());

            for (GetBookRequest bookReq : bookRequests) {
                // A book whose resource came back null is dropped, so books.size() can be less
                // than the number of matches. A null library record still produces an entry.
                Book book = (Book) responses.get(bookReq).getGrokResource();

                if (book != null) {
                    GetLibraryBookRequest libraryBookReq = bookToLibraryRequests.get(bookReq);
                    String refToken = bookRequestsToRefTokens.get(bookReq);
                    LibraryBook libraryBook = (LibraryBook) responses.get(libraryBookReq).getGrokResource();
                    books.add(new FullSearchBookResult(book, libraryBook, refToken));
                }
            }

            FullBookSearchTaskResult result = new FullBookSearchTaskResult(books, numTotalResults);
            // Both constructor arguments are the same result object.
            return new BaseTask.TaskChainResult<Object, FullBookSearchTaskResult>(result, result);
        }
    }

    public static class FullBookSearchTaskResult {
        /**
         * The total reported by the search response; it can differ from books.size() because of
         * paging and dropped books.
         */
        public final long numTotalResults;
        public final List<FullSearchBookResult> books;

        private FullBookSearchTaskResult(List<FullSearchBookResult> books,
                long numTotalResults) {
            this.books = books;
            this.numTotalResults = numTotalResults;
        }

    }

    public static class FullSearchBookResult {
        public Book book;
        public LibraryBook libraryBook;
        /**
         * The search match's ref-token, carried with the book so it stays tied to this result.
         */
        public String refToken;

        private FullSearchBookResult(Book book, 
                LibraryBook libraryBook, String refToken) {
            this.book = book;
            this.libraryBook = libraryBook;
            this.refToken = refToken;
        }
    }


}
