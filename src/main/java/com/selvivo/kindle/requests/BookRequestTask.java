/*
 * Runs one batch of book requests together with the library-book requests that belong to each
 * book. It then regroups the responses by book and hands them to onBooksLoaded. The map given to
 * the constructor is kept and walked again in onResponse to pair each response with its request.
 * Its keys and lists therefore must not change between construction and response.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A task that loads a batch of books together with their library books.
 */
public abstract class BookRequestTask extends KcaBatchTask {
    /**
     * Kept after construction because organizeResponses walks it again to match responses to
     * requests.
     */
    private Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests;
    
    /**
     * Constructs a new BookRequestTask instance.
     * @param bookToLibraryRequests A map of BookRequests to the LibraryBookRequests that belong to them.
     */
    public BookRequestTask(Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests) {
        super(createBookAndLibraryRequestList(bookToLibraryRequests));
        this.bookToLibraryRequests = bookToLibraryRequests;
    }
    
    /**
     * A helpful static method that extracts all the requests in the provided map and 
     * returns them in a single list, book requests first.
     */
    protected static Collection<GrokServiceRequest> createBookAndLibraryRequestList(
            Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests) {
        // The capacity covers only the book requests; the list grows as library requests are
        // added.
        int n = bookToLibraryRequests.size();
        Collection<GrokServiceRequest> allRequests = 
            new ArrayList<GrokServiceRequest>(n);
        // All book requests come first, then each book's library requests in the map's key order.
        // A null list adds nothing.
        allRequests.addAll(bookToLibraryRequests.keySet());
        for (GetBookRequest bookReq : bookToLibraryRequests.keySet()) {
            List<GetLibraryBookRequest> libraryBookReqs = bookToLibraryRequests.get(bookReq);
            if (libraryBookReqs != null) {
                allRequests.addAll(libraryBookReqs);
            }
        }
        return allRequests;
    }
    
    /**
     * A helpful static method that takes a response map and a bookToLibraryBook map and
     * returns a bookToLibraryBook map with the responses set.
     */
    protected static Map<Book, List<LibraryBook>> organizeResponses(
            Map<GrokServiceRequest, KcaResponse> responses,
            Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests) {
        
        // Every request in the map is expected to have an entry in responses.
        Collection<GetBookRequest> bookRequests = bookToLibraryRequests.keySet();
        // LinkedHashMap keeps the books in the input map's key order.
        Map<Book, List<LibraryBook>> books = 
            new LinkedHashMap<Book, List<LibraryBook>>(bookRequests.size());
        
        for (GetBookRequest bookReq : bookRequests) {
            Book book = (Book)responses.get(bookReq).getGrokResource();
            if (book == null) {
                // Books that did not load are skipped.
                continue;
            }
            // A book whose request list is null or empty maps to an empty list.
            List<LibraryBook> libraryBooks = new ArrayList<LibraryBook>();
            List<GetLibraryBookRequest> libraryBookReqs = bookToLibraryRequests.get(bookReq);
            if (libraryBookReqs != null) {
                for (GetLibraryBookRequest libraryBookReq : libraryBookReqs) {
                    // Library resources are added without a null check, so the list may hold
                    // nulls. It has one entry per request, in request order.
                    libraryBooks.add((LibraryBook)responses.get(libraryBookReq).getGrokResource());
                }
            }
            books.put(book, libraryBooks);
        }
        return books;
    }
    
    @Override
    public final void onResponse(Map<GrokServiceRequest, KcaResponse> responses,
                                 boolean allSucceeded) {
        // allSucceeded is not used; books that failed to load are dropped by organizeResponses
        // instead.
        onBooksLoaded(organizeResponses(responses, bookToLibraryRequests));
    }
    
    /**
     * The callback that is called when the set of books has been loaded.
     */
    public abstract void onBooksLoaded(Map<Book, List<LibraryBook>> books);
}
