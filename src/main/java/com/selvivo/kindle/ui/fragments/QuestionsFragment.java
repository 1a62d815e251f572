/*
 * Shows a book's questions and answers as a paged list, with a header showing the book and an
 * ask-a-question bar. Loading happens in two independent parts. startHeaderDataLoad batches a book
 * request, plus a viewer-profile request when a user URI exists, into a HeaderData object.
 * loadPage fetches questions ten at a time, and on the first page only it also fetches a
 * highlighted question. The first page's cache key is remembered so onResume can reset everything
 * if that page was evicted, and broadcast like updates are patched into the loaded containers in
 * place. Timing events from getTpz() are emitted at each network start and end.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.QuestionWithAnswerAdapter;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.QuestionWithAnswerTask;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.listeners.AskQuestionListener;
import com.selvivo.kindle.ui.listeners.FragmentResponseListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.QuestionWithAnswerContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows the questions and answers for a book.
 */
public class QuestionsFragment extends HeaderTaskListFragment<QuestionsFragment.HeaderData, QuestionWithAnswerContainer>
                               implements QuestionWithAnswerAdapter.BookProvider,
                                          FragmentResponseListener<String> {

    private static final Log LOG = new Log("GR.Fragment.Questions");

    /**
     * Number of questions requested per page.
     */
    private static final int QUESTIONS_PAGE_SIZE = 10;

    /**
     * Book URI from the "book" argument; it is parsed to an id for the header's book request and
     * passed whole to GetQuestionsRequest.
     */
    private String bookURI;

    /**
     * Question to highlight, passed in the arguments or set by a fragment response.
     */
    private String highlightedQuestionURI;

    /**
     * Form-bar views are looked up in onCreateView and filled by initFormBar once header data
     * exists; they are hidden on refresh and on error.
     */
    private View formBar;
    private ProfileProgressView formBarViewerThumbnail;
    private EditText formBarEditText;
    
    /**
     * Keep track of the questions collection page 1 key in order to detect if the page was removed from cache.
     * If the page was removed we need to reset the fragments data in #onResume.
     */
    private String questionsCollectionFirstPageKey = null;

    /**
     * Created in onAttach with its own LoadingViewStateManager, and cancelled in stopTasks
     * together with the base class's tasks.
     */
    private LoadingKcaService headerKcaService;

    // The last focused position sent to AccessibilityUtils
    private int lastFocusedPosition = -1;

    /**
     * Makes emitOnHeaderLoaded fire at most once per created view or data reset; onCreateView and
     * resetDataState clear it.
     */
    private boolean trapzDidShowHeader;

    /**
     * Passes the page, list, empty, footer and loading layouts to the base class and turns on
     * in-fragment caching.
     */
    public QuestionsFragment() {
        super(R.layout.formbar_fragment_page,
              R.layout.standard_list,
              R.layout.standard_list_empty,
              R.layout.list_footer,
              R.layout.loading_spinner);
        setInFragmentCaching(true);
    }

    @Override
    public boolean isGoodreadsUserRequired() {
        // The header load skips the profile request when no user URI is known, so this page works
        // without a signed-in user.
        return false;
    }

    @Override
    public String getTopic() {
        return "questions and answers";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because getActivity() must already be available for the
        // LoadingViewStateManager.
        headerKcaService = makeLoadingKcaService(new LoadingViewStateManager(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments are only logged, not thrown, so the fragment is still created.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("book") != null) { // consider non-null check in getBook() to avoid this check
                bookURI = args.getString("book");
            } else {
                LOG.e(DataClassification.NONE, false, "No Book URI was passed to QuestionsFragment");
            }

            // An optional question URI names one question to fetch alongside the first page.
            if (args.getString("question") != null) {
                highlightedQuestionURI = args.getString("question");
            }
        } else {
            LOG.e(DataClassification.NONE, false, "Bundle arguments were null!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = super.onCreateView(inflater, container, savedInstanceState);

        // These lookups rely on the formbar_fragment_page layout given to the constructor holding
        // these ids.
        formBar = UiUtils.findViewById(pageView, R.id.form_bar);
        formBarEditText = (EditText)UiUtils.findViewById(pageView, R.id.form_bar_edit_text);
        formBarViewerThumbnail = (ProfileProgressView)UiUtils.findViewById(pageView, R.id.form_bar_viewer_thumbnail);

        getTpz().emitOnCreateView();
        // Rearms the header-loaded event for this new view.
        trapzDidShowHeader = false;

        return pageView;
    }

    @Override
    public void onResume() {
        // Checked before super.onResume so the base class resumes with the reset state. The key is
        // set only after a first page was requested, so a fragment that never loaded is left
        // alone.
        if (questionsCollectionFirstPageKey != null
                && GrokCacheManager.getResource(questionsCollectionFirstPageKey) == null) {
            // Reset the data if the questions collection is no longer in cache.
            resetDataState();
        }
        super.onResume();
        getTpz().emitOnResume();
    }

    @Override
    protected void resetDataState() {
        super.resetDataState();
        // Also drops the highlighted question so a reload does not fetch it again, and rearms the
        // header-loaded event.
        highlightedQuestionURI = null;
        trapzDidShowHeader = false;
    }

    @Override
    protected void stopTasks() {
        super.stopTasks();
        // The header service is separate from the base services, so it needs its own cancel.
        headerKcaService.cancelAll(true);
    }

    @Override
    protected void startDataLoad(LoadingKcaService pageKcaService) {
        // Marks the start of the network phase before the base load begins.
        getTpz().emitNetworkStart();
        super.startDataLoad(pageKcaService);
    }

    @Override
    protected void startHeaderDataLoad(final LoadingKcaService kcaService) {
        // Capacity 2: the book request is always added, and the viewer profile request only when a
        // user URI is known.
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(2);

        final GetBookRequest getBookRequest =
                new GetBookRequest(GrokResourceUtils.parseIdFromURI(bookURI));
        requests.add(getBookRequest);

        final GetProfileRequest request;
        // With no signed-in user, request stays null and the response handler skips the profile
        // check, so HeaderData gets a null profile.
        String viewerProfileURI = currentProfileProvider.getGoodreadsUserUri();
        if (viewerProfileURI != null) {
            request = (GetProfileRequest) GrokResourceUtils.getRequest(viewerProfileURI, null);
            request.setViewerURI(viewerProfileURI);
            requests.add(request);
        } else {
            request = null;
        }

        KcaBatchTask bookInfoTask = new KcaBatchTask(requests) {
            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                getTpz().emitHeaderNetworkEnd();
                // Responses are keyed by the same request objects that were put in the batch,
                // which is why these final locals are the ones added to the list.
                Book book = (Book) responses.get(getBookRequest).getGrokResource();

                // A missing book fails the whole header. A missing profile also fails it, but only
                // when a profile was requested.
                if (book == null) {
                    kcaService.handleException(
                            new Exception("Could not fetch book: " + responses.get(getBookRequest)),
                            this);
                } else {
                    Profile viewerProfile = null;
                    if (request != null) {
                        viewerProfile = (Profile) responses.get(request).getGrokResource();
                        if (viewerProfile == null) {
                            kcaService.handleException(
                                    new Exception("Could not fetch profile: " + responses.get(request)),
                                    this);
                            return;
                        }
                    }
                    // For example, a book fetched with no viewer gives HeaderData(book, null), and
                    // initFormBar then skips loading the thumbnail.
                    onLoadedHeaderData(new HeaderData(book, viewerProfile));
                }
            }

            @Override
            public boolean handleException(Exception ex) {
                // Ends the header timing on failure too, so every emitHeaderNetworkStart is paired
                // with an end.
                getTpz().emitHeaderNetworkEnd();
                return super.handleException(ex);
            }
        };

        getTpz().emitHeaderNetworkStart();
        kcaService.execute(bookInfoTask);
    }

    @Override
    protected void updateHeader(HeaderData headerData) {
        super.updateHeader(headerData);
        // updateHeader can run again, for example after a refresh; the flag limits the event to
        // the first time.
        if (!trapzDidShowHeader) {
            trapzDidShowHeader = true;
            getTpz().emitOnHeaderLoaded();
        }
    }

    @Override
    protected void loadPage(LoadingTaskService taskService, final String startAfter) {
        // startAfter is the paging token: null asks for the first page, and any other value
        // continues after a previous page.
        GetQuestionsRequest getQuestionsRequest = new GetQuestionsRequest(bookURI,
                QUESTIONS_PAGE_SIZE, startAfter, null);

        //Only issue this request once
        GetQuestionRequest getQuestionRequest = null;
        // The single-question request only rides along with the first page; later pages pass null
        // for it.
        if (highlightedQuestionURI != null && startAfter == null) {
            getQuestionRequest = new GetQuestionRequest(GrokResourceUtils.parseIdFromURI(highlightedQuestionURI));
        }

        //Need to cache in the first page so that we can detect if it was evicted from cache while
        //the fragment was stopped.
        if (startAfter == null) {
            // The key is derived from the request itself, so onResume can look up the same page in
            // GrokCacheManager.
            questionsCollectionFirstPageKey = GrokResourceUtils.getKey(getQuestionsRequest);
        }

        getTpz().emitQuestionsNetworkStart();

        // The task also receives the current user URI, and its result supplies both the containers
        // and the next-page token.
        taskService.execute(new QuestionWithAnswerTask(getQuestionsRequest,
                                                       getQuestionRequest,
                                                       currentProfileProvider.getGoodreadsUserUri()) {

            @Override
            public void onChainSuccess(QuestionWithAnswerTaskResult questionWithAnswerTaskResult) {
                getTpz().emitQuestionsNetworkEnd();
                // Wrapping the containers with the task's next-page token lets the base list
                // request the following page.
                onLoadedData(new Paginated<QuestionWithAnswerContainer>(questionWithAnswerTaskResult.containers,
                                           questionWithAnswerTaskResult.nextPageToken));
            }

            @Override
            public boolean handleException(Exception ex) {
                // Ends the questions timing on failure so it pairs with the start emitted above.
                getTpz().emitQuestionsNetworkEnd();
                return super.handleException(ex);
            }
        });
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        super.onListViewCreated(listView);

        // No dividers between list items
        listView.setDividerHeight(0);
    }

    @Override
    protected void onListShown() {
        // Emits the questions-loaded timing event when the list appears.
        getTpz().emitOnQuestionsLoaded();
    }

    @Override
    public Book getBook() {
        // Reads the book from the loaded header data; the adapter reaches it through the
        // BookProvider interface.
        return getHeaderData().getBook();
    }

    @Override
    protected View getHeaderView(HeaderData headerData) {
        // Builds a new header each call and also fills the form bar, so the bar becomes visible
        // only once header data exists.
        final Book book = headerData.getBook();

        View view = View.inflate(getActivity(), R.layout.questions_fragment_header, null);

        // The plain title fills the title text and the form-bar hint, while the title-plus-authors
        // string becomes the cover's content description.
        String bookTitle = LString.getSafeDisplay(book.getTitle());
        String authorsStr = BookUtils.getAuthorsBy(getActivity(), book);
        String bookNameAndAuthor = BookUtils.getTitleByAuthorsString(getActivity(), book);
        UiUtils.setText(view, R.id.bf_book_title, bookTitle);
        UiUtils.setText(view, R.id.bf_book_author, authorsStr);

        TextView bookTitleView = (TextView)view.findViewById(R.id.bf_book_title);
        // Title and cover share the same click behaviour, each through its own listener instance.
        bookTitleView.setOnClickListener(createBookOnClickListener(book));

        BookProgressView bookImage = (BookProgressView)view.findViewById(R.id.bf_book_image);
        bookImage.loadImage(
                book.getThumbnailURL(),
                imageDownloader,
                new ImageDownloadConfig(IImageDownloader.Size.LARGE));
        bookImage.setContentDescription(bookNameAndAuthor);
        bookImage.setOnClickListener(createBookOnClickListener(book));

        initFormBar(book, bookTitle);

        return view;
    }

    private void initFormBar(Book book, String bookTitle) {
        // With no profile (no user) or no image URL, the thumbnail is left unloaded.
        Profile viewerProfile = getHeaderData().getViewerProfile();
        String imageURL = (viewerProfile != null) ? viewerProfile.getImageURL() : null;
        if (imageURL != null) {
            formBarViewerThumbnail.loadImage(
                    imageURL,
                    imageDownloader,
                    new ImageDownloadConfig(IImageDownloader.Size.SMALL,
                            ImageDownloadConfig.getDefaultRoundedCornersForColor(
                                    getActivity(),
                                    R.color.tan)));
        }

        // The hint is formatted with the title and then parsed as HTML, so markup in the string
        // resource renders in the hint.
        formBarEditText.setHint(Html.fromHtml(getString(R.string.qna_ask_question_about_book, bookTitle)));
        // Clicking the field asks the activity to start a question about this book.
        formBarEditText.setOnClickListener(createAskQuestionListener(book));
        formBar.setVisibility(View.VISIBLE);
    }

    private void hideFormBar() {
        if (formBar != null) {
            formBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Hide the form bar during a page refresh
        formBar.setVisibility(View.GONE);
        // initFormBar makes the bar visible again the next time the header view is built.
        super.onRefreshStarted(view);
    }

    private View.OnClickListener createBookOnClickListener(final Book book) {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The activity is read at click time, and the click does nothing unless it
                // implements ResourceOnClickListener.
                Activity activity = getActivity();
                if (activity instanceof ResourceOnClickListener) {
                    ((ResourceOnClickListener)activity).onResourceClicked(book);
                }
            }
        };
    }

    private View.OnClickListener createAskQuestionListener(final Book book) {
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                Activity activity = getActivity();
                // Sends the book URI and a display-safe title; nothing happens if the activity
                // does not implement AskQuestionListener.
                if (activity instanceof AskQuestionListener) {
                    ((AskQuestionListener)activity).onAskQuestion(
                            book.getURI(), LString.getSafeDisplay(book.getTitle()));
                }
            }
        };
    }

    @Override
    protected ArrayAdapter<QuestionWithAnswerContainer> getAdapter() {
        // After a delete, the empty view replaces the list only when no pages remain and every
        // loaded question is marked deleted, since unloaded pages could still hold questions.
        QuestionWithAnswerAdapter.QuestionDeletedListener questionDeletedListener =
            new QuestionWithAnswerAdapter.QuestionDeletedListener() {
                @Override
                public void onQuestionDeleted() {
                    //Check to see they're all deleted before we show the no data view.
                    QuestionWithAnswerAdapter adapter = (QuestionWithAnswerAdapter)getListBackingAdapter();
                    if (isLastPage() 
                            && adapter.areAllListViewQuestionsMarkedAsDeleted()) {
                        adapter.clear();
                        onShowEmptyListView();
                    }
                }
            };

        AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener =
                new AccessibilityUtils.AccessibilityFocusInListener() {
                    @Override
                    public void onFocusIn(int position) {
                        // Passes both the previous and the new focus position, plus whether this
                        // is the last page; lastFocusedPosition is -1 until the first focus event.
                        AccessibilityUtils.handleListViewScroll(
                                QuestionsFragment.this.getListView(),
                                getListBackingAdapter(),
                                lastFocusedPosition,
                                position,
                                isLastPage());

                        //Save off the current position to re-use on the next callback
                        lastFocusedPosition = position;
                    }
                };

        // The fragment appears in two argument positions; it implements both BookProvider and
        // FragmentResponseListener.
        return new QuestionWithAnswerAdapter(getActivity(),
                                             actionKcaService,
                                             imageDownloader,
                                             currentProfileProvider,
                                             this,
                                             questionDeletedListener,
                                             accessibilityFocusInListener,
                                             this,
                                             getBaseKcaService());
    }

    @Override
    protected View createEmptyView() {
        // Empty-state message for a book with no questions, rendered as HTML through
        // getMessageView.
        return getMessageView(getString(R.string.qna_book_has_no_question));
    }

    @Override
    protected View createErrorView() {
        // Hides the ask bar, builds the base error view, then replaces its how-to-fix text with a
        // questions-specific message.
        hideFormBar();
        View view = super.createErrorView();
        UiUtils.setText(view, R.id.how_to_fix_message, R.string.qna_error_cannot_find_questions_for_book);
        return view;
    }

    @Override
    protected List<String> getInvalidationActions() {
        // Registers the single activity-stats action, the same string that
        // onFragmentDataInvalidated matches.
        return Arrays.asList(new String[] { "com.selvivo.kindle.update_activity_stats" });
    }

    @Override
    protected void onFragmentDataInvalidated(String action, Intent intent) {
        // If the intent has no "liked" extra, liked stays null and nothing is changed or redrawn.
        // Example: activityUri A, liked true and likeCount 5 set isLiked true and count 5 on every
        // loaded question or answer whose stats URI is A, then one notifyDataSetChanged redraws
        // the list.
        if (action.equals("com.selvivo.kindle.update_activity_stats")) {
            String activityUri = intent.getStringExtra("activityUri");
            Boolean liked = null;
            int likeCount = 0;
            if (intent.hasExtra("liked")) {
                liked = intent.getBooleanExtra("liked", false);
                likeCount = intent.getIntExtra("likeCount", 0);
            }

            List<QuestionWithAnswerContainer> questionsContainers = getAllPagesData();
            if (questionsContainers != null && liked != null) {
                for (QuestionWithAnswerContainer container : questionsContainers) {
                    // Containers missing data are skipped before their statistics are read.
                    if (container.isMissingData()) {
                        continue;
                    }

                    // Question and answer are checked separately, so one URI can update either
                    // one; the mutable form is written back through the setter.
                    if (container.getQuestionActivityStatistics().getActivityURI().equals(activityUri)) {
                        MutableActivityStatsImpl questionActivityStatistics = 
                                (MutableActivityStatsImpl)container.getQuestionActivityStatistics().getMutable();
                        questionActivityStatistics.setIsLiked(liked);
                        questionActivityStatistics.setLikeCount(likeCount);
                        container.setQuestionActivityStatistics(questionActivityStatistics);
                    }

                    // The null-answer check short-circuits, so answer statistics are read only
                    // when an answer exists.
                    if (container.getAnswer() != null && 
                        container.getAnswerActivityStatistics().getActivityURI().equals(activityUri)) {      
                        MutableActivityStatsImpl answerActivityStatistics = 
                                (MutableActivityStatsImpl)container.getAnswerActivityStatistics().getMutable();
                        answerActivityStatistics.setIsLiked(liked);
                        answerActivityStatistics.setLikeCount(likeCount);
                        container.setAnswerActivityStatistics(answerActivityStatistics);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    private View getMessageView(String body) {
        // Inflated with no parent; the caller places the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_question_or_answer_message,
                null, false);
        TextView bodyView = ((TextView) view.findViewById(R.id.message_text));
        bodyView.setText(Html.fromHtml(body));
        bodyView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public String getAnalyticsPageName() {
        return "Questions";
    }

    @Override
    public void onResponse(String response) {
        // Only question URIs are kept, and loadPage uses them on the next first-page load; any
        // other response is logged and ignored.
        if (GrokResourceUtils.isQuestion(response)) {
            this.highlightedQuestionURI = response;
        } else {
            LOG.w(DataClassification.CONFIDENTIAL, true,
                "Got unexpected fragment response: %s. Only question URIs supported in response.", response );
        }
    }

    /**
     * Fetched from the metrics singleton on every call rather than stored in a field.
     */
    private TrapzMetrics.QuestionsFragmentTpz getTpz() {
        return TrapzMetrics.getInstance().getQuestionsFragmentTpz();
    }

    /**
     * Immutable result of the header batch; viewerProfile is null when no user URI was available.
     */
    class HeaderData {
        private final Book book;
        private final Profile viewerProfile;

        HeaderData(Book book, Profile viewerProfile) {
            this.book = book;
            this.viewerProfile = viewerProfile;
        }

        Book getBook() {
            return book;
        }

        Profile getViewerProfile() {
            return viewerProfile;
        }
    }
}
