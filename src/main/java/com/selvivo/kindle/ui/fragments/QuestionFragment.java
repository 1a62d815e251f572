/*
 * Shows one question with its answers: a header built from the question, its book, the asker and
 * viewer profiles and the question's activity stats, followed by a paged list of answers and a
 * form bar for adding an answer. The base list fragment drives loading: startHeaderDataLoad
 * resolves the header and hands a HeaderData to onLoadedHeaderData, and loadPage fetches answers
 * ten at a time and passes a Paginated of AnswerContainer to onLoadedData. getHeaderView builds
 * the header views and shows the form bar, and getAdapter builds an AnswerAdapter that reads the
 * already loaded header data. Like updates from broadcasts are applied in place to the header
 * stats and the loaded answers, and an answer URI reported through onResponse becomes the
 * highlighted answer for the next first-page load.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableQuestion;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.grok.MutableActivityStatsImpl;
import com.amazon.kindle.restricted.webservices.grok.GetAnswerRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.AnswerAdapter;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.AnswersWithMetadataTask;
import com.selvivo.kindle.requests.QuestionWithMetadataTask;
import com.selvivo.kindle.ui.listeners.AnswerQuestionListener;
import com.selvivo.kindle.ui.listeners.FragmentResponseListener;
import com.selvivo.kindle.ui.listeners.QuestionsPageListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.AnswerContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.AbstractQuestionAndAnswerFooter;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.QuestionFooterWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fragment that makes an answer task and then fills an
 * AnswerAdapter with the results and displays it in a list
 */
public class QuestionFragment extends HeaderTaskListFragment<QuestionFragment.HeaderData, AnswerContainer>
    implements FragmentResponseListener<String> {

	private static final Log LOG = new Log("GR.Fragment.Question");

    /**
     * Number of answers asked for in every answers request; the pagination token picks which page
     * of this size comes back.
     */
    private static final int ANSWERS_PAGE_SIZE = 10;
    private static final int VIEW_POSITION_OFFSET = 2;

    /**
     * A separate service with its own loading view state manager, created in onAttach and
     * cancelled with interruption in stopTasks alongside the base class tasks.
     */
    private LoadingKcaService headerKcaService;
    private ProfileProgressView formBarViewerThumbnail;
    private EditText formBarEditText;
    private View formBar;
    /**
     * Read from the "question" argument in onCreate; both the header request and every answers
     * request are built from it.
     */
    private String questionURI;
    /**
     * Answer to feature in the list; set from the "answer" argument or later by onResponse, and
     * sent only with first-page requests (null pagination token).
     */
    private String hightlightedAnswerURI;
    /**
     * Cache key of the latest first-page answers request; onResume checks whether the cache still
     * holds it to decide if loaded data is stale. Null until a first page is requested.
     */
    private String answersCollectionFirstPageKey = null;
    /**
     * Makes the question-loaded metric fire once per data load even though updateHeader runs again
     * after like changes or unlinking; cleared in onCreateView and resetDataState.
     */
    private boolean trapzDidShowHeader;
    /**
     * Last list position that received accessibility focus, handed to the scroll helper with the
     * new position; -1 means nothing has been focused yet.
     */
    private int lastFocusedPosition = -1;

    /**
     * Constructs a new QuestionFragment with the correct layouts
     */
    public QuestionFragment() {
        // The page layout holds the form bar, its edit text and the viewer thumbnail, which
        // onCreateView looks up by id after the base class inflates it.
        super(R.layout.formbar_fragment_page, R.layout.standard_list, R.layout.standard_list_empty, 
            R.layout.list_footer, R.layout.loading_spinner);
        this.setInFragmentCaching(true);
    }

    @Override
    public String getTopic() {
        return "questions and answers";
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        // Gives header work its own service and loading state so stopTasks can cancel it on its
        // own.
        headerKcaService = makeLoadingKcaService(new LoadingViewStateManager(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Missing arguments are logged, not thrown. A missing "answer" key leaves
    	// hightlightedAnswerURI as it was, so a value already set is not overwritten with null.
    	Bundle args = getArguments();

    	if (args != null) {
    	    if (args.getString("question") != null) {
    	        questionURI = args.getString("question");
    	    } else {
    	    	LOG.e(DataClassification.NONE, false, "No Question URI was passed to QuestionFragment");
    	    }
    	    if (args.getString("answer") != null) {
    	        hightlightedAnswerURI = args.getString("answer");
    	    }
    	} else {
    		LOG.e(DataClassification.NONE, false, "Bundle arguments were null!");
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View pageView = super.onCreateView(inflater, container, savedInstanceState);

        // Kept in fields because initFormBar, hideFormBar and onRefreshStarted change their
        // content and visibility later.
        formBar = UiUtils.findViewById(pageView, R.id.form_bar);
        formBarEditText = (EditText) UiUtils.findViewById(pageView, R.id.form_bar_edit_text);
        formBarViewerThumbnail = (ProfileProgressView) UiUtils.findViewById(pageView, R.id.form_bar_viewer_thumbnail);
        
        // A new view gets a new header, so the flag is cleared to let the question-loaded metric
        // fire for it.
        getTpz().emitOnCreateView();
        trapzDidShowHeader = false;
        
    	return pageView;
    }
    
    @Override
    public void onResume() {
    	// Example: answers were loaded, then the cache dropped the first-page entry while paused;
    	// the key is still set but getResource returns null, so state is reset. This runs before
    	// super.onResume so the base class resumes with the reset state.
    	if (answersCollectionFirstPageKey != null && GrokCacheManager.getResource(answersCollectionFirstPageKey) == null) {
    		// Entire answer collection not contained in cache. Force an update.
    		resetDataState();
    	}
        super.onResume();
        getTpz().emitOnResume();
    }
    
    @Override
    protected void resetDataState() {
    	// Base state is reset first, then the header metric is re-armed so the next updateHeader
    	// after a reload reports the question again.
    	super.resetDataState();
        trapzDidShowHeader = false;
    }
    
    @Override
    protected void stopTasks() {
    	super.stopTasks();
    	// Besides the base class tasks, everything on headerKcaService is cancelled; true
    	// interrupts tasks already running.
    	headerKcaService.cancelAll(true /* interrupt if running */);
    }
    
    @Override
    protected void startHeaderDataLoad(LoadingKcaService kcaService) {
        // The start metric is matched by an end metric in both onSuccess and handleException, so
        // each request emits exactly one end.
        getTpz().emitQuestionNetworkStart();
        // The request carries the numeric id parsed from questionURI; the viewer's user URI lets
        // the task resolve the viewer profile that initFormBar shows.
        kcaService.execute(new QuestionWithMetadataTask(kcaService, new GetQuestionRequest(
            GrokResourceUtils.parseIdFromURI(questionURI)),
            currentProfileProvider.getGoodreadsUserUri()) {
           
        	@Override
            protected void onSuccess(Question resolvedQuestion, Book resolvedBook,
                Profile resolvedAskerProfile, Profile viewerProfile,
                ActivityStats resolvedActivityStatistics) {
                getTpz().emitQuestionNetworkEnd();
                // The question is stored as its mutable form so unlinkAsker and the answer-deleted
                // listener can change it in place.
                QuestionFragment.this.onLoadedHeaderData( new HeaderData(
                    (MutableQuestion) resolvedQuestion.getMutable(),
                    resolvedBook,
                    resolvedAskerProfile,
                    viewerProfile,
                    resolvedActivityStatistics
                ));
            }
        	
        	// Shows a dialog if the question is gone or not found; otherwise defers to the parent
        	@Override
        	public boolean handleException(Exception ex) {
        		// For a KcaVolleyException with status 410 or 404 the dialog path returns true without
        		// calling the parent handler; every other exception, including non-KcaVolleyException
        		// ones, gets the parent's result.
        		boolean handled = true;
        		getTpz().emitQuestionNetworkEnd();
        		if((ex instanceof KcaVolleyException) && (((KcaVolleyException) ex).getHttpStatusCode() == HttpURLConnection.HTTP_GONE
        		|| ((KcaVolleyException) ex).getHttpStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)){
        			String title = getString(R.string.qna_error_question_has_been_deleted_title);
        			String buttonText = getString(R.string.qna_error_question_has_been_deleted_button_text);
        			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        			alertDialogBuilder.setTitle(title);
        			alertDialogBuilder.setMessage(getString( R.string.qna_error_question_has_been_deleted_message))
        			.setCancelable(false)
        			.setPositiveButton(buttonText,new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog,int id) {
        					// setCancelable(false) leaves this button as the only way to dismiss
        					// the dialog, and it navigates back before cancelling it.
        					getActivity().onBackPressed();
        					dialog.cancel();
        				}
        			});
        			
        			AlertDialog alertDialog = alertDialogBuilder.create();
        			alertDialog.show();
        		}else{
        			handled = super.handleException(ex);
        		}
        		return handled;
        	}
        });
    }

    @Override
    protected void updateHeader(HeaderData headerData) {
    	super.updateHeader(headerData);
    	// Header rebuilds after like changes or asker unlinking also pass through here; the flag
    	// keeps them from emitting the loaded metric again.
    	if (!trapzDidShowHeader) {
    	    trapzDidShowHeader = true;
    	    getTpz().emitOnQuestionLoaded();
    	}
    }
    
    @Override
    protected void loadPage(LoadingTaskService taskService, final String paginationToken) {
        GetAnswersRequest answersRequest = new GetAnswersRequest(
            questionURI, ANSWERS_PAGE_SIZE, paginationToken);
        GetAnswerRequest highlightedAnswerRequest = null;
        // The highlighted answer is fetched only with the first page, so later pages never repeat
        // it. Example: opening with an "answer" argument requests up to ten answers plus that one
        // answer.
        if(hightlightedAnswerURI != null && paginationToken == null) {
            highlightedAnswerRequest = new GetAnswerRequest(hightlightedAnswerURI);
        }
        
        // Later pages leave the key alone, so onResume only checks the first page's cache entry.
        if (paginationToken == null) {
        	// First page request; link to the in-memory cache key for this request
        	answersCollectionFirstPageKey = GrokResourceUtils.getKey(answersRequest);
        }
        getTpz().emitAnswersNetworkStart();
        // The task gets the viewer URI and the highlighted answer URI too; its result gives the
        // answer containers and the next page token that onLoadedData stores with them.
        taskService.execute(new AnswersWithMetadataTask(answersRequest, highlightedAnswerRequest,
            currentProfileProvider.getGoodreadsUserUri(), hightlightedAnswerURI) {
            @Override
            public void onChainSuccess(AnswersWithMetadataTaskResult result) {
            	getTpz().emitAnswersNetworkEnd();
                onLoadedData(new Paginated<AnswerContainer>(result.containers,
                    result.nextPageToken));
            }
            @Override
            public boolean handleException(Exception ex) {
            	getTpz().emitAnswersNetworkEnd();
            	return super.handleException(ex);
            }
        });
    }

    /*
     * Checks the list of answers to see if user has already answered this question
     *
     * @returns true if the current user has already answered this question
     */
    private boolean hasUserAlreadyAnswered(List<AnswerContainer> answerContainers) {
        // Returns false when the viewer URI or the list is null. Answers without an answerer and
        // answers marked deleted are skipped, so a viewer whose only answer was deleted can answer
        // again. Only answers already loaded can match.
        String viewerProfileURI = currentProfileProvider.getGoodreadsUserUri();
        if (viewerProfileURI == null || answerContainers == null) {
            return false;
        }
        
        for(AnswerContainer curr : answerContainers) {
            if(curr.getAnswerer() != null && !curr.isDeleted()) {
                if(viewerProfileURI.equals(curr.getAnswerer().getURI())) {
                	return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onListViewCreated(ListView lv) {
    	super.onListViewCreated(lv);
        lv.setDividerHeight(0);
    }

    @Override
    protected void onListShown() {
        getTpz().emitOnAnswersLoaded();
    }
    
    @Override
    protected View getHeaderView(final HeaderData headerData) {
        // A new header is inflated on every call, including rebuilds through updateHeader, so
        // every listener is attached again to fresh views; the safe display form of the book title
        // is put into the page title string.
        final Book book = headerData.getBook();
        final MutableQuestion question = headerData.getQuestion();
        final ActivityStats questionActivityStats = headerData.getQuestionActivityStats();
        View header = View.inflate(getActivity(), R.layout.question_fragment_header, null);

        String bookTitle = LString.getSafeDisplay(book.getTitle());
        UiUtils.setText(header, R.id.page_title, getString(R.string.qna_question_page_title, bookTitle));
        header.findViewById(R.id.see_all_link).setOnClickListener(createBookQuestionsListener(book, question));


        TextView askerNameTextView = (TextView) header.findViewById(R.id.asker_name);
        ProfileProgressView askerImageView = (ProfileProgressView) header
            .findViewById(R.id.asker_image);
        // With an asker, both the name and the image open the profile through the activity;
        // without one, whether unknown or unlinked, a placeholder name is shown in black and no
        // click listeners are set.
        String askerNameForDisplay = null;
        Profile askerProfile = headerData.getAskerProfile();
        if(askerProfile != null) {
            askerNameForDisplay = LString.getStrippedSafeDisplay(askerProfile.getDisplayName());
            askerImageView.loadImage(askerProfile.getImageURL(), imageDownloader,
                ImageDownloadConfig.getDefaultActorThumbnailConfig(getActivity()));
            askerImageView.setOnClickListener(createResourceOnClickListener(askerProfile));
            askerNameTextView.setOnClickListener(createResourceOnClickListener(askerProfile));
        } else {
            askerNameForDisplay = getString(R.string.qna_card_user_unknown);
            askerNameTextView.setTextColor(getResources().getColor(R.color.black));
        }

        // The image's content description is the same name shown in the text view, marked as a
        // link for accessibility.
        askerImageView.setContentDescription(askerNameForDisplay);
        AccessibilityUtils.setContentDescriptionAsLink(
            askerImageView, askerImageView.getContentDescription());
        askerNameTextView.setText(askerNameForDisplay);

        TextView questionCreatedTimeTextView = (TextView) header.findViewById(R.id.question_created_time);
        // With no creation time the date view is hidden; otherwise one formatted date fills both
        // the visible text and a separate spoken form for accessibility.
        Date questionCreatedTime = question.getCreatedTime();
        if(questionCreatedTime != null) {
            questionCreatedTimeTextView.setVisibility(View.VISIBLE);
            GoodDateFormat.FormattedDate dateAsked = GoodDateFormat.format(getActivity(), questionCreatedTime);
            questionCreatedTimeTextView.setText(getString(R.string.qna_card_question_asked_date, dateAsked.getDate()));
            questionCreatedTimeTextView.setContentDescription(getString(R.string.qna_card_question_asked_date, dateAsked.getDateForAccessibility()));
        } else {
            questionCreatedTimeTextView.setVisibility(View.GONE);
        }

        UiUtils.setText(header, R.id.question_body, LString.getSafeDisplay(question.getText()));

        // Unlinking clears the asker from the question and from HeaderData, then updateHeader
        // rebuilds the header, which now takes the unknown-asker branch.
        QuestionFooterWidget.QuestionUnlinkedListener questionUnlinkedListener = 
            new QuestionFooterWidget.QuestionUnlinkedListener() {
                @Override
                public void onQuestionUnlinked() {
                    headerData.unlinkAsker();
                    updateHeader(headerData);
                }
        };

        QuestionFooterWidget footer = (QuestionFooterWidget) header
            .findViewById(R.id.question_social_footer);
        // The form bar set up below shows its own first-answer hint when the answer count is zero.
        footer.hideFirstToAnswerLink();
        // The activity is cast to AnswerQuestionListener without a check, so the host activity
        // must implement it.
        footer.init(actionKcaService, question, questionActivityStats, book,
            currentProfileProvider, (AnswerQuestionListener)getActivity(),
            questionUnlinkedListener, true, true);
        // Once the question itself is deleted there is nothing left to show, so a successful
        // delete navigates back.
        footer.setDeleteListener(new AbstractQuestionAndAnswerFooter.DeleteListener(){
           @Override
           public void onSuccessfulDelete() {
                getActivity().onBackPressed();
            } 
        });
        // The form bar is set up only once header data exists, which initFormBar reads again
        // through getHeaderData.
        initFormBar(book, question);
        return header;
    }

    private void initFormBar(Book book, Question question) {
        // The viewer thumbnail loads only when both the viewer profile and its image URL exist;
        // otherwise it is left as it was. A zero answer count gives the be-the-first hint, any
        // other count the add-your-answer hint.
        HeaderData hd = getHeaderData();
        String viewerImageUrl = null;
        Profile viewerProfile = hd.getViewerProfile();
        if(viewerProfile != null) {
            viewerImageUrl = viewerProfile.getImageURL();
        }
        if(viewerImageUrl != null) {
            formBarViewerThumbnail.loadImage(viewerImageUrl, imageDownloader,
                new ImageDownloadConfig(IImageDownloader.Size.SMALL,
                    ImageDownloadConfig.getDefaultRoundedCornersForColor(getActivity(),
                        R.color.tan)));
        }
        if(question.getAnswerCount() == 0) {
            formBarEditText.setHint(R.string.qna_be_the_first_to_answer);
        } else {
            formBarEditText.setHint(R.string.qna_add_your_answer);
        }
        // Tapping the edit text does not start typing in place; the listener checks for an
        // existing answer and otherwise hands the question to the activity.
        formBarEditText.setOnClickListener(createAnswerQuestionListener(book, question));
        formBar.setVisibility(View.VISIBLE);
    }

    private void hideFormBar() {
        // formBar is null until onCreateView has run.
        if(formBar != null) {
            formBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Hidden while refreshing; initFormBar makes it visible again the next time the header is
        // built.
        formBar.setVisibility(View.GONE);
        super.onRefreshStarted(view);
    }

    @Override
    protected ArrayAdapter<AnswerContainer> getAdapter() {
        // After an answer is deleted, the list is cleared only if no further pages remain and
        // every listed answer is marked deleted. Example: two answers, no next page, both deleted,
        // so the adapter empties, the count becomes zero and the empty view shows; with a next
        // page the list stays, because unloaded answers may exist.
        AnswerAdapter.AnswerDeletedListener deletedListener = 
            new AnswerAdapter.AnswerDeletedListener() {

            @Override
            public void onAnswerDeleted() {
                AnswerAdapter backingAdapter = 
                    (AnswerAdapter)getListBackingAdapter();
                if(isLastPage() &&
                    backingAdapter.areAllListViewAnswersMarkedAsDeleted()) {
                    backingAdapter.clear();
                    // With the count at zero, the next initFormBar shows the be-the-first hint.
                    getHeaderData().getQuestion().setAnswerCount(0L);
                    onShowEmptyListView();
                }
                }
        };

        AccessibilityUtils.AccessibilityFocusInListener listener = new AccessibilityUtils.AccessibilityFocusInListener() {
            @Override
            public void onFocusIn(int position) {
                // The helper gets the previous and new focus positions plus whether this is the
                // last page, so it can scroll the list to follow focus; the new position is then
                // remembered for the next call.
                AccessibilityUtils.handleListViewScroll(
                    getListView(), getListBackingAdapter(),
                    lastFocusedPosition, position, isLastPage());
                lastFocusedPosition = position;
            }
        };
        
        // Reads getHeaderData().getBook(), so the adapter must be created after the header has
        // loaded; this fragment, a FragmentResponseListener, is also passed in.
        return new AnswerAdapter(getActivity(),
            actionKcaService, imageDownloader,
            currentProfileProvider, getHeaderData().getBook(), deletedListener, listener,
            this, getBaseKcaService());
    }
    
    @Override
    protected View createEmptyView() {
    	return getMessageView(getString(R.string.qna_question_has_no_answer));
    }
    
    @Override
    protected View createErrorView() {
        // The answer entry is hidden whenever the error view is built, so it is not offered after
        // a failed load.
        hideFormBar();
        View errorView = super.createErrorView();
        UiUtils.setText(errorView, R.id.how_to_fix_message,
                R.string.qna_error_cannot_find_question_answers);
        return errorView;
    }
    
    @Override
    protected List<String> getInvalidationActions() {
    	// Only the activity-stats update broadcast is registered, matching the single action
    	// onFragmentDataInvalidated handles.
    	return Arrays.asList(new String[]{"com.selvivo.kindle.update_activity_stats"});
    }
    
    @Override
    protected void onFragmentDataInvalidated(String action, Intent intent) {
    	// Without a "liked" extra, isLiked stays null and no stats change, though
    	// notifyDataSetChanged still runs when pages exist. Example: liked=true and likeCount=5
    	// for the question's activity URI set the header stats and rebuild the header; the same
    	// URI on an answer updates that answer's stats.
    	if(action.equals("com.selvivo.kindle.update_activity_stats")) {
	    	String resourceURI = intent.getStringExtra("activityUri");
	    	Boolean isLiked = null;
	    	int itemLikeCount = 0;
	    	if(intent.hasExtra("liked")) {
	    	    isLiked = intent.getBooleanExtra("liked", false);
	    	    itemLikeCount = intent.getIntExtra("likeCount", 0);
	    	}
	    	
	    	HeaderData headData = getHeaderData();
	    	if (headData != null) {
	    	    // resourceURI is the argument to equals, so a missing "activityUri" extra simply
	    	    // matches nothing.
	    	    if(headData.getQuestionActivityStats().getActivityURI().equals(resourceURI)) {
	    	        ActivityStats questionStats = headData.getQuestionActivityStats();
	    	        MutableActivityStatsImpl likeStats =
	    	            (MutableActivityStatsImpl)questionStats.getMutable();
	    	        
	    	        if(isLiked != null) {
	    	            likeStats.setIsLiked(isLiked);
	    	            likeStats.setLikeCount(itemLikeCount);
	    	            updateHeader(headData);
	    	        }
	    	    }
	    	}
	    	
	    	// Every loaded answer across all pages is checked against the URI, and the adapter is
	    	// refreshed once after the loop.
	    	List<AnswerContainer> pageItems = getAllPagesData();
	    	if(pageItems != null) {
		        for(AnswerContainer answerContainer : pageItems) {
		            if(answerContainer.getAnswerActivityStatistics().getActivityURI().equals(
                        resourceURI)) {
		                if(isLiked != null) {
		                    MutableActivityStatsImpl likeStats = (MutableActivityStatsImpl)
                                answerContainer.getAnswerActivityStatistics().getMutable();
		                    likeStats.setIsLiked(isLiked);
		                    likeStats.setLikeCount(itemLikeCount);
		                    answerContainer.setAnswerActivityStatistics(likeStats);
		                }
		            }
		        }

		        notifyDataSetChanged();
	    	}
    	}
    }

    private View getMessageView(String message) {
        // Inflated with no parent, so the view is built without layout params from a container.
        View messageView = LayoutInflater.from(getActivity())
            .inflate(R.layout.no_question_or_answer_message, null, false);
        TextView messageTextView = (TextView) messageView.findViewById(R.id.message_text);
        messageTextView.setText(message);
        messageTextView.setVisibility(View.VISIBLE);
        return messageView;
    }

    /*
     * Default clicks to onResourceClicked
     */
    private View.OnClickListener createResourceOnClickListener(final GrokResource resource) {
        // Clicks do nothing when the host activity does not implement ResourceOnClickListener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() instanceof ResourceOnClickListener) {
                    ((ResourceOnClickListener)getActivity()).onResourceClicked(resource);
                }
            }
        };
    }

    private View.OnClickListener createBookQuestionsListener(
        final Book book, final Question question) {

        // Opens the book's question list with this question's URI; nothing happens if the activity
        // lacks QuestionsPageListener.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if(activity instanceof QuestionsPageListener) {
                    ((QuestionsPageListener)activity).onGotoQuestionsPage(book.getURI(),
                        question.getQuestionURI());
                }
            }
        };
    }

    private View.OnClickListener createAnswerQuestionListener(final Book book, final Question question) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only answers already loaded are checked; a non-deleted answer by the viewer
                // brings up a one-answer-per-question dialog instead of the answer screen.
                if(hasUserAlreadyAnswered(getAllPagesData())) {
                    new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setCancelable(true)
                    .setMessage(R.string.qna_error_one_answer_per_user_per_question)
                    .setPositiveButton(R.string.ok, null).show();
                } else {
                    Activity activity = getActivity();
                    if(activity instanceof AnswerQuestionListener) {
                        ((AnswerQuestionListener)activity).onAnswerQuestion(
                            question.getQuestionURI(), question.getText().toString(),
                            book.getURI(), book.getTitle().getDisplay());
                    }
                }
            }
        };
    }

    @Override
    public String getAnalyticsPageName() {
        return "Question";
    }

    @Override
    public void onResponse(String responseUri) {
        // An answer URI becomes the highlighted answer used on the next first-page load; any other
        // URI is logged and ignored.
        if(GrokResourceUtils.isAnswer(responseUri)) {
            hightlightedAnswerURI = responseUri;
        } else {
            LOG.w(DataClassification.CONFIDENTIAL, true, 
                "Got unexpected fragment response: %s. Only question URIs supported in response.",
                responseUri);
        }
    }

    private TrapzMetrics.QuestionFragmentTpz getTpz() {
        return TrapzMetrics.getInstance().getQuestionFragmentTpz();
    }
    
    /**
     * Holds what the header shows. Every field is final except askerProfile, which unlinkAsker
     * clears; as an inner class it keeps a reference to the fragment.
     */
    class HeaderData {
        private final MutableQuestion question;
        private final Book book;
        private Profile askerProfile;
        private final Profile viewerProfile;
        private final ActivityStats questionActivityStats;

        HeaderData(
            MutableQuestion question, Book book,
            Profile askerProfile, Profile currentUserProfile,
            ActivityStats questionActivityStats) {

            this.question = question;
            this.book = book;
            this.askerProfile = askerProfile;
            this.viewerProfile = currentUserProfile;
            this.questionActivityStats = questionActivityStats;
        }

        MutableQuestion getQuestion() {
            return question;
        }

        Book getBook() {
            return book;
        }

        Profile getAskerProfile() {
            return askerProfile;
        }

        Profile getViewerProfile() {
            return viewerProfile;
        }

        ActivityStats getQuestionActivityStats() {
            return questionActivityStats;
        }

        /**
         * Clears the asker on both the question and this holder so they agree; the next
         * getHeaderView then shows the unknown-user placeholder.
         */
        void unlinkAsker() {
            question.unlinkAsker();
            askerProfile = null;
        }
    }
}
