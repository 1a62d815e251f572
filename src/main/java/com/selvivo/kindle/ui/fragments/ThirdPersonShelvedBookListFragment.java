/*
 * Lists the books in another user's library, ten per page, optionally limited to the shelf in
 * currentShelf. The first page also fetches that user's profile so the page title and the empty
 * message can include the display name. Each book's library entries are wrapped in a
 * BookStateContainer and passed as a Paginated page. Shelf changes are forwarded to the hosting
 * activity when it implements BooksPageListener.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FetchLibraryRequestTask;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.CheckablePopupItem;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows all <code>Book</code> objects in a <code>Profile</code> object's <code>Library</code>
 */
public class ThirdPersonShelvedBookListFragment extends AbstractShelvedBookListFragment {

    private BooksPageListener booksPageListener;
    private String profileDisplayName;

    public static ThirdPersonShelvedBookListFragment newInstance() {
        return new ThirdPersonShelvedBookListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BooksPageListener) {
            booksPageListener = (BooksPageListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        booksPageListener = null;
    }

    @Override
    protected void onEmptyList() {
        super.onEmptyList();
        updateEmptyMessage();
    }

    private void updateEmptyMessage() {
        // profileDisplayName is set by the profile request, so it is null if the list turns out
        // empty before that response arrives; the message is then set when the response arrives.
        // The empty view exists only once the list has turned out empty.
        if (profileDisplayName == null || loadingViewStateManager.getEmptyView() == null) {
            return;
        }
        String emptyMessageString = getString(R.string.empty_bookshelf_message, profileDisplayName);
        loadingViewStateManager.setEmptyElements(
                loadingViewStateManager.getEmptyView(),
                R.id.empty_state_icon,
                R.id.empty_state_text,
                R.drawable.empty_book,
                emptyMessageString);
    }

    @Override
    protected void loadPage(LoadingKcaService kcaService, String startAfter) {
        // Only the first page, which has no startAfter, fetches the display name; later pages
        // reuse it.
        if (startAfter == null) {
            fetchProfileUserName(kcaService);
        }

        String showingProfileId = GrokResourceUtils.parseIdFromURI(profileUri);
        GetLibraryRequest libraryRequest = new GetLibraryRequest(showingProfileId);
        libraryRequest.setStartAfter(startAfter);
        libraryRequest.setLimit(LIBRARY_PAGE_SIZE);
        // A null currentShelf means all shelves are requested.
        if(currentShelf != null) {
            List<String> shelves = new ArrayList<String>();
            shelves.add(currentShelf);
            libraryRequest.setShelves(shelves);
        }
        String currentProfileId = currentProfileProvider.getGoodreadsUserId();
        // The shown profile's id is passed only when there is no shelf filter, and the callback
        // reads index 1 only in that same case, so the two conditions must stay in step.
        kcaService.execute(new FetchLibraryRequestTask(libraryRequest, kcaService, currentProfileId, currentShelf == null ? showingProfileId : null) {

            @Override
            public void onLibraryLoaded(Map<Book, List<LibraryBook>> books, Library library) {
                List<BookStateContainer> newBooks = new ArrayList<BookStateContainer>(books.size());
                for (Book book : books.keySet()) {
                    List<LibraryBook> libraryBooks = books.get(book);
                    // Index 0 is used as the viewing user's entry for the book.
                    LibraryBook viewingProfileLibraryBook = libraryBooks.get(0);
                    LibraryBook showingProfileLibraryBook = currentShelf == null ? libraryBooks.get(1) : null;
                    BookStateContainer stateContainer = new BookStateContainer(book, viewingProfileLibraryBook, showingProfileLibraryBook, null);
                    newBooks.add(stateContainer);
                }
                // The library's next-page token becomes the startAfter of the following loadPage
                // call.
                onLoadedData(new Paginated<BookStateContainer>(newBooks, library.getNextPageToken()));
            }
        });
    }

    private void fetchProfileUserName(LoadingKcaService kcaService) {
        // The cast relies on the profile URI mapping to a GetProfileRequest.
        GetProfileRequest profileRequest = (GetProfileRequest)GrokResourceUtils.getRequest(profileUri, null);
        profileRequest.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        kcaService.execute(new KcaSingleTask(profileRequest) {
            @Override
            public void onSuccess(KcaResponse kcaResponse) {
                Profile profile = (Profile) kcaResponse.getGrokResource();
                // The display name is stripped before it is used in the title and the empty
                // message.
                profileDisplayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
                setPageTitle(getString(R.string.book_list_third_person_title, profileDisplayName));
                updateEmptyMessage();
            }
        });
    }

    @Override
    protected void onShelfChanged(CheckablePopupItem menuItem, int index){
        super.onShelfChanged(menuItem, index);
        if(booksPageListener != null) {
            // The cast assumes every shelf menu item is a SimpleShelfTypePopupItem whose key is a
            // String.
            SimpleShelfTypePopupItem checkablePopupItem = (SimpleShelfTypePopupItem) menuItem;
            // Passes the same profile and the chosen shelf key so the activity can open the books
            // page for that shelf.
            booksPageListener.onGotoBooksPage(profileUri, false, checkablePopupItem.getShelfKey());
        }
    }

    @Override
    public BookshelfAdapter.BookListType getBookListItemType() {
        return BookshelfAdapter.BookListType.BookListTypeThirdPerson;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_book_list_third_person;
    }

    @Override
    public String getAnalyticsPageName() {
        return "ThirdPersonShelvedBookList";
    }
}
