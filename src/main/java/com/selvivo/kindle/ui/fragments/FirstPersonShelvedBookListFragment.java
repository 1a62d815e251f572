/*
 * Lists the signed-in user's shelved books, 10 per page, filtered to the selected shelf when one
 * is set. Each returned Book is paired with its first LibraryBook entry in a BookStateContainer
 * and passed with the next page token to onLoadedData. The list header and the empty state both
 * offer a button that switches MainActivity to the Amazon add-books tab. Changing shelf also moves
 * MainActivity's navigation to that shelf's menu item. Timing metrics mark view creation, resume,
 * the network call and the first page's results.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FetchLibraryRequestTask;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.CheckablePopupItem;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Display logged in user list of Shelved Book
 */
public class FirstPersonShelvedBookListFragment extends AbstractShelvedBookListFragment {
    
    public FirstPersonShelvedBookListFragment() {
    }
    
    public static FirstPersonShelvedBookListFragment newInstance() {
        return new FirstPersonShelvedBookListFragment();
    }
    
    /**
     * Shared by the header link and the empty-list button; it navigates only when the host
     * activity is a MainActivity.
     */
    private View.OnClickListener addAmazonPurchasedBooksClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAmazonBookList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = super.onCreateView(inflater, container, savedInstanceState);
    	TrapzMetrics.getInstance().getFirstPersonShelvedBooksTpz().emitOnCreateView();
    	return v;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		TrapzMetrics.getInstance().getFirstPersonShelvedBooksTpz().emitOnResume();
		// Walks every item loaded so far, across pages, and shows one toast per book whose
		// isFresh() returns false.
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			for (int i = 0; i < getAdapter().getCount(); ++i) {
				BookStateContainer bookStateContainer = getAdapter().getItem(i);
				if (!bookStateContainer.getBook().isFresh()) {
					Toast.show(getActivity(), String.format("Book needs refresh: %s", bookStateContainer.getBook().getTitle()));
				}
			}
		}
	}
	
	@Override
	protected void loadPage(LoadingKcaService kcaService, final String startAfter) {
        // The request takes the plain id parsed out of the profileUri field rather than the URI
        // itself.
        String profileId = GrokResourceUtils.parseIdFromURI(profileUri);
        GetLibraryRequest libraryRequest = new GetLibraryRequest(profileId);
        libraryRequest.setLimit(LIBRARY_PAGE_SIZE);
        // startAfter is null for the first page and the previous page's token afterwards.
        libraryRequest.setStartAfter(startAfter);
        
        // With no current shelf, setShelves is never called; otherwise the request is limited to
        // that single shelf.
        if (currentShelf != null) {
            List<String> shelves = new ArrayList<String>();
            shelves.add(currentShelf);
            libraryRequest.setShelves(shelves);
        }
        
        TrapzMetrics.getInstance().getFirstPersonShelvedBooksTpz().emitNetworkStart();
        kcaService.execute(new FetchLibraryRequestTask(libraryRequest, kcaService, profileId, null) {
            @Override
            public void onLibraryLoaded(Map<Book, List<LibraryBook>> books, Library library) {
            	TrapzMetrics.getInstance().getFirstPersonShelvedBooksTpz().emitNetworkEnd();
                // Sized to the number of distinct books, since exactly one container is added per
                // map key.
                List<BookStateContainer> bookContainers = new ArrayList<BookStateContainer>(books.size());
                
                // Items follow the map's key iteration order, not any order the service returned.
                for (Book book : books.keySet()) {
                    // Only the first LibraryBook per Book is kept; an empty list for a key would
                    // make get(0) throw IndexOutOfBoundsException.
                    LibraryBook viewerLibraryBook = books.get(book).get(0);
                    BookStateContainer newBook = new BookStateContainer(
                            book,
                            viewerLibraryBook,
                            null,
                            null);

                    bookContainers.add(newBook);
                }
                onLoadedData(new Paginated<BookStateContainer>(bookContainers, library.getNextPageToken()));
                // The results-loaded mark is emitted only for the first page (startAfter == null),
                // so loading more pages does not repeat it.
                if (startAfter == null) {
                	TrapzMetrics.getInstance().getFirstPersonShelvedBooksTpz().emitOnResultsLoaded();
                }
            }
        });
    }
	   
    @Override
    protected void onEmptyList() {
    	// If inflateHeaderView returns a view, it is installed as the page header before the empty
    	// state is configured.
    	View hv = inflateHeaderView();
    	if (hv != null) {
    		setPageHeader(hv);
    	}
        setEmptyIconResourceId(R.drawable.empty_book);
        SimpleShelfTypePopupItem currentShelfItem = getCurrentShelfItem();
    	// The empty message depends on the selected shelf item, so each shelf can show its own
    	// text.
    	setEmptyMessageResourceId(currentShelfItem.getEmptyMessageResId());
        setEmptyButtonResource(R.string.amazon_add_books, addAmazonPurchasedBooksClick, false);
        super.onEmptyList();
    }
	
	
	@Override
	protected void onShelfChanged(CheckablePopupItem item, int position) {
	   // The base class handles the shelf switch first; the cast requires every shelf item to be a
	   // SimpleShelfTypePopupItem.
	   super.onShelfChanged(item, position);
	   if (getActivity() instanceof MainActivity) {
		   int navId = ((SimpleShelfTypePopupItem) item).getNavigationMenuItemId();
		   ((MainActivity)getActivity()).navigateToItemById(navId);
	   }
	}
    
    @Override
    public BookshelfAdapter.BookListType getBookListItemType() {
        return BookshelfAdapter.BookListType.BookListTypeMyShelves;
    }
    
    @Override
    protected void onCreateListViewHeader(View header) {
        super.onCreateListViewHeader(header);
        // The header layout must contain amazon_add_books; if it is missing, findViewById returns
        // null and the next line throws.
        View amazonAddBookView = header.findViewById(R.id.amazon_add_books);
        amazonAddBookView.setOnClickListener(addAmazonPurchasedBooksClick);
        // Marks the view as a link for accessibility, reusing its existing content description.
        AccessibilityUtils.setContentDescriptionAsLink(amazonAddBookView, amazonAddBookView.getContentDescription());
    }
    
    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_book_list_first_person;
    }

    @Override
    public String getAnalyticsPageName() {
        return "FirstPersonShelvedBookList";
    }

    private void showAmazonBookList() {
    	if (getActivity() instanceof MainActivity) {
    		((MainActivity)getActivity()).navigateToItemById(R.id.tab_shelf_amazon_add);
    	}
    }
}
