/*
 * Shows a profile's bookshelves as one section of a section list. startDataLoad runs one batch of
 * five requests: the currently-reading, to-read and read shelves (four books each), the profile
 * and its statistics. It then chains a second batch that fetches the shelved books and groups them
 * by shelf name into bookshelves. The profile, stats and bookshelves fields are written by these
 * callbacks and later read by getView. getView builds the heading with the public book count and
 * an optional import button, then shows either an empty-shelves message or a horizontal shoveler
 * with the shelves in a fixed order and a see-more tile.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.requests.FetchLibraryRequestTask;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.fragments.ImportBookListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.RatingUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProfileBooksSection extends SingleViewSection
{
    /**
     * Set by the injector call in onCreate. Used for first-person checks, the viewer URI on the
     * profile request, and the Amazon-connected test, so it must be injected before startDataLoad
     * or getView run.
     */
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Filled from the first batch's profile response and read by getView and updateBookCount for
     * the display name and author URI.
     */
    private Profile profile;
    /**
     * Filled from the statistics response and may be null; getBookCount treats null as zero books.
     */
    private ProfileStats stats;
    /**
     * Maps a shelf name such as "read" to that shelf's books with the owner's rating. It stays
     * null when all three shelf responses are null, and getView treats that the same as an empty
     * map.
     */
    private Map<String, List<BookAndRating>> bookshelves;

    /**
     * The two values are stored under "profile_uri" and "ref_token", and the rest of the class
     * reads them back by these same keys.
     */
    public static ProfileBooksSection newInstance(String profileURI, String referralToken)
    {
        ProfileBooksSection instance = new ProfileBooksSection();

        Bundle args = new Bundle();
        args.putString("profile_uri", profileURI);
        args.putString("ref_token", referralToken);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection fills currentProfileProvider before any later lifecycle method reads it.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // Fails at creation, not at click time, because later click handlers cast getActivity() to
        // both listener types.
        if (!(getActivity() instanceof BooksPageListener)) {
            throw new IllegalStateException("Activity must implement BooksPageListener");
        }
        if (!(getActivity() instanceof NavigationListener)) {
            throw new IllegalStateException("Activity must implement NavigationListener");
        }
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService service)
    {
        // Three requests for the Currently Reading/To Read/Read shelves, plus another
        // request to show our profile, plus another request for profile stats.
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(5);

        // The full URI goes to the profile request, while the parsed id goes to the shelf and
        // statistics requests.
        final String profileURI = getArguments().getString("profile_uri");
        final String profileId = GrokResourceUtils.parseIdFromURI(profileURI);
        final String requesterName = getClass().getSimpleName();
        final GetLibraryRequest readingLibraryRequest = new GetLibraryRequest(profileId);
        // Each shelf asks for at most four books, which is enough for one short shoveler row.
        readingLibraryRequest.setLimit(4);
        List<String> shelves = new ArrayList<String>();
        shelves.add("currently-reading");
        readingLibraryRequest.setShelves(shelves);
        // Every request is tagged with the class's simple name as its section name, including the
        // chained bookshelf requests below.
        readingLibraryRequest.setSectionName(requesterName);
                
        requests.add(readingLibraryRequest);

        final GetLibraryRequest wtrLibraryRequest = new GetLibraryRequest(profileId);
        wtrLibraryRequest.setLimit(4);
        shelves = new ArrayList<String>();
        shelves.add("to-read");
        wtrLibraryRequest.setShelves(shelves);
        wtrLibraryRequest.setSectionName(requesterName);
        
        requests.add(wtrLibraryRequest);

        final GetLibraryRequest readLibraryRequest = new GetLibraryRequest(profileId);
        readLibraryRequest.setLimit(4);
        shelves = new ArrayList<String>();
        shelves.add("read");
        readLibraryRequest.setShelves(shelves);
        readLibraryRequest.setSectionName(requesterName);
                
        requests.add(readLibraryRequest);

        // The cast relies on getRequest building a GetProfileRequest for a profile URI.
        final GetProfileRequest profileReq = (GetProfileRequest)GrokResourceUtils.getRequest(profileURI, null);
        // Passes the current user's URI so the profile is fetched as seen by that viewer.
        profileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
        profileReq.setSectionName(requesterName);
        requests.add(profileReq);

        final GetProfileStatisticsRequest statsReq = new GetProfileStatisticsRequest("goodreads", profileId);
        statsReq.setSectionName(getClass().getSimpleName());
        requests.add(statsReq);
        // The response map is keyed by the request objects themselves, which is why each request
        // is kept in a final local for lookup inside the callback.
        BatchTask batchTask = new BatchTask(requests){
            @Override
            public BaseTask.TaskChainResult onResponse(Map responses, boolean isCacheResult) 
            {
                // profile and stats are stored on the section before the shelf check, so getView
                // can still read them when every shelf comes back null.
                profile = (Profile) ((KcaResponse) responses.get(profileReq)).getGrokResource();
                stats = (ProfileStats) ((KcaResponse) responses.get(statsReq)).getGrokResource();

                Library currentlyReadingShelf =
                        (Library)((KcaResponse) responses.get(readingLibraryRequest)).getGrokResource();
                Library toReadShelf = (Library)((KcaResponse) responses.get(wtrLibraryRequest)).getGrokResource();
                Library readShelf = (Library)((KcaResponse) responses.get(readLibraryRequest)).getGrokResource();

                // If all shelves came back null, immediately finish the request.
                if (currentlyReadingShelf == null && toReadShelf == null && readShelf == null) {
                    onSectionDataLoaded(true);
                    return null;
                }

                // Construct requests which pull the books on the user's shelves so we can render them.
                List<Library> shelves = new ArrayList<Library>();
                shelves.add(currentlyReadingShelf);
                shelves.add(toReadShelf);
                shelves.add(readShelf);
                // first holds the book requests to run, and second holds the lookup that
                // organizeResponses uses to match their responses back to shelves.
                final Pair bookshelfRequestInfo =
                        FetchLibraryRequestTask.createBookshelfRequests(shelves, profileId, null);
                for (GrokServiceRequest request : (Collection<GrokServiceRequest>) bookshelfRequestInfo.first) {
                    request.setSectionName(requesterName);
                }

                // Returning a TaskChainResult that wraps a new BatchTask runs the book requests as
                // a follow-up step of the same task chain.
                return new BaseTask.TaskChainResult(new BatchTask((Collection) bookshelfRequestInfo.first){

                    @SuppressWarnings("unchecked")
                    @Override
                    public BaseTask.TaskChainResult onResponse(Map responses, boolean isCacheResult)
                    {
                        // Re-associate groups of books with the bookshelves they belong to.
                        Map<Book, List<LibraryBook>> libraryBooks =
                                FetchLibraryRequestTask.organizeResponses(responses, (Map) bookshelfRequestInfo.second);

                        // Convert the response book objects into the presentation model - a map of shelf 
                        // names to lists of books which will be rendered horizontally.
                        bookshelves = createBookshelfInfo(libraryBooks);
                        // bookshelves is assigned before this call so the view built after loading
                        // sees the grouped books.
                        onSectionDataLoaded(true);
                        return null;
                    }

                });

            }

        };

        service.execute(batchTask);

    }

    /**
     * Groups the books by the shelf of the first LibraryBook listed for each book, and that entry
     * also supplies the rating. Each value list must be non-empty because get(0) is read. Example:
     * A→[read, 5★], B→[to-read, 0], C→[read, 3★] gives {"read": [A/5, C/3], "to-read": [B/0]},
     * with books in libraryBooks' iteration order. The TreeMap sorts keys alphabetically, but
     * display order is set separately in populateBookShovelerView.
     */
    private Map<String, List<BookAndRating>> createBookshelfInfo(Map<Book, List<LibraryBook>> libraryBooks)
    {
        Map<String, List<BookAndRating>> bookshelves = new TreeMap<String, List<BookAndRating>>();
        for (Map.Entry<Book, List<LibraryBook>> entry : libraryBooks.entrySet())
        {
            List<BookAndRating> shelfBooks = null;
            List<LibraryBook> hintBooks = entry.getValue();
            LibraryBook hintBook = hintBooks.get(0);

            String shelfName = hintBook.getShelfName();
            shelfBooks = bookshelves.get(shelfName);
            if (shelfBooks == null)
            {
                shelfBooks = new ArrayList<BookAndRating>();
                bookshelves.put(shelfName, shelfBooks);
            }
            shelfBooks.add(new BookAndRating(entry.getKey(), hintBook.getStarRating()));
        }
        return bookshelves;
    }

    /**
     * Returns 0 when statistics are missing, which also turns off the heading's click handler.
     */
    private int getBookCount()
    {
        return (stats == null ? 0 : stats.getPublicBookCount());
    }

    @Override
    protected View getView(View convertView, ViewGroup parent)
    {
        // A recycled view is returned unchanged, so the heading, button and shelves are built only
        // once per view.
        if (convertView != null) {
            return convertView;
        }

        
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.profile_books, parent, false);

        // Set up the books heading
        TextView heading = UiUtils.findViewById(view, R.id.profile_books_heading);
        final String profileURI = getArguments().getString("profile_uri");
        final boolean isFirstPerson = currentProfileProvider.isFirstPersonProfile(profileURI);
        // The heading opens the full books page only when the profile has public books. With zero
        // books the listener is set to null, which removes any click handling. The list type is
        // "my shelves" for the current user's own profile and third-person otherwise.
        heading.setOnClickListener((getBookCount() > 0 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookshelfAdapter.BookListType booksType = isFirstPerson ? 
                        BookshelfAdapter.BookListType.BookListTypeMyShelves : BookshelfAdapter.BookListType.BookListTypeThirdPerson;
                ProfileBooksSection.this.getBooksPageListener().onGotoBooksPage(profileURI, booksType);
                }
        } : null));
        updateBookCount(getBookCount(), heading);
        
        // Find the Amazon import button
        final Button heading_amazon = (Button) UiUtils.findViewById(view, R.id.profile_books_heading_amazon);
        // The import button is shown only on the user's own profile with an Amazon connection, and
        // is removed from layout in every other case.
        if (isFirstPerson && currentProfileProvider.isAmazonConnected()) {
            // Set the click handler to navigate to the import books screen
            heading_amazon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NavigationListener)getActivity()).navigateTo(ImportBookListFragment.newInstance());
                }
            });
            
            // For accessibility, ensure that we have both a label and a description for the activity link
            AccessibilityUtils.setContentDescriptionAsLink(heading_amazon, heading_amazon.getContentDescription());
        } else {
            // Hide the button unless this is the current user's profile with Amazon connected.
            heading_amazon.setVisibility(View.GONE);
        }

        // Populate book shoveler
        final View books_container = UiUtils.findViewById(view, R.id.profile_container_books);
        // An empty map and a null map, the latter left by the all-shelves-null path, both lead to
        // the empty message.
        boolean hasBooks = (bookshelves != null && bookshelves.size() != 0);
        if (!hasBooks) {
            View booksEmptyStub = books_container.findViewById(R.id.empty_stub);
            // ViewStub.inflate replaces the stub with its layout and returns the inflated view. A
            // stub can be inflated only once, and that holds here because this code runs only on a
            // freshly inflated layout.
            booksEmptyStub = ((ViewStub)booksEmptyStub).inflate();
            // The display name is only needed for the third-person message, where it is formatted
            // into the string.
            String displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
            String emptyMessage = isFirstPerson ? 
                    getString(R.string.book_list_current_user_empty_all_shelves) :
                    getString(R.string.empty_bookshelf_message, displayName);
            TextView emptyText = (TextView)booksEmptyStub.findViewById(R.id.empty_adapter_message);
            emptyText.setText(emptyMessage);
            // Puts the empty-shelves icon above the message text.
            emptyText.setCompoundDrawablesWithIntrinsicBounds(null, 
                    getResources().getDrawable(R.drawable.ic_empty_shelves), null, null);
        }
        else {
            ViewGroup bookShoveler = UiUtils.findViewById(books_container, R.id.profile_book_shoveler);
            populateBookShovelerView(bookShoveler, bookshelves);
        }

        return view;
    }
    
    /**
     * Adds one row per known shelf that has books, in a fixed order, then always adds a see-more
     * tile. Book clicks go through a wrapper that attaches the referral token and forwards to the
     * activity's two-argument onResourceClicked. The wrapper's own two-argument form throws, so
     * only the one-argument form may be called on it.
     */
    private void populateBookShovelerView(ViewGroup parent, Map<String, List<BookAndRating>> bookshelves) 
    {
        final ResourceOnClickListener onClickListener = new ResourceOnClickListener() {
            // The activity is cast once, when the listener is built, and so must implement
            // ResourceOnClickListener.
            private ResourceOnClickListener delegate = (ResourceOnClickListener)getActivity();
            
            @Override
            public void onResourceClicked(GrokResource resource) {
                // The referral token is passed on as "book_purchase_referrer", so the book page
                // knows where the visit came from.
                String referrerToken = getArguments().getString("ref_token");
                Bundle args = BundleUtils.singletonBundle("book_purchase_referrer", referrerToken);
                delegate.onResourceClicked(resource, args);
            }
            
            @Override
            public void onResourceClicked(GrokResource resource, Bundle args) {
                throw new UnsupportedOperationException();
            }
        };

        // We want to show the currently reading, to read, and read shelves in order
        String[] shelfNames = new String[] {"currently-reading", "to-read", "read"};
        // Looks shelves up by fixed name, so shelves missing from the map are skipped. Any other
        // shelf names in the map are never displayed.
        for (String shelfName : shelfNames) {
            List<BookAndRating> shelf = bookshelves.get(shelfName);
            if (shelf != null) {
                View shelfView = createBookShovelerBookshelfView(parent, shelfName, shelf, onClickListener);
                parent.addView(shelfView);
            }
        }
        
        // Add the "see more" button to the end of the shoveler
        View seeMoreView = createBookShovelerSeeMoreShelfView(parent, new View.OnClickListener() {
            // The activity is cast when the listener is created; onCreate has already checked that
            // it implements BooksPageListener.
            BooksPageListener delegate = (BooksPageListener) getActivity();
            @Override
            public void onClick(View button) {
                String profileURI = getArguments().getString("profile_uri");
                boolean isFirstPerson = currentProfileProvider.isFirstPersonProfile(profileURI);
                BookshelfAdapter.BookListType type = isFirstPerson
                        ? BookshelfAdapter.BookListType.BookListTypeMyShelves : BookshelfAdapter.BookListType.BookListTypeThirdPerson;
                delegate.onGotoBooksPage(profileURI, type);
            }
        });
        parent.addView(seeMoreView);
    }
    
    /**
     * Inflates one titled shelf row and appends one book item per entry, in list order.
     */
    private View createBookShovelerBookshelfView(ViewGroup parent, String shelfName, List<BookAndRating> shelf, 
            final ResourceOnClickListener bookOnClickListener) 
    {
        // Inflate shelf view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View shelfView = inflater.inflate(R.layout.profile_book_shoveler_shelf, parent, false);
        
        // Set shelf title text
        String shelfDisplayName = getString(ShelfUtils.getShelfNameId(shelfName));
        UiUtils.setText(shelfView, R.id.bookshelf_title, shelfDisplayName);
        
        // Populate individual books
        ViewGroup bookListView = UiUtils.findViewById(shelfView, R.id.bookshelf_book_list);
        for (BookAndRating bookAndRating : shelf) {
            View bookView = createRatedBookItemView(bookListView, bookAndRating.book, bookAndRating.starRating, 
                    shelfDisplayName, bookOnClickListener);
            bookListView.addView(bookView);
        }

        return shelfView;
    }

    private View createBookShovelerSeeMoreShelfView(final ViewGroup parent, final View.OnClickListener onClickListener) {
        // Inflate shelf structural view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Reuses the shelf row layout without setting a title, so the see-more tile lines up with
        // the book rows.
        View shelfView = inflater.inflate(R.layout.profile_book_shoveler_shelf, parent, false);

        // Inflate "See More" button
        final ViewGroup bookListView = UiUtils.findViewById(shelfView, R.id.bookshelf_book_list);
        // attachToRoot true adds the see-more item straight into the book list container.
        inflater.inflate(R.layout.profile_book_shoveler_see_more_item, bookListView, true);

        // The see-more item is taken as the list's first child, just added by the inflate above.
        final View seeMoreButton = bookListView.getChildAt(0);
        // For accessibility, ensure that we have both a label and a description for the "see more" button
        AccessibilityUtils.setContentDescriptionAsLink(seeMoreButton, seeMoreButton.getContentDescription());

        seeMoreButton.setOnClickListener(onClickListener);

        return shelfView;
    }

    /**
     * Builds one book tile: the cover with the book set and its image loaded, a click that reports
     * the book to the shared listener, the rating bar when rated, and a spoken description.
     */
    private View createRatedBookItemView(ViewGroup parent, final Book book, int starRating, String shelfName, 
            final ResourceOnClickListener bookOnClickListener) 
    {
        // Inflate book view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View bookView = inflater.inflate(R.layout.profile_book_shoveler_book, parent, false);
        
        // Set up book cover
        BookProgressView bookImage = UiUtils.findViewById(bookView, R.id.book_shoveler_image);
        bookImage.setBook(book);
        // The thumbnail URL is loaded with the large image config through the section's image
        // downloader.
        bookImage.loadImage(parent.getContext(), book.getThumbnailURL(), 
                getImageDownloader(), ImageConfigFactory.LARGE.imageConfig);
        
        // Set click handler
        bookImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bookOnClickListener.onResourceClicked(book);
            }
        });
        
        // Build accessibility description
        String titleByAuthors = BookUtils.getTitleByAuthors(book);
        String contentDescription;
        // A rating above zero is the only case that makes the rating bar visible and uses a
        // star-based description. Zero means unrated, and the no-rating template is used instead.
        if (starRating > 0) {
            // Update star rating view
            RatingBar ratingBar = UiUtils.makeVisible(bookView, R.id.book_shoveler_rating_first_person);
            ratingBar.setRating(starRating);

            String contentDescriptionTemplate;
            String profileURI = getArguments().getString("profile_uri");
            // The template wording changes when the viewer is looking at their own profile.
            if (currentProfileProvider.isFirstPersonProfile(profileURI)) {
                contentDescriptionTemplate = getString(
                        R.string.shoveler_item_template_all_info_first_person_accessibility,
                        shelfName, titleByAuthors);
            } else {
                contentDescriptionTemplate = getString(
                        R.string.shoveler_item_template_all_info_accessibility,
                        shelfName, titleByAuthors);
            }

            // RatingUtils combines the template with the star count; for example, a 4-star book on
            // "Read" gets a description that includes both the shelf, title and four stars.
            contentDescription = RatingUtils.getStarredAccessibilityString(getActivity(), contentDescriptionTemplate,
                    starRating);
        } else {
            // The shelf name and title-by-authors fill the no-rating template.
            contentDescription = getString(R.string.shoveler_item_template_no_rating_accessibility,
                    shelfName, titleByAuthors);
        }

        // For accessibility, ensure that we have both a label and a description for the book cover
        AccessibilityUtils.setContentDescriptionAsLink(bookView, contentDescription);

        return bookView;
    }

    /**
     * Update the count of books displayed in the header. Profiles belonging to an author
     * get a header that includes the author's name; other profiles get a pluralized count.
     * 
     * @param count the book count to display
     */
    private void updateBookCount(int count, TextView profileBooksHeading)
    {
        // Skips the update when there is no heading view or the fragment is no longer attached to
        // an activity.
        if(profileBooksHeading == null || getActivity() == null)
        {
            return;
        }
        
        final String headingText;
        // A profile with an author URI gets the author template with count and name. Other
        // profiles use the plural resource, where count is passed both to choose the quantity form
        // and as the format argument, so 1 picks the singular wording and 12 the plural wording
        // with 12.
        if (!TextUtils.isEmpty(profile.getAuthorUri()))
        {
            String displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
            headingText = getString(R.string.profile_books_header_author, count, displayName);
        }
        else
        {
            headingText = ResUtils.getQuantityString(R.plurals.profile_books_header_with_count, count, count);
        }
        profileBooksHeading.setText(headingText);

        // For accessibility, ensure that we have both a label and a description for the activity link
        AccessibilityUtils.setContentDescriptionAsLink(profileBooksHeading, headingText);
    }
    
    private BooksPageListener getBooksPageListener() {
        // The cast is safe because onCreate has already checked that the activity implements
        // BooksPageListener.
        return (BooksPageListener) getActivity();
    }
    
    /**
     * Pairs a book with the owner's star rating taken from its first LibraryBook, where 0 means
     * unrated.
     */
    private static class BookAndRating {
        Book book;
        int starRating;
        BookAndRating(Book book, int starRating) {
            this.book = book;
            this.starRating = starRating;
        }
    }

}
