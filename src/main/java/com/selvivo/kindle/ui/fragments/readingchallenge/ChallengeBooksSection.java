/*
 * Shows the books a profile has read for one reading challenge as a paged list under a header.
 * newInstance packs the challenge id, profile URI, display name, read count and year flag into the
 * arguments. createListAdapter reads them to stack a header, an optional no-progress message and a
 * book-row adapter into one MergeAdapter. loadPage fetches the challenge books, counts repeat
 * reads per book, then runs a batch of book and library requests and appends the resulting rows.
 * Rows land only once createListAdapter has created booksReadAdapter.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.UserChallenge;
import com.amazon.kindle.restricted.webservices.grok.GetChallengeBooksRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FetchLibraryRequestTask;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ChallengeBooksSection extends AutoPaginatingSection<MergeAdapter> {

    /**
     * Argument keys; the profile URI is instead stored under the literal "profile_uri", and every
     * read of it uses that same literal.
     */
    private static final String KEY_CHALLENGE_ID = "key_challenge_id";
    private static final String KEY_PROFILE_NAME = "key_profile_name";
    private static final String KEY_BOOKS_READ = "key_books_read";
    private static final String KEY_BOOKS_GOAL = "key_books_goal";
    private static final String KEY_IS_LATEST_YEAR = "is_latest_year";

    /**
     * Assigned by the inject call in onCreate and null before it, so createListAdapter and
     * loadPage rely on onCreate having run first.
     */
    @Inject
    ICurrentProfileProvider profileProvider;
    @Inject
    AnalyticsReporter analyticsReporter;

    /**
     * Built once in the constructor and filled by createListAdapter, which adds the header before
     * anything else so it is the top row.
     */
    private MergeAdapter mergeAdapter;
    /**
     * Receives the book rows that each page loaded in loadPage appends.
     */
    private BooksReadAdapter booksReadAdapter;

    public ChallengeBooksSection() {
        this.mergeAdapter = new MergeAdapter(ChallengeBooksSection.class.getSimpleName());
    }

    /**
     * Packs everything createListAdapter and loadPage need into the arguments so the section can
     * be rebuilt from them; the challenge numerator is saved as books read and the denominator as
     * the goal.
     */
    public static ChallengeBooksSection newInstance(String challengeId, Profile
            profile,
                                                    UserChallenge challenge, boolean isLatestYear) {
        Bundle args = new Bundle();
        args.putString(KEY_CHALLENGE_ID, challengeId);
        args.putString("profile_uri", profile.getURI());
        // getSafeDisplay yields the String form of the display name that the third-person
        // no-progress messages substitute in.
        args.putString(KEY_PROFILE_NAME, LString.getSafeDisplay(profile.getDisplayName()));
        args.putInt(KEY_BOOKS_READ, challenge.getNumerator());
        args.putInt(KEY_BOOKS_GOAL, challenge.getDenominator());
        args.putBoolean(KEY_IS_LATEST_YEAR, isLatestYear);
        ChallengeBooksSection section = new ChallengeBooksSection();
        section.setArguments(args);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected MergeAdapter createListAdapter() {
        mergeAdapter.addAdapter(new TextAdapter(R.layout.widget_feed_title_header,
                R.string.books_read_this_year));
        String displayName = getArguments().getString(KEY_PROFILE_NAME);
        int booksRead = getArguments().getInt(KEY_BOOKS_READ);
        // isFirstPerson selects the first-person or third-person string resource in either
        // no-progress adapter.
        boolean isFirstPerson = profileProvider.isFirstPersonProfile(getArguments().getString
                ("profile_uri"));
        // With zero reads in the latest year, only the current-year message is shown and no book
        // adapter is made. A past year with zero reads shows the past-year message and still adds
        // the book adapter. Any nonzero count adds just the book adapter. Example:
        // isLatestYear=false and booksRead=0 gives the header, then the past message, then any
        // book rows the server returns.
        if (getArguments().getBoolean(KEY_IS_LATEST_YEAR)) {
            if (booksRead == 0) {
                mergeAdapter.addAdapter(new CurrentReadingChallengeNoProgressAdapter(displayName,
                        isFirstPerson));
                return mergeAdapter;
            }
        } else if (booksRead == 0) {
            // If booksRead is still 0 and the challenge is of a prior year,
            // Show past challenge no progress.
            mergeAdapter.addAdapter(new PastReadingChallengeNoProgressAdapter(isFirstPerson,
                    displayName));
        }
        // Calls getSectionListFragment without a null check, unlike getAnalyticsPageName, which
        // has a fallback. Its page name fills two argument positions.
        booksReadAdapter = new BooksReadAdapter(getImageDownloader(), getActionService(),
                analyticsReporter, profileProvider, getSectionListFragment().getAnalyticsPageName
                (), getArguments().getString("profile_uri"), getSectionListFragment()
                .getAnalyticsPageName());
        mergeAdapter.addAdapter(booksReadAdapter);
        return mergeAdapter;
    }

    @Override
    protected void loadPage(String startAfter, int startFrom, LoadingTaskService
            loadingTaskService) {
        String sectionName = ChallengeBooksSection.class.getSimpleName();
        String challengeId = getArguments().getString(KEY_CHALLENGE_ID);
        String profileId = GrokResourceUtils.parseIdFromURI(getArguments().getString("profile_uri"));
        // Requests one page of challenge books following the startAfter token; the limit of 5000
        // asks for a large page in a single call.
        GetChallengeBooksRequest getChallengeBooksRequest = new GetChallengeBooksRequest
                (challengeId, "goodreads", profileId);
        getChallengeBooksRequest.setStartAfter(startAfter);
        getChallengeBooksRequest.setSectionName(sectionName);
        getChallengeBooksRequest.setLimit(5000);
        // Resolved before the request is queued, so the batch callback uses the name found at
        // request time, including the fallback when no fragment is attached.
        String analyticsPageName = getAnalyticsPageName();
        loadingTaskService.execute(new SingleTask(getChallengeBooksRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                GrokCollection challengeBooks = (GrokCollection) response.getGrokResource();
                // A missing or empty collection ends loading with a null next-page token and marks
                // the section loaded, without touching the adapter.
                if (challengeBooks == null || challengeBooks.getSize() == 0) {
                    onPageLoaded(null);
                    onSectionDataLoaded(true);
                    return null;
                }
                // Repeated URIs collapse to one key with a count, so each book is requested once;
                // the keys keep the order in which each book first appeared.
                LinkedHashMap readingCountsMap = getReadCountsByBook(challengeBooks);
                // requests.first holds the book and library requests sent as one batch.
                // requests.second is handed back with the responses so they can be turned into
                // book states.
                Pair requests =
                        FetchLibraryRequestTask.getBookAndLibraryBooksRequests(new ArrayList<String>(readingCountsMap
                                .keySet()), profileProvider.getGoodreadsUserId(), profileId,
                                sectionName);
                BatchTask batchTask = new BatchTask((Collection) requests.first) {
                    @Override
                    public BaseTask.TaskChainResult onResponse(Map responseMap, boolean foo) {
                        List bookStates = FetchLibraryRequestTask
                                .getBookStateContainers(responseMap, (Map) requests.second,
                                        analyticsPageName, readingCountsMap);
                        // booksReadAdapter is null after the latest-year zero-read early return,
                        // so rows are added only when it was created.
                        if (booksReadAdapter != null) {
                            booksReadAdapter.addItems(bookStates);
                        }
                        // The next-page token is reported only after the rows are added, so a page
                        // is complete before the section is marked loaded.
                        onPageLoaded(challengeBooks.getNextPageToken());
                        onSectionDataLoaded(true);
                        return null;
                    }
                };
                loadingTaskService.execute(batchTask);
                return null;
            }
        });
    }

    /**
     * Falls back to the class name when no section list fragment is attached, so loadPage always
     * has a page name for its callbacks.
     */
    private String getAnalyticsPageName() {
        GoodFragment sectionListFragment = getSectionListFragment();
        if (sectionListFragment != null) {
            return sectionListFragment.getAnalyticsPageName();
        } else {
            return "ChallengeBooksSection";
        }
    }

    /**
     * Counts how many times each book URI appears. Example: URIs a, b, a give {a=2, b=1}, iterated
     * as a then b, because LinkedHashMap keeps insertion order and re-putting an existing key
     * keeps its place.
     */
    private static LinkedHashMap<String, Integer> getReadCountsByBook(GrokCollection results) {
        LinkedHashMap<String, Integer> bookUriToReadCount = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < results.getSize(); i++) {
            String bookUri = results.getURIAt(i);
            int readCount = 0;
            if (bookUriToReadCount.containsKey(bookUri)) {
                readCount = bookUriToReadCount.get(bookUri);
            }
            // Pre-increment stores the updated count, so a first sighting stores 1.
            bookUriToReadCount.put(bookUri, ++readCount);
        }
        return bookUriToReadCount;
    }

    /**
     * Adapter that shows no progress for a past challenge view.
     */
    private static class PastReadingChallengeNoProgressAdapter extends SingleViewAdapter {
        private final String displayName;
        private boolean isFirstPerson;

        /**
         * The parameter order is isFirstPerson then displayName, the reverse of the current-year
         * adapter's constructor.
         */
        private PastReadingChallengeNoProgressAdapter(boolean isFirstPerson, String displayName) {
            this.displayName = displayName;
            this.isFirstPerson = isFirstPerson;
        }

        @Override
        protected View createView(ViewGroup parent) {
            TextView pastChallengeNoBooks = (TextView)
                    LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .past_reading_challenge_no_progress_layout, parent, false);

            // displayName is substituted only into the third-person string; the first-person
            // string takes no argument.
            String noProgressText = isFirstPerson ? ResUtils.getStringByResId(R.string
                    .past_reading_challenge_first_person_no_progress) :
                    ResUtils.getStringByResId(R.string.past_reading_challenge_third_person_no_progress,
                            displayName);
            pastChallengeNoBooks.setText(noProgressText);
            return pastChallengeNoBooks;
        }
    }

    /**
     * Adapter that shows no progress for a current challenge view.
     */
    private static class CurrentReadingChallengeNoProgressAdapter extends SingleViewAdapter {

        private final String displayName;
        private final boolean isFirstPerson;

        private CurrentReadingChallengeNoProgressAdapter(String displayName, boolean
                isFirstPerson) {
            this.displayName = displayName;
            this.isFirstPerson = isFirstPerson;
        }

        @Override
        protected View createView(ViewGroup parent) {
            // Uses the generic simple-text layout rather than the past-challenge layout.
            TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.section_simple_text, parent, false);
            if (isFirstPerson) {
                textView.setText(ResUtils.getStringByResId(R.string.reading_challenge_1p_no_books));
            } else {
                textView.setText(ResUtils.getStringByResId(R.string.reading_challenge_3p_no_books, displayName));
            }
            return textView;
        }
    }
}
