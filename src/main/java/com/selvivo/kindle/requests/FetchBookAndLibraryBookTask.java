package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BookSeries;
import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.SeriesPlacements;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetWorkSeriesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.utils.SeriesUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Given a list of book requests and the corresponding list of library book
 * requests, fetch all the books along with the library book for each of them.
 * Also, if  the includeSeriesInfo flag is to true, we use the books retrieved into
 * persisting information about what series they are part of, when in the series they
 * appear, etc.
 */
public class FetchBookAndLibraryBookTask extends BatchTask<Object, Paginated> {
    private final Map bookToLibraryRequests;
    private final String nextPageToken;
    // the name of the page making this request. used with analytics
    private final String analyticsPageName;
    private final boolean includeSeriesInfo;
    
	/**
	 * bookToLibraryRequests maps each GetBookRequest to a single GetLibraryBookRequest or to null,
	 * not to a list.
	 */
	public FetchBookAndLibraryBookTask(final Map bookToLibraryRequests, final String nextPageToken, final String analyticsPageName, boolean includeSeriesInfo) {        
		super(createBookAndLibraryRequestList(bookToLibraryRequests));

		this.bookToLibraryRequests = bookToLibraryRequests;
        this.nextPageToken = nextPageToken;
        this.analyticsPageName = analyticsPageName;
        this.includeSeriesInfo = includeSeriesInfo;
    }

    /**
     * Get the books and pull out the associated library book from the response.
     * Create a BookStateContainer with it. Finally, if we are supposed to get 
     * series information for these books, we create a collection of series 
     * information tasks for them and invoke them. Otherwise, we return the 
     * book containers.
     *
     * @param responses                   Responses from Goodreads
     * @return a task chain result with the paginated BookStateContainers or the series info task
     */
    @SuppressWarnings("unchecked")
    @Override
    public final BaseTask.TaskChainResult onResponse(final Map responses, boolean isAllBooksInLibray) {
        final Collection bookRequests = bookToLibraryRequests.keySet();
        final List containers = new ArrayList(bookRequests.size());
        // This stays null unless includeSeriesInfo is true, and it is only read under that same
        // flag.
        Map seriesRequestsToBook = null;

        // will be created only if this task is to fetch series info of
        // the books
        if (includeSeriesInfo) {
            seriesRequestsToBook = new HashMap();
        }

        for (final Iterator b = bookRequests.iterator(); b.hasNext(); ) {
            final GetBookRequest bookRequest = (GetBookRequest) b.next();

            final Book book = (Book)((KcaResponse)responses.get(bookRequest)).getGrokResource();

            // Books that failed to load are left out, so the page can hold fewer containers than
            // were requested.
            if (book == null) {
                continue;
            }

            // If a book has no library request, responses.get(null) must still return a response;
            // otherwise the getGrokResource call throws.
            final GetLibraryBookRequest libRequest =
                    (GetLibraryBookRequest) bookToLibraryRequests.get(bookRequest);

            final LibraryBook libBook =
                    (LibraryBook) ((KcaResponse) responses.get(libRequest)).getGrokResource();
            Map seriesIdMap = null;
            
            if (includeSeriesInfo) {
            	seriesIdMap = new HashMap();
            }

            // The series map is shared with the container, and SeriesInfoRequestTask fills it in
            // later.
            final BookStateContainer container =
                    new BookStateContainer(book, libBook, null, analyticsPageName, seriesIdMap);
            
            containers.add(container);
            
            if (includeSeriesInfo) {
            	// One work-series request and one request for each of the book's series, all
            	// pointing at this container. Equal requests coming from different books share
            	// one entry, which lists every container to be filled.
            	addSeriesRequest(seriesRequestsToBook, new GetWorkSeriesRequest(book.getWorkId()), container);
            	
            	final String[] bookSeriesUris = book.getSeries();
            	// getSeries must not return null here, or the length read throws.
            	for (int i = 0; i < bookSeriesUris.length; i++) {
            		addSeriesRequest(seriesRequestsToBook, new GetBookSeriesRequest(bookSeriesUris[i]), container);
            	}
            }
        }

        // The Paginated result is built before the series requests are sent; the series data
        // reaches it later by filling the shared maps.
        final Paginated pgBookContainers = new Paginated(containers, nextPageToken);
        if (includeSeriesInfo) {
            // When series info is wanted, the Paginated result is returned only after the series
            // batch finishes.
            return new BaseTask.TaskChainResult(new SeriesInfoRequestTask(pgBookContainers, seriesRequestsToBook));        
        } else {
            return new BaseTask.TaskChainResult(null, pgBookContainers);
        }
    }// end of onResponse

    private static void addSeriesRequest(final Map seriesRequestsToBook, final Object request,
                                         final BookStateContainer container) {
        List bookContainers = (List) seriesRequestsToBook.get(request);
        if (bookContainers == null) {
            bookContainers = new ArrayList();
            seriesRequestsToBook.put(request, bookContainers);
        }
        if (!bookContainers.contains(container)) {
            bookContainers.add(container);
        }
    }
    
    /**
     * Inner class for requesting and populating series information.
     * When this is called, all series requests within the seriesRequestsToBook Map will
     * make individual return calls to update the info stored in seriesIdModelMap
     * of each BookStateContainer.
     */
    private static class SeriesInfoRequestTask extends BatchTask {
    	private Paginated books;
    	private Map seriesRequestsToBook;
    	
    	SeriesInfoRequestTask(Paginated books, Map seriesRequestsToBook) {
    		// The request set is the key set of the map, so every response key can be mapped back
    		// to its container.
    		super(seriesRequestsToBook.keySet());
    		
    		this.books = books;
    		this.seriesRequestsToBook = seriesRequestsToBook;
    	}
    	
    	@Override
    	public final BaseTask.TaskChainResult onResponse(final Map responses, boolean isAllBooksInLibray) {
    		// Responses are visited in whatever order the map gives, so the order in which series
    		// entries are filled is not fixed.
    		for (final Iterator iter = responses.entrySet().iterator(); iter.hasNext();) {
    			final Map.Entry entry = (Map.Entry)iter.next();
    			
        		final List bookContainers = (List)seriesRequestsToBook.get(entry.getKey());
    			KcaResponse kcaResponse = (KcaResponse)entry.getValue();
    			
    			// depending on whether this response is for a BookSeries or BookSeriesPlacements
    			// request, we have to perform different population procedures
    			if (entry.getKey() instanceof GetBookSeriesRequest) {
    				BookSeries bookSeries = (BookSeries)kcaResponse.getGrokResource();
    				GetBookSeriesRequest bookSeriesRequest = (GetBookSeriesRequest)entry.getKey();
    				
    				// The request URI is passed in so the title info is stored under the series it
    				// was asked for.
    				for (int c = 0; c < bookContainers.size(); c++) {
    					SeriesUtils.populateSeriesTitleInfo(bookSeries, bookSeriesRequest.getUri(),
    							((BookStateContainer)bookContainers.get(c)).getSeriesIdModelMap());
    				}
    			} else if (entry.getKey() instanceof GetWorkSeriesRequest) {
    				SeriesPlacements placement = (SeriesPlacements)kcaResponse.getGrokResource();
    				
    				for (int c = 0; c < bookContainers.size(); c++) {
    					SeriesUtils.populateSeriesPlacementInfo(placement,
    							((BookStateContainer)bookContainers.get(c)).getSeriesIdModelMap());
    				}
    			}
    		}
    		
    		return new BaseTask.TaskChainResult(null, books);
    	}
    }
    
    /**
     * Given the BookUris object, give its Uri list to
     * createBookToLibraryBookMap and return the value.
     *
     * @return Mapping from GetBookRequest to GetLibraryBookRequest
     */
    public static Map createBooktoLibraryBookMap(final BookUris bookUris,
                                                 final String user,
                                                 final String sectionName) {
        // Copies the URIs into an array, keeping their order, so the String[] overload can be
        // reused.
        final String[] UrisList = new String[bookUris.getSize()];
        for (int i = 0; i < UrisList.length; ++i) {
            UrisList[i] = bookUris.getURIAt(i);
        }
        return createBookToLibraryBookMap(UrisList, user, sectionName);
    }

    /**
     * Create mapping from GetBookRequest to GetLibraryBookRequest
     *
     * @return Mapping from GetBookRequest to GetLibraryBookRequest
     */
    public static Map createBookToLibraryBookMap(final String[] bookUris,
                                                    final String user,
                                                    final String sectionName) {
        // A LinkedHashMap keeps request order the same as URI order; a repeated URI keeps a single
        // entry only if the requests are equal.
        final Map bookToLibBookRequestMap = new LinkedHashMap(bookUris.length);

        for (int i = 0; i < bookUris.length; ++i) {
            final String bookId = GrokResourceUtils.parseIdFromURI(bookUris[i]);
            final GrokServiceRequest bookRequest = new GetBookRequest(bookId);
            bookRequest.setSectionName(sectionName);
            final GrokServiceRequest libraryRequest = new GetLibraryBookRequest(user, bookId);
            libraryRequest.setSectionName(sectionName);
            bookToLibBookRequestMap.put(bookRequest, libraryRequest);
        }
        return bookToLibBookRequestMap;
    }

    /**
     * Given a list of book request and the corresponding list of library book
     * requests, return a list of mixed GrokServiceRequests of GetBookRequest
     * objects and GetLibraryBookRequest ones.
     *
     * @param bookToLibraryRequests a map from GetBookRequest objects to
     *                              GetLibraryBookRequest objects
     * @return mixed list of  GetBookRequest objects and GetLibraryBookRequest objects
     */
    private static Collection createBookAndLibraryRequestList(final Map bookToLibraryRequests) {
        // Each book request is directly followed by its library request, which is skipped when
        // null. For example, 3 books give 6 requests.
        final Collection requests = new ArrayList(bookToLibraryRequests.size() * 2);
        for (final Iterator iter = bookToLibraryRequests.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) iter.next();
            requests.add((GrokServiceRequest) entry.getKey());
            if (entry.getValue() != null) {
                requests.add((GrokServiceRequest) entry.getValue());
            }
        }
        return requests;
    }
}
