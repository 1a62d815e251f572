/*
 * Lists one author's books in a paginated vertical list. onCreate builds a header, the book rows
 * and, when the author has a profile, a link-and-divider footer, all stacked in one MergeAdapter.
 * Each page loads through a two-step task chain: the author-books request returns book URIs,
 * onSuccess turns them into a FetchBookAndLibraryBookTask, and its Paginated result is appended
 * and its next cursor passed to onPageLoaded. Without an author profile, the adapter gets banner
 * ad support and a banner ad item is placed ahead of the first page of books.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import androidx.lifecycle.LifecycleKt;

import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorsBooksRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.WrapperAdapter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.adapters.LinkAndDividerAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.model.BannerAdSupport;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FetchBookAndLibraryBookTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.fragments.sectionlist.TextAdapter;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.BannerAdUnit300x250;
import com.selvivo.util.Paginated;

import java.util.Map;

public class AuthorBooksVerticalSection extends AutoPaginatingSection<MergeAdapter> {

    AnalyticsReporter analyticsReporter;
    ICurrentProfileProvider currentProfileProvider;
    UserTargetingFetcher userTargetingFetcher;

    private BookshelfAdapter bookshelfAdapter;
    private boolean hasAuthorProfile;
    /**
     * Created once per instance; createListAdapter returns this same object, so the adapters added
     * in onCreate are the ones the list shows.
     */
    private final MergeAdapter mergeAdapter = new MergeAdapter(getClass().getSimpleName());

    public static AuthorBooksVerticalSection newInstance(String authorUri, String title, String refToken, boolean hasAuthorProfile) {
        AuthorBooksVerticalSection section = new AuthorBooksVerticalSection();
        Bundle args = new Bundle();
        args.putString("author_uri", authorUri);
        args.putString("header_text", title);
        args.putString("ref_token", refToken);
        // The profile flag is stored under "use_divider", and onCreate reads it back under that
        // key.
        args.putBoolean("use_divider", hasAuthorProfile);
        section.setArguments(args);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // Defaults to false when there are no arguments, which means the banner ad path is used.
        hasAuthorProfile = false;
        Bundle args = getArguments();
        if(args != null) {
            hasAuthorProfile = args.getBoolean("use_divider", false);
        }
        // Banner ad support is passed only when the author has no profile; the ref token is null
        // when there are no arguments.
        bookshelfAdapter = new BookshelfAdapter(LifecycleKt.getCoroutineScope(getLifecycle()), getActionService(), analyticsReporter, getImageDownloader(),
                        BookshelfAdapter.BookListType.AUTHOR_BOOKS, null, currentProfileProvider, null, args != null ? args.getString("ref_token") : null,
                        hasAuthorProfile ? null : new BannerAdSupport(userTargetingFetcher, getSectionListFragment(), getSectionListFragment().getAnalyticsPageName()));
        String headerText = args != null ? args.getString("header_text") : "";
        // The order of the adds sets the display order: header, then books, then the optional
        // footer.
        mergeAdapter.addAdapter(new TextAdapter(R.layout.widget_author_books_title_header, headerText));
        mergeAdapter.addAdapter(new WrapperAdapter(bookshelfAdapter));
        if(hasAuthorProfile) {
            mergeAdapter.addAdapter(new LinkAndDividerAdapter(args != null ? args.getString("author_uri") : ""));
        }
    }

    @Override
    protected MergeAdapter createListAdapter() {
        return mergeAdapter;
    }

    @Override
    protected int getFirstPageSize() {
        // Only the first request asks for 5 books; later pages use the pageSize supplied by the
        // base class.
        return 5;
    }

    @Override
    protected void loadPage(String startAfter, int pageSize, LoadingTaskService taskService) {
        // Unlike onCreate, this assumes the arguments are present.
        String authorId = GrokResourceUtils.parseIdFromURI(getArguments().getString("author_uri"));
        final String sectionName = getClass().getSimpleName();
        GetAuthorsBooksRequest request = new GetAuthorsBooksRequest(authorId);
        request.setStartAfter(startAfter);
        request.setLimit(pageSize);
        request.setSectionName(sectionName);
        taskService.execute(new SingleTask(request) {

            @Override
            public void onChainSuccess(Object result) {
                // The untyped callback casts and delegates to the Paginated overload below.
                onChainSuccess((Paginated) result);
            }

            public void onChainSuccess(Paginated result) {
                // A count of zero marks the first page, so the ad is inserted once at the top; for
                // example, a first page of 5 books with no profile yields 6 items.
                if (bookshelfAdapter.getCount() == 0) {
                    if(!hasAuthorProfile) {
                        bookshelfAdapter.add(BannerAdUnit300x250.AUTHOR_PAGE);
                    }
                }
                bookshelfAdapter.addAll(result.getList());
                // Passing the next cursor lets the base class request the following page, starting
                // from that cursor.
                onPageLoaded(result.getNextPageStartAfter());
            }

            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                BookUris grokResource = (BookUris) response.getGrokResource();
                // The cursor is carried into the follow-up task so that its Paginated result can
                // report it.
                String nextPageToken = grokResource.getNextPageToken();
                Map goodreadsBookUriMap = FetchBookAndLibraryBookTask.createBooktoLibraryBookMap(
                        grokResource, currentProfileProvider.getGoodreadsUserId(),
                        sectionName
                );
                FetchBookAndLibraryBookTask fetchBookTask =
                        new FetchBookAndLibraryBookTask(goodreadsBookUriMap,  nextPageToken,
                                getSectionListFragment().getAnalyticsPageName(), false);

                // Returning the fetch task chains it, and its result arrives in onChainSuccess.
                return new BaseTask.TaskChainResult(fetchBookTask);
            }
        });
    }

}
