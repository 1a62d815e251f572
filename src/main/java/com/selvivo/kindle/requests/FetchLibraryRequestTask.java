/*
 * Turns a library listing into book requests, each paired with library-book requests for one or
 * two profiles. As a task, onSuccess reads the Library from the response and builds that request
 * map. It runs the map through a BookRequestTask on the shared service, and passes the loaded
 * books to onLibraryLoaded with the original library. The static createBookshelfRequests methods
 * build the same map plus a flat request collection for callers that run the requests themselves.
 * organizeResponses then maps those responses back to books through BookRequestTask.
 */
package com.selvivo.kindle.requests;

import android.util.Pair;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FetchLibraryRequestTask extends KcaSingleTask {
    private final String viewerProfileId;
    private final String showingProfileId;
    /**
     * Held only so onSuccess can execute the follow-up book task.
     */
    private LoadingKcaService kcaService;
    
    public FetchLibraryRequestTask(GetLibraryRequest shelfBooksReq, LoadingKcaService kcaService, String viewerProfileId, String showingProfileId) {
        super(shelfBooksReq);
        this.kcaService = kcaService;
        this.viewerProfileId = viewerProfileId;
        this.showingProfileId = showingProfileId;
    }

    /**
     * Receives each Book with its library-book records; library is the same object read in
     * onSuccess, which is not null-checked there.
     */
    public abstract void onLibraryLoaded(Map<Book, List<LibraryBook>> books, Library library);

    @Override
    public void onSuccess(KcaResponse kcaResponse) {
        final Library library = (Library) kcaResponse.getGrokResource();

        Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequest = getBookToLibraryRequest(library, viewerProfileId, showingProfileId);

        BookRequestTask requestTask = new BookRequestTask(bookToLibraryRequest) {
            @Override
            public void onBooksLoaded (Map<Book, List<LibraryBook>> books) {
                // The library is captured as final so the anonymous task can pass it on after its
                // batch completes.
                FetchLibraryRequestTask.this.onLibraryLoaded(books, library);
            }
        };

        kcaService.execute(requestTask);
    }

    /**
     * Builds one entry per book in library order. The key is the book request parsed from the
     * library URI. The value lists the viewer's library-book request first and, when
     * showingProfileId is set, the shown profile's request second. For a three-book library of
     * another profile, the map holds three keys with two requests each; with showingProfileId
     * null, it holds three keys with one request each.
     */
    private static Map<GetBookRequest, List<GetLibraryBookRequest>> getBookToLibraryRequest(Library library, String viewerProfileId, String showingProfileId) {

        final Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequest;

        if (library == null) {
            // A null library gives an immutable empty map, so callers must only read the result.
            bookToLibraryRequest = Collections.emptyMap();
        } else {
            int librarySize = library.getSize();
            int listCapacity = showingProfileId == null ? 1 : 2;
            // LinkedHashMap keeps the library's book order for whoever iterates the map later.
            bookToLibraryRequest = new LinkedHashMap<GetBookRequest, List<GetLibraryBookRequest>>(librarySize);

            for (int index = 0; index < librarySize; index++) {
                GetBookRequest bookReq = (GetBookRequest) GrokResourceUtils.getRequest(library.getURIAt(index), null);

                List<GetLibraryBookRequest> libraryBookReqs = new ArrayList<GetLibraryBookRequest>(listCapacity);
                libraryBookReqs.add(new GetLibraryBookRequest(viewerProfileId, bookReq.getBookId()));

                if (showingProfileId != null) {
                    libraryBookReqs.add(new GetLibraryBookRequest(showingProfileId, bookReq.getBookId()));
                }

                bookToLibraryRequest.put(bookReq, libraryBookReqs);
            }
        }

        return bookToLibraryRequest;
    }

    public static Pair<Collection<GrokServiceRequest>, Map<GetBookRequest, List<GetLibraryBookRequest>>> createBookshelfRequests(Library library, String viewerProfileId, String showingProfileId) {
        Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequest = getBookToLibraryRequest(library, viewerProfileId, showingProfileId);

        Collection<GrokServiceRequest> allRequests = BookRequestTask.createBookAndLibraryRequestList(bookToLibraryRequest);

        return new Pair<Collection<GrokServiceRequest>, Map<GetBookRequest, List<GetLibraryBookRequest>>>(allRequests, bookToLibraryRequest);
    }

    public static Pair<Collection<GrokServiceRequest>, Map<GetBookRequest, List<GetLibraryBookRequest>>> createBookshelfRequests(List<Library> libraries, String viewerProfileId, String showingProfileId) {
        // A HashMap does not keep library order here. When two libraries produce equal book
        // requests, the later library's entry replaces the earlier one.
        Map<GetBookRequest, List<GetLibraryBookRequest>> allBookToLibraryRequests = new HashMap<GetBookRequest, List<GetLibraryBookRequest>>();

        for (Library library : libraries) {
            Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequest = getBookToLibraryRequest(library, viewerProfileId, showingProfileId);
            allBookToLibraryRequests.putAll(bookToLibraryRequest);
        }

        Collection<GrokServiceRequest> allRequests = BookRequestTask.createBookAndLibraryRequestList(allBookToLibraryRequests);

        return new Pair<Collection<GrokServiceRequest>, Map<GetBookRequest, List<GetLibraryBookRequest>>>(allRequests, allBookToLibraryRequests);
    }

    public static Map<Book, List<LibraryBook>> organizeResponses(Map<GrokServiceRequest, KcaResponse> responses, Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests) {
        return BookRequestTask.organizeResponses(responses, bookToLibraryRequests);
    }

    /**
     * As createBookshelfRequests, for a list of book URIs (kept in order); every request carries
     * sectionName.
     */
    public static Pair<Collection<GrokServiceRequest>, Map<GetBookRequest, List<GetLibraryBookRequest>>> getBookAndLibraryBooksRequests(
            List<String> bookUris, String viewerProfileId, String showingProfileId, String sectionName) {
        Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequest = new LinkedHashMap<>(bookUris.size());
        for (String bookUri : bookUris) {
            GetBookRequest bookReq = (GetBookRequest) GrokResourceUtils.getRequest(bookUri, null);
            bookReq.setSectionName(sectionName);
            List<GetLibraryBookRequest> libraryBookReqs = new ArrayList<>(2);
            libraryBookReqs.add(new GetLibraryBookRequest(viewerProfileId, bookReq.getBookId()));
            if (showingProfileId != null) {
                libraryBookReqs.add(new GetLibraryBookRequest(showingProfileId, bookReq.getBookId()));
            }
            for (GetLibraryBookRequest libraryBookReq : libraryBookReqs) {
                libraryBookReq.setSectionName(sectionName);
            }
            bookToLibraryRequest.put(bookReq, libraryBookReqs);
        }
        return new Pair<>(BookRequestTask.createBookAndLibraryRequestList(bookToLibraryRequest), bookToLibraryRequest);
    }

    /**
     * One container a loaded book, in request order, with the viewer's and the shown profile's
     * library books; readCounts runs in the same order as the requests (one count a book).
     */
    public static List<BookStateContainer> getBookStateContainers(Map<GrokServiceRequest, KcaResponse> responses,
            Map<GetBookRequest, List<GetLibraryBookRequest>> bookToLibraryRequests, String refToken,
            LinkedHashMap<String, Integer> readCounts) {
        List<BookStateContainer> containers = new ArrayList<>(bookToLibraryRequests.size());
        Iterator<Integer> counts = readCounts.values().iterator();
        for (Map.Entry<GetBookRequest, List<GetLibraryBookRequest>> entry : bookToLibraryRequests.entrySet()) {
            Integer readCount = counts.hasNext() ? counts.next() : null;
            Book book = (Book) getResource(responses, entry.getKey());
            if (book == null) {
                continue;
            }
            List<GetLibraryBookRequest> libraryBookReqs = entry.getValue();
            BookStateContainer container = new BookStateContainer(book,
                    (LibraryBook) getResource(responses, libraryBookReqs.get(0)),
                    libraryBookReqs.size() > 1 ? (LibraryBook) getResource(responses, libraryBookReqs.get(1)) : null,
                    refToken);
            container.setReadCount(readCount);
            containers.add(container);
        }
        return containers;
    }

    private static Object getResource(Map<GrokServiceRequest, KcaResponse> responses, GrokServiceRequest request) {
        KcaResponse response = responses.get(request);
        return response == null ? null : response.getGrokResource();
    }
}
