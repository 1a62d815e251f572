/*
 * Base for rate-and-shelve pages built as a vertical list of horizontal book rows. getAdapter
 * builds the list adapter together with one SectionLoadingTaskService, and initRow gives each row
 * a horizontal adapter and three sets of book URIs: shown, rated and shelved. A first sighting of
 * a book drops its unshown copies from the other rows. A positive rating inserts a related-books
 * row under the rated row. The rated and shelved sets are reloaded from preferences in onStart and
 * saved in onStop. While the fragment is started, a broadcast receiver copies shelf and rating
 * updates made elsewhere into the matching booklets.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Trace;
import android.widget.ArrayAdapter;

import com.amazon.kindle.grok.Booklets.Booklet;
import com.amazon.kindle.grok.GrokResource;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.AdapterAwareLoadingViewStateManager;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter;
import com.selvivo.kindle.adapters.RnRVerticalAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.RelatedBooksRowStateContainer;
import com.selvivo.kindle.ui.statecontainers.RnRRowStateContainer;
import com.selvivo.kindle.ui.widgets.BookPopoverDialog;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class RnRBaseFragment extends RnRFlowBaseFragment<RnRRowStateContainer>
        implements RnRVerticalAdapter.OnBookletInteractionListener {

    /**
     * Holds URIs of booklets already displayed; onBookletShown skips any URI already here.
     */
    protected Set shownBookUris = new HashSet();
    /**
     * URIs of books with a non-zero rating; reloaded in onStart and persisted in onStop.
     */
    protected Set ratedBookUris = new HashSet();
    /**
     * URIs of books on a non-zero shelf id; reloaded and persisted in the same way as
     * ratedBookUris.
     */
    protected Set shelvedBookUris = new HashSet();
    /**
     * The booklet last clicked on this page; the broadcast receiver runs the rating and shelf
     * callbacks only for this booklet.
     */
    private RnRHorizontalAdapter.RnRBookletStateContainer bookletStateContainer;
    /** Loads the rows' pages; made with the list adapter, which hands it to every row. */
    protected SectionLoadingTaskService sectionLoadingTaskService;

    /**
     * Package-private so RnRBaseFragment_MembersInjector can assign it; it is read when row
     * adapters and related-books rows are built, so injection in onCreate must come before any row
     * is created.
     */
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Created in onStart and unregistered in onStop, so updates arrive only while the fragment is
     * started.
     */
    private BroadcastReceiver updateWtrShelfReceiver;

    protected RnRBaseFragment(int contentLayoutId, int listViewId) {
        super(contentLayoutId, listViewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    /**
     * Resets allPagesData and creates the loading service together with the adapter, so
     * sectionLoadingTaskService is set only once the list adapter has been built.
     */
    @Override protected ArrayAdapter getAdapter() {
        allPagesData = new ArrayList<>();
        sectionLoadingTaskService = new SectionLoadingTaskService(getBaseKcaService(), getActivity(), getAnalyticsPageName());
        RnRVerticalAdapter adapter = new RnRVerticalAdapter(getActivity(), sectionLoadingTaskService, getPageName(), allPagesData);
        adapter.setBookletInteractionListener(this);
        return adapter;
    }

    /**
     * Gives a new row its horizontal adapter, the shared bookkeeping sets and a first-page manager
     * tied to the list adapter, then starts loading its first page.
     */
    protected void initRow(RnRRowStateContainer row, String analyticsComponentName, int firstPageLimit) {
        row.setAdapter(new RnRHorizontalAdapter(getActivity(), currentProfileProvider,
                row.getHorizontalItemLayoutId(), actionService, imageDownloader, analyticsComponentName));
        row.setBookkeepingSets(shownBookUris, shelvedBookUris, ratedBookUris);
        // The first-page state manager is tied to the list backing adapter rather than to the
        // row's own horizontal adapter.
        AdapterAwareLoadingViewStateManager firstPageLvsm =
                new AdapterAwareLoadingViewStateManager(getActivity(), getListBackingAdapter());
        row.setFirstPageLVSM(firstPageLvsm);
        row.loadPage(sectionLoadingTaskService, null, firstPageLimit, firstPageLvsm);
    }

    @Override
    public void onRatingChanged(RnRRowStateContainer row,
                                RnRHorizontalAdapter.RnRBookletStateContainer container,
                                int oldRating,
                                int newRating) {
        // A rating of 0 means unrated, so the URI leaves the set; any other value adds it, and a
        // repeat add leaves the set unchanged.
        if (newRating == 0) {
            ratedBookUris.remove(container.getBooklet().getURI());
        } else {
            ratedBookUris.add(container.getBooklet().getURI());
        }

        // Example: with a threshold of 4, a change from 3 to 5 tries to add a related row, while a
        // change from 5 to 3 only updates the set.
        if (newRating >= getPositiveRatingThresholdForRow(row)) {
            handlePositiveRating(row, container.getBooklet());
        }
    }

    /**
     * We've given the passed in book a positive rating. Let's see if we display a related book
     * row. If we don't, then let's go ahead and create and insert such a row.
     * @param book the book that's been rated positively.
     */
    private void handlePositiveRating(RnRRowStateContainer row, Booklet book) {
        RelatedBooksRowStateContainer stateContainer = findCurrentRelatedRow(row, book);
        // A book that already has its related row below this row gets no second one.
        if (stateContainer != null) {
            return;
        }

        RnRRowStateContainer newRelatedBookRow = new RelatedBooksRowStateContainer(getResources(), currentProfileProvider, book, getHorizontalItemLayoutId());
        initRow(newRelatedBookRow, "related_books", 5);
        // The position is looked up after initRow, so the new row lands directly beneath the rated
        // row and pushes later rows down.
        int rowIndex = getListBackingAdapter().getPosition(row);
        getListBackingAdapter().insert(newRelatedBookRow, rowIndex + 1);
    }

    /**
     * Find the current related row that displays the relateds for the passed in book's URI.
     * @param book the book the related row recs for.
     * @return the related row if it exists, null otherwise.
     */
    private RelatedBooksRowStateContainer findCurrentRelatedRow(RnRRowStateContainer row, Booklet book) {
        int rowPosition = getListBackingAdapter().getPosition(row);
        int currentSearchPos = rowPosition + 1;
        // Only the run of related-books rows directly below the row is searched. Example: for rows
        // A, R(x), R(y), B, R(z), looking for z from A checks R(x) and R(y), stops at B and
        // returns null.
        while(currentSearchPos < getListBackingAdapter().getCount()) {
            RnRRowStateContainer current = (RnRRowStateContainer) getListBackingAdapter().getItem(currentSearchPos);
            if (!(current instanceof RelatedBooksRowStateContainer)) {
                break;
            }

            RelatedBooksRowStateContainer relatedRow = (RelatedBooksRowStateContainer) current;
            if (relatedRow.getBooklet().getURI().equals(book.getURI())) {
                return relatedRow;
            }

            currentSearchPos++;
        }
        return null;
    }

    @Override
    public void onBookletClicked(RnRRowStateContainer row, RnRHorizontalAdapter.RnRBookletStateContainer bookletStateContainer) {
        this.bookletStateContainer = bookletStateContainer;
        onBookletClicked(bookletStateContainer.getBooklet(), null);
    }

    protected void onBookletClicked(GrokResource book, Bundle extraLogParams) {
        // In the new-user flow a booklet opens a popover dialog; any other host that listens for
        // resource clicks receives the click, and otherwise nothing happens.
        if (book instanceof Booklet && getActivity() instanceof NewUserActivity) {
            BookPopoverDialog.newInstance(book.getURI())
                    .show(getFragmentManager().beginTransaction(), "BookPopoverDialog");
        } else if (getActivity() instanceof ResourceOnClickListener) {
            ((ResourceOnClickListener) getActivity()).onResourceClicked(book);
        }
    }

    @Override
    public void onBookletShown(RnRHorizontalAdapter.RnRBookletStateContainer container) {
        String uri = container.getBooklet().getURI();
        // Each URI is handled once, and repeated show events for a seen book return before the
        // rows are touched.
        if (shownBookUris.contains(uri)) {
            return;
        }

        shownBookUris.add(uri);
        ArrayAdapter adapter = getListBackingAdapter();
        // Remove the now shown book from every row that hasn't shown it yet
        for (int i = 0; i < adapter.getCount(); i++) {
            RnRRowStateContainer row = (RnRRowStateContainer) adapter.getItem(i);
            // The shown container stays; every other copy is dropped, so one book appears in
            // only one row.
            row.removeUnshownBooklet(container);
        }

        // Opens and at once closes a trace section, marking in a system trace the moment a book is
        // first shown.
        Trace.beginSection("Caliper endRecsPage");
        Trace.endSection();
    }

    @Override
    public void onShelfChanged(RnRRowStateContainer row, RnRHorizontalAdapter.RnRBookletStateContainer container,
                               int newShelfId) {
        String uri = container.getBooklet().getURI();
        // Shelf id 0 counts as not shelved.
        if (newShelfId == 0) {
            shelvedBookUris.remove(uri);
        } else {
            shelvedBookUris.add(uri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first makes each set match the stored value exactly, dropping anything added
        // since the last save.
        ratedBookUris.clear();
        ratedBookUris.addAll(preferenceManager.getStringSet("total_books_rated"));
        shelvedBookUris.clear();
        shelvedBookUris.addAll(preferenceManager.getStringSet("total_books_shelved"));
        updateWtrShelfReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String bookUri = intent.getStringExtra("book_uri");
                if (getListBackingAdapter() == null)
                    return;
                // Every booklet in every row is checked, so a book that appears in several rows is
                // updated in each of them.
                for (int i = 0; i < getListBackingAdapter().getCount(); i++) {
                    RnRRowStateContainer holder = (RnRRowStateContainer) getListBackingAdapter().getItem(i);
                    for (int j = 0; j < holder.getAdapter().getCount(); j++) {
                        RnRHorizontalAdapter.RnRBookletStateContainer container = holder.getAdapter().getItem(j);
                        if (container.getBooklet().getURI().equals(bookUri)) {
                            int oldRating = container.getUserRating();
                            int oldShelfNameId = container.getShelfNameId();

                            // The rating is taken from the broadcast only when the book is on a
                            // shelf. Example: a shelf name that maps to 0, sent with
                            // currUserRating 4, gives a rating of 0.
                            int shelfNameId = ShelfUtils.getShelfNameId(intent.getStringExtra("shelfName"));
                            int rating = 0;
                            if (shelfNameId != 0) {
                                rating = intent.getIntExtra("currUserRating", 0);
                            }
                            // Only values that differ are applied to the booklet.
                            if (oldRating != rating) {
                                container.changeRating(rating);
                            }
                            if (oldShelfNameId != shelfNameId) {
                                container.changeShelf(shelfNameId);
                            }
                            // Only the booklet last clicked here updates the rated and shelved
                            // sets; other matching booklets change only their displayed state.
                            if (container == bookletStateContainer) {
                                RnRBaseFragment.this.onRatingChanged(holder, container, oldRating, rating);
                                RnRBaseFragment.this.onShelfChanged(holder, container, shelfNameId);
                            }
                        }
                    }
                }
            }
        };
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.update_wtr_shelf", updateWtrShelfReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof NewUserActivity) {
            ((NewUserActivity) getActivity()).setNuxStep("NUX_STEP_RNR");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the sets loaded in onStart, so changes made while the fragment was started are
        // there at the next onStart.
        preferenceManager.setStringSet("total_books_rated", ratedBookUris);
        preferenceManager.setStringSet("total_books_shelved", shelvedBookUris);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateWtrShelfReceiver);
    }

    /**
     * @return the arguments for the next fragment, built from this fragment's arguments (preferred genres, etc.)
     */
    protected Bundle prepareArgs() {
        Bundle fragmentArgs;
        if (getArguments() != null) {
            fragmentArgs = getArguments();
        } else {
            fragmentArgs = new Bundle();
        }

        Bundle args = new Bundle();
        // Only the quality meter flag and the preferred genres carry over; the flag defaults to
        // false, and the genres are copied only when present.
        args.putBoolean("show_quality_meter", fragmentArgs.getBoolean("show_quality_meter", false));
        if (fragmentArgs.containsKey("preferred_genres")) {
            args.putStringArrayList("preferred_genres",
                    fragmentArgs.getStringArrayList("preferred_genres"));
        }
        // Tells the next page that it was reached from a ratings page.
        if (this instanceof RatingsFragment) {
            args.putBoolean("came_from_ratings", true);
        }
        return args;
    }

    /**
     * Name passed to the vertical list adapter in getAdapter.
     */
    abstract String getPageName();

    /** Item layout of the related-books rows this page inserts. */
    int getHorizontalItemLayoutId() { return R.layout.horizontal_list_item_ratings; }

    /**
     * A new rating at or above this value counts as positive and may add a related-books row under
     * the given row.
     */
    protected abstract int getPositiveRatingThresholdForRow(RnRRowStateContainer row);
}
