/*
 * Builds a book detail page as a header above a paginated list of community reviews.
 * startHeaderDataLoad starts separate requests for the book and the viewer's shelf entry, the
 * viewer's own, friends' and followees' reviews, and a one-question teaser. Each response is
 * stored in one HeaderData, which calls onLoadedHeaderData once every required portion is present
 * and calls updateHeader for portions that arrive later. getHeaderView inflates or reuses the
 * header, redraws book information only on first render or after a shelf change, and fills each
 * section stub in a fixed order. loadPage supplies the community list, and store callbacks and a
 * shelf-update broadcast patch the header afterwards.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.MutableLibraryBook;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.grok.Questions;
import com.amazon.kindle.grok.Rating;
import com.amazon.kindle.grok.Review;
import com.amazon.kindle.restricted.grok.MutableLibraryBookImpl;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.KcpCallback;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ReviewAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.feed.QuestionForBookViewHolder;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.FeedTask;
import com.selvivo.kindle.requests.KcaRequestUtils;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.TutorialDialogManager;
import com.selvivo.kindle.ui.listeners.AskQuestionListener;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.FriendsWhoAddedBookListener;
import com.selvivo.kindle.ui.listeners.QuestionsPageListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.statecontainers.ExpandingTextContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.FeedUtils;
import com.selvivo.kindle.utils.RatingUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * BookFragment shows summary information, a self-rating, shelf actions, and
 * basic information about the book. Below the book summary area, there is a
 * list of user reviews.
 * 
 */
public class BookFragment extends
		HeaderListFragment<BookFragment.HeaderData, ActivityStateContainer>
		implements KcpCallback {

	/**
	 * Wraps the viewer's shelf entry in a mutable instance so broadcasts can change shelf and
	 * rating in place, and flags when getHeaderView must redraw the book information.
	 */
	private class LibraryBookContainer {
		// If set to true, the book information view is re-rendered on the
		// next header update.
		private boolean isDirty = false;
		private final MutableLibraryBook libraryBook;

		LibraryBookContainer(final LibraryBook libraryBook) {
			// A null entry, as when the profile is not connected, becomes an entry with no URI,
			// rating 0 and no shelf, so getLibraryBook never returns null.
			this.libraryBook = libraryBook != null ? new MutableLibraryBookImpl(
					libraryBook.getBookURI(), libraryBook.getStarRating(),
					libraryBook.getShelfName())
					: new MutableLibraryBookImpl(null, 0, null);
			// A new container always starts dirty, so replacing it in updateBookData forces the
			// book information to be redrawn.
			isDirty = true;
		}

		LibraryBook getLibraryBook() {
			return libraryBook;
		}

		/**
		 * @param value
		 *            the new star rating
		 */
		void setStarRating(final int value) {
			libraryBook.setStarRating(value);
			// This only marks the state; the redraw happens the next time getHeaderView runs, and
			// that call then clears the flag.
			isDirty = true;
		}

		void setShelfName(final String value) {
			libraryBook.setShelfName(value);
			isDirty = true;
		}

		boolean isDirty() {
			return isDirty;
		}

		/**
		 * getHeaderView passes false here after redrawing, so each change causes exactly one
		 * redraw.
		 */
		void setDirty(final boolean value) {
			isDirty = value;
		}
	}

	/**
	 * HeaderData to hold the header view states
	 */
	class HeaderData {
		// Holds the current state of the library book so that we do not need to
		// recreate the view every time.
		private LibraryBookContainer libraryBookContainer;

		/**
		 * Each portion stays null until its request finishes. A portion whose data is null means
		 * that request failed, which differs from the portion itself being null.
		 */
		private HeaderPortionData<Pair<Book, LibraryBook>> bookData;
		/**
		 * Set only through updateBookFriends and not part of the completion check in
		 * allLoadedHeaderData.
		 */
		private HeaderPortionData<Map<String, Pair<Integer, List<Profile>>>> bookFriends;
		private HeaderPortionData<List<ActivityStateContainer>> selfReview;
		private HeaderPortionData<List<ActivityStateContainer>> friendReviews;
		private HeaderPortionData<List<ActivityStateContainer>> followingReviews;
		private HeaderPortionData<List<Question>> questions;
		/**
		 * Keeps onLoadedHeaderData to at most one call per HeaderData; portions that arrive
		 * afterwards go through updateHeader instead.
		 */
		private boolean onLoadedHeaderDataCalled = false;

		/**
		 * Book data and questions are always required. The three review portions are required only
		 * for a connected profile, which matches startHeaderDataLoad fetching reviews only in that
		 * case. createErrorView also uses this as its gate.
		 */
		private boolean allLoadedHeaderData() {
			boolean done = bookData != null;

			done = done
					&& (!currentProfileProvider.isGoodreadsConnected() || (selfReview != null
							&& friendReviews != null && followingReviews != null));

			done = done && questions != null;
			return done;
		}

		/**
		 * Checks to see if onLoadedHeaderData should be called and calls it if
		 * necessary
		 * 
		 * @return true if onLoadedHeaderData was called
		 */
		private boolean checkAndCallOnLoadedHeaderData() {
			// Example: if questions arrive last, their update finds every portion set, calls
			// onLoadedHeaderData and returns true, so the caller skips updateHeader.
			if (!onLoadedHeaderDataCalled && allLoadedHeaderData()) {
				onLoadedHeaderData(this);
				onLoadedHeaderDataCalled = true;
				return true;
			}
			return false;
		}

		void updateBookData(
				final HeaderPortionData<Pair<Book, LibraryBook>> bookData) {
			this.bookData = bookData;
			// Rebuilding the container discards shelf changes applied by earlier broadcasts and
			// marks the book information dirty.
			this.libraryBookContainer = new LibraryBookContainer(
					bookData.data.second);
			// Unlike the other updates, this redraws without further checks, because getHeaderView
			// cannot draw anything before bookData exists.
			if (!checkAndCallOnLoadedHeaderData())
				updateHeader(this);
		}

		void updateBookFriends(
				final HeaderPortionData<Map<String, Pair<Integer, List<Profile>>>> bookFriends) {
			this.bookFriends = bookFriends;
			// The bookData check matters because getHeaderView reads bookData unconditionally.
			if (!checkAndCallOnLoadedHeaderData() && bookData != null)
				updateHeader(this);

		}

		void updateSelfReview(
				final HeaderPortionData<List<ActivityStateContainer>> selfReview) {
			this.selfReview = selfReview;

			if (!checkAndCallOnLoadedHeaderData() && bookData != null) {
				updateHeader(this);
			}
		}

		void updateFriendReviews(
				final HeaderPortionData<List<ActivityStateContainer>> reviews) {
			this.friendReviews = reviews;
			// getHeaderView stops at the first missing review section. A friends result that
			// arrives before the self result would therefore draw nothing new, so the redraw waits
			// for the self update.
			if (!checkAndCallOnLoadedHeaderData() && bookData != null
					&& this.selfReview != null) {
				updateHeader(this);
			}
		}

		void updateFollowingReviews(
				final HeaderPortionData<List<ActivityStateContainer>> reviews) {
			this.followingReviews = reviews;
			// The same ordering rule applies: followee reviews are drawn only once the self and
			// friends portions are present.
			if (!checkAndCallOnLoadedHeaderData() && bookData != null
					&& this.selfReview != null
					&& this.friendReviews != null) {
				updateHeader(this);
			}
		}

		void updateQuestionsSection(
				final HeaderPortionData<List<Question>> questions) {
			this.questions = questions;
			// Both callers pass a non-null portion, with null data on failure, so this redraws
			// whenever book data is present.
			if (!checkAndCallOnLoadedHeaderData() && bookData != null
					&& this.questions != null) {
				updateHeader(this);
			}
		}
	}

	/**
	 * Holds the title, error and empty texts, filter and size limit for a
	 * given section
	 */
	private enum ContentSection {
		/**
		 * Each section has its string resources, its actor filter and its request limit. The
		 * filter also serves as a cache key suffix and routes responses in fetchReviewsFirstTime.
		 * QUESTIONS has a limit of 1, which is why buildQuestions accepts only zero or one
		 * question.
		 */
		QUESTIONS(R.string.qna_reader_qna, R.string.qna_bf_error,
				R.string.qna_bf_empty, "question", 1), SELF(
				R.string.book_page_section_title_my_review,
				R.string.bf_reviews_error_self,
				R.string.bf_reviews_empty_self, "self", 1), FRIENDS(
				R.string.book_page_section_title_friend_reviews,
				R.string.bf_reviews_error_friends,
				R.string.bf_reviews_empty_friends, "friends",
				FRIEND_REVIEWS_STATIC_FEED_SIZE), FOLLOWING(
				R.string.book_page_section_title_followee_reviews,
				R.string.bf_reviews_error_followees,
				R.string.bf_reviews_empty_followee, "follows",
				FOLLOWING_REVIEWS_STATIC_FEED_SIZE);

		private final int sectionTitle;
		private final int errorText;
		private final int emptyText;
		/**
		 * Must match the strings compared in updateReviewHeaderData. An unmatched value is only
		 * logged, and that section's portion is never set.
		 */
		private final String filterType;
		/**
		 * Passed to setLimit on each request: 1 for self and questions, 10 for friends, 5 for
		 * followees.
		 */
		private final int sizeLimit;

		private ContentSection(final int sectionTitle, final int errorText,
				final int emptyText, final String filterType, final int sizeLimit) {
			this.sectionTitle = sectionTitle;
			this.errorText = errorText;
			this.emptyText = emptyText;
			this.filterType = filterType;
			this.sizeLimit = sizeLimit;
		}

	}

	/**
	 * Represents portion of content that loaded separately from the rest
	 * 
	 */
	private static class HeaderPortionData<T> {
		/**
		 * Null data marks failure for review and questions portions; handleReviewSectionFirstFetch
		 * and buildQuestions turn it into an error state with a retry action.
		 */
		private T data;
		/**
		 * Keeps the task that produced the data and the service it ran under next to the result;
		 * this class only stores them.
		 */
		private KcaTask task;
		private LoadingKcaService kcaService;

		private HeaderPortionData(final T data, final KcaTask task,
				final LoadingKcaService kcaService) {
			this.data = data;
			this.task = task;
			this.kcaService = kcaService;
		}
	}

	/**
	 * Holds the full and truncated book description along with its truncated
	 * and expanded state
	 */
	private class BookDescriptionContainer implements ExpandingTextContainer {
		/**
		 * Holds the full description, its truncated form and the two flags through the
		 * ExpandingTextContainer methods. The instance is handed to EllipsizingTextView.setText
		 * and kept in a field, so the same state is reused whenever the book information is
		 * redrawn.
		 */
		private boolean isTruncated;
		private boolean isExpanded;
		private CharSequence fullText;
		private CharSequence truncatedText;

		private BookDescriptionContainer(final CharSequence fullText) {
			this.fullText = fullText;
		}

		@Override
		public CharSequence getTruncatedText() {
			return truncatedText;
		}

		@Override
		public void setTruncatedText(final CharSequence text) {
			this.truncatedText = text;
		}

		@Override
		public CharSequence getFullText() {
			return fullText;
		}

		@Override
		public boolean isTruncated() {
			return isTruncated;
		}

		@Override
		public void setTruncated(final boolean value) {
			this.isTruncated = value;
		}

		@Override
		public boolean isExpanded() {
			return isExpanded;
		}

		@Override
		public void setExpanded(final boolean value) {
			this.isExpanded = value;
		}

	}

	/**
	 * Key of the metric passed to the store with the time it was launched
	 */
	public static final String FLUIDITY_METRIC_TAG = "GROKBookDetailFromFeed";

	/**
	 * Store params
	 */
	private static final String STORE_PARAM_DESTINATION_DETAIL = "DETAIL";
	/**
	 * Sent as the destination extra when the book is not an ebook, so the store opens a title
	 * search instead of a detail page.
	 */
	private static final String STORE_PARAM_DESTINATION_SEARCH = "SEARCH";
	/**
	 * Sent as the ref_ query parameter; the same ebook test chooses between the search and detail
	 * tags.
	 */
	public static final String STORE_REF_TAG_SEARCH = "grok_fire_book_search";
	public static final String STORE_REF_TAG_DETAIL = "grok_fire_book_detail";

	/**
	 * Number of community reviews requested per page in loadPage.
	 */
	private static final int COMMUNITY_FEED_PAGE_SIZE = 5;
	private static final int FOLLOWING_REVIEWS_STATIC_FEED_SIZE = 5;
	private static final int FRIEND_REVIEWS_STATIC_FEED_SIZE = 10;

	/**
	 * Appended to the book id so the community feed gets a cache key separate from the section
	 * feeds, which are keyed by filter type.
	 */
	private static final String COMMUNITY_FEED_SUFFIX = "_community";
	private static final String ANALYTICS_FRIENDS_REVIEWS = "FriendsReviews";
	private static final String ANALYTICS_FOLLOWING_REVIEWS = "FollowersReviews";
	private static final String ANALYTICS_SELF_REVIEW = "SelfReview";
	private static final String ANALYTICS_COMMUNITY_REVIEWS = "CommunityReviews";
	private static final Log LOG = new Log("GR.Fragment.Book");
	/**
	 * These tokens are replaced with styled values in getFriendsViewForShelf. They must match the
	 * tokens in the string resources chosen through NUM_FRIENDS_TO_STRING_ID_MAP.
	 */
	private static final String SHELF_TOKEN = "<shelf_name>";
	private static final String OTHERS_TOKEN = "<others>";
	/**
	 * Formatted with the actor index, giving <actor0> and <actor1>.
	 */
	private static final String ACTOR_TOKEN_FORMAT = "<actor%d>";
	private static final boolean DISABLE_GOOD_661 = true;

	/**
	 * Maps the capped friend count to a sentence resource: one friend, two friends, or named
	 * friends plus a count of others.
	 */
	private static final Map<Integer, Integer> NUM_FRIENDS_TO_STRING_ID_MAP;

	private static final int NUM_NAMED_ACTORS;

	static {
		final Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(1, R.string.friend_read_statuses_one);
		temp.put(2, R.string.friend_read_statuses_two);
		temp.put(3, R.string.friend_read_statuses_others);
		NUM_FRIENDS_TO_STRING_ID_MAP = Collections.unmodifiableMap(temp);

		// Three keys minus one gives 2. Two friends are named, and a capped count of 3 switches to
		// the others form.
		NUM_NAMED_ACTORS = NUM_FRIENDS_TO_STRING_ID_MAP.keySet().size() - 1;
	}

	/**
	 * Each of these starts as the ViewStub found in the header and is replaced by the inflated
	 * section once its data arrives. The builders test for a stub, so each section is built only
	 * once per header.
	 */
	private View questionsView;
	private View followingReviewsView;
	private View friendsReviewsView;
	private View selfReviewView;
	/**
	 * Created in onAttach and cancelled in stopTasks; review and questions portions record it.
	 */
	private LoadingKcaService headerKcaService;
	/**
	 * Set only when the hosting activity implements the matching interface, and null otherwise.
	 */
	private FriendsWhoAddedBookListener friendsWhoAddedBookListener;
	private QuestionsPageListener questionsPageListener;
	private AskQuestionListener askQuestionListener;
	private String bookUri;
	private String bookId;
	/**
	 * Passed on to the review feed requests and to the rating widget's state container.
	 */
	private String refToken;
	/**
	 * Set when the book response arrives; createEmptyView and the ask-question link read its
	 * title.
	 */
	private Book book;
	/**
	 * Cleared whenever a new header view is inflated, so the book information is drawn into that
	 * view.
	 */
	private boolean renderedBookInfo;
	private View headerView;
	/**
	 * Set by onListShown, so a header built later, or the resume path, shows the community reviews
	 * title again.
	 */
	private boolean reviewsHeaderNeedsToBeShown;
	/**
	 * Written by both questions responses. It is read when the link text is chosen and again when
	 * the link is clicked.
	 */
	private boolean questionsExistForBook;
	private BroadcastReceiver updateWtrShelfReceiver;
	private Button buyButton;
	private Button sampleButton;
	/**
	 * The latest store data, read by the buy and sample click handlers when they run.
	 */
	private StoreData mBookStoreData;
	@Inject
	private StoreService mStoreService;
	/**
	 * Created on first render and cleared in resetDataState, so the parsed description and its
	 * expanded state persist across redraws of the same data.
	 */
	private BookDescriptionContainer bookDescriptionContainer;

	/**
	 * cache key we use in the KCA library for the questions request for the
	 * book page
	 */
	private String questionsRequestKey;

	/** Flags used for Trapz metrics */
	private boolean trapzDidShowHeader;
	/**
	 * Together with trapzDidShowHeader, keeps the header and teaser metrics to one emit each per
	 * view; both are reset in onCreateView and resetDataState.
	 */
	private boolean trapzDidShowQnaTeaser;

	public BookFragment() {
		super(R.layout.standard_list_page, R.layout.standard_list,
				R.layout.standard_list_empty, R.layout.list_footer,
				R.layout.loading_spinner);

		setInFragmentCaching(true);
	}

	public static BookFragment newInstance() {
		return new BookFragment();
	}

	@Override
	public boolean isGoodreadsUserRequired() {
		return false;
	}

	@Override
	public String getTopic() {
		return "book";
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The Dagger 2 graph has no inject method for this fragment; the store comes from its getter.
		mStoreService = ((MyApplication) activity.getApplication()).getGoodreadsAppComponent().getStoreService();
		// Header work runs on its own loading service so that stopTasks can cancel it together
		// with the superclass tasks.
		headerKcaService = makeLoadingKcaService(new LoadingViewStateManager(
				getActivity()));
		if (activity instanceof FriendsWhoAddedBookListener) {
			friendsWhoAddedBookListener = (FriendsWhoAddedBookListener) activity;
		}
		if (activity instanceof QuestionsPageListener) {
			questionsPageListener = (QuestionsPageListener) activity;
		}
		if (activity instanceof AskQuestionListener) {
			askQuestionListener = (AskQuestionListener) activity;
		}

		// Keeps the rating widget in step with shelf changes made elsewhere. A broadcast for this
		// book updates the library book container, and its dirty flag makes the next getHeaderView
		// redraw the book information.
		updateWtrShelfReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				final BookFragment.HeaderData headerData = getHeaderData();
				if (headerData != null
						&& headerData.libraryBookContainer != null) {
					// A broadcast for another book, or one without a bookUri extra, changes
					// nothing.
					final String bookUri = intent
							.getStringExtra("bookUri");
					if (BookFragment.this.bookUri.equals(bookUri)) {
						// Missing extras fall back to 0 for both the shelf id and the rating.
						final int shelfNameId = intent.getIntExtra(
								"shelfnameId", 0);
						headerData.libraryBookContainer
								.setShelfName(ShelfUtils.getShelfName(shelfNameId));

						final int ratings = intent.getIntExtra(
								"currUserRating", 0);
						headerData.libraryBookContainer.setStarRating(ratings);
					}
				} else {
					// A broadcast that arrives before the header data exists is dropped, not
					// queued.
					LOG.w(DataClassification.NONE, false,
							"Received broadcast but header is not ready");
				}
			}
		};
		BroadcastUtils.registerBroadcastReceiver(getActivity(),
				"com.selvivo.kindle.update_wtr_shelf", updateWtrShelfReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastUtils.unregisterBroadcastReceiver(getActivity()
				.getApplicationContext(), updateWtrShelfReceiver);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// Both forms are kept: the id for the book and library requests, the URI for feeds,
		// questions and the broadcast match.
		if (args != null && args.getString("book") != null) {
			bookUri = args.getString("book");
			bookId = GrokResourceUtils.parseIdFromURI(bookUri);
			this.book = null;
			refToken = args.getString("ref_token");
		} else {
			// Without a book argument only an error is logged, and bookUri and bookId stay null.
			LOG.e(DataClassification.NONE, false,
					"No Book URI was passed to BookFragment");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A new view hierarchy needs a new header, so the old header view is dropped before the
		// superclass builds the list.
		headerView = null;
		reviewsHeaderNeedsToBeShown = false;
		final View v = super.onCreateView(inflater, container,
				savedInstanceState);

		// Trapz's metrics
		TrapzMetrics.getInstance().getBookFragmentTpz().emitOnCreateView();

		// Reset so the one-time metrics in updateHeader fire again for this view.
		trapzDidShowHeader = false;
		trapzDidShowQnaTeaser = false;
		return v;
	}

	@Override
	public void onResume() {
		// If the questions cache entry keyed in fetchQuestionsFirstTime has been evicted, all data
		// state is reset before super.onResume runs. While the key has never been set, this check
		// is skipped.
		if (this.questionsRequestKey != null
				&& GrokCacheManager.getResource(this.questionsRequestKey) == null) {
			this.resetDataState();
		}
		super.onResume();
		TrapzMetrics.getInstance().getBookFragmentTpz().emitOnResume();
		// Repeats, for the current header view, the title visibility that onListShown set.
		if (reviewsHeaderNeedsToBeShown && headerView != null) {
			UiUtils.makeVisible(headerView, R.id.community_reviews_title);
		}

	}

	@Override
	protected void resetDataState() {
		// Clears the header view, the description container and the metric flags, so the next load
		// draws a fresh header with a re-parsed description.
		super.resetDataState();
		headerView = null;
		reviewsHeaderNeedsToBeShown = false;
		this.bookDescriptionContainer = null;
		this.trapzDidShowHeader = false;
		this.trapzDidShowQnaTeaser = false;
	}

	@Override
	protected void stopTasks() {
		super.stopTasks();
		// Header requests run on a separate service and have to be cancelled separately.
		headerKcaService.cancelAll(true);
	}

	@Override
	protected void startHeaderDataLoad(final LoadingKcaService kcaService) {
		// One HeaderData collects every portion of this load, and each callback below writes into
		// the same instance.
		final HeaderData headerData = new HeaderData();
		final String profileId = currentProfileProvider.getGoodreadsUserId();

		// Build requests for self and book
		final GetBookRequest bookRequest = new GetBookRequest(bookId, true);
		final GetLibraryBookRequest libraryBookRequest = new GetLibraryBookRequest(
				profileId, bookId);
		/*
		 * Evict a cached book that has no description so that it is fetched
		 * again.
		 */
		final GrokResource bookToEvict = GrokCacheManager
				.getResource(GrokResourceUtils.getKey(bookRequest));
		// A cached book with an empty description is invalidated so the request fetches it again;
		// a cached book that has a description stays in the cache.
		if (bookToEvict != null) {
			final Book asBook = (Book) bookToEvict;
			if (LString.getSafeDisplay(asBook.getDescription()).isEmpty()) {
				GrokCacheManager.invalidateByKeys(Collections
						.singletonList(bookToEvict.getKey()));
			}
		}
		// If we're not connected, don't waste the request
		final List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(
				2);
		requests.add(bookRequest);
		// The library book request needs a connected profile. The response lookup below uses the
		// same test, so the two must stay in step.
		if (currentProfileProvider.isGoodreadsConnected()) {
			requests.add(libraryBookRequest);
		}
		final KcaBatchTask bookInfoTask = new KcaBatchTask(requests) {
			@Override
			public void onResponse(
					final Map<GrokServiceRequest, KcaResponse> responses,
					final boolean allSucceeded) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitBookInfoNetworkEnd();

				// Now parse and put results in the HeaderData
				final KcaResponse bookResponse = responses.get(bookRequest);
				book = (Book) bookResponse.getGrokResource();
				// A missing book is reported through the service's exception handling and bookData
				// is never set, so allLoadedHeaderData stays false for this load.
				if (book == null) {
					final String msg = String.format(
							"Could not fetch book: %s %s",
							bookResponse.getHttpStatusCode(),
							bookResponse.getHttpStatusString());
					kcaService.handleException(new Exception(msg), this);
				} else {
					// If we are not connected, we won't get a library book
					final LibraryBook libraryBook = currentProfileProvider
							.isGoodreadsConnected() ? (LibraryBook) responses
							.get(libraryBookRequest).getGrokResource() : null;
					// The library book in the pair is null when the profile is not connected or
					// nothing was returned.
					headerData.updateBookData(new HeaderPortionData<Pair<Book, LibraryBook>>(
							new Pair<Book, LibraryBook>(book, libraryBook), this, kcaService));
				}
			}

			@Override
			public boolean handleException(final Exception e) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitBookInfoNetworkEnd();

				return super.handleException(e);
			}
		};

		// Trap
		TrapzMetrics.getInstance().getBookFragmentTpz()
				.emitBookInfoNetworkStart();

		// All requests start together and their callbacks can arrive in any order; HeaderData
		// decides when drawing happens.
		kcaService.execute(bookInfoTask);

		// Fetch the self, friend and following reviews if we're connected
		if (currentProfileProvider.isGoodreadsConnected()) {
			// Review sections are fetched only for a connected profile, which matches the
			// completion rule in allLoadedHeaderData.
			fetchReviewsFirstTime(createReviewsRequest(ContentSection.SELF),
					headerData);
			fetchReviewsFirstTime(
					createReviewsRequest(ContentSection.FRIENDS), headerData);
			fetchReviewsFirstTime(
					createReviewsRequest(ContentSection.FOLLOWING), headerData);
		}

		// Two question requests are made. The one with no spoiler filter only shows whether any
		// questions exist; the one that excludes spoilers supplies what is displayed.
		fetchQuestionsFirstTime(
				createQuestionsRequest(ContentSection.QUESTIONS, null),
				createQuestionsRequest(ContentSection.QUESTIONS, true),
				headerData);
	}

	@Override
	protected void updateHeader(final HeaderData headerData) {
		super.updateHeader(headerData);

		// Trap
		if (!trapzDidShowHeader) {
			// The first header draw for this view emits the book-info metric once.
			trapzDidShowHeader = true;
			TrapzMetrics.getInstance().getBookFragmentTpz()
					.emitOnBookInfoLoaded();
		}

		// The teaser metric waits for the first draw that has a questions portion, even when that
		// portion carries failed data.
		if ((headerData.questions != null) && !trapzDidShowQnaTeaser) {
			trapzDidShowQnaTeaser = true;
			TrapzMetrics.getInstance().getBookFragmentTpz()
					.emitOnQnaTeaserLoaded();
		}
	}

	private GetFeedRequest createReviewsRequest(
			final ContentSection contentSection) {
		// The cache key is the book id plus the filter type. For example, id 42 with FRIENDS gives
		// 42friends, so each section caches separately.
		final String cacheKey = GrokResourceUtils.parseIdFromURI(bookUri);
		final GetFeedRequest reviewsRequest = new GetFeedRequest(
				currentProfileProvider.getGoodreadsUserUri(), cacheKey
						+ contentSection.filterType);
		reviewsRequest.setProductURI(bookUri);
		// Restricts the feed to review activities for this product; the actor filter then narrows
		// it to one section's audience.
		reviewsRequest.setActivityFilter("GoodreadsReview");
		reviewsRequest.setFilterByActors(contentSection.filterType);
		reviewsRequest.setLimit(contentSection.sizeLimit);
		reviewsRequest.setIncludeHidden(true);
		reviewsRequest.setRefToken(refToken);
		return reviewsRequest;
	}

	private GetQuestionsRequest createQuestionsRequest(
			final ContentSection contentSection, final Boolean excludeSpoilers) {
		final String userUri = currentProfileProvider.getGoodreadsUserUri();

		// excludeSpoilers is passed through unchanged: null for the unfiltered request and true
		// for the filtered one.
		final GetQuestionsRequest questionsRequest = new GetQuestionsRequest(
				userUri, 1, null, excludeSpoilers);
		questionsRequest.setResourceURI(bookUri);
		questionsRequest.setLimit(contentSection.sizeLimit);
		return questionsRequest;
	}

	/**
	 * Loads one review section for the first time. Each outcome becomes a portion: the parsed
	 * list, an empty list for an empty feed, or null data on error, which the header shows as a
	 * section with retry.
	 */
	private void fetchReviewsFirstTime(
			final GetFeedRequest reviewsRequest, final HeaderData headerData) {
		final KcaService kcaService = getBaseKcaService();
		// Runs on the base service with its own loading state manager. headerKcaService is only
		// recorded in the resulting portion.
		final LoadingKcaService loadingKcaService = new LoadingKcaService(
				kcaService, getActivity(), new LoadingViewStateManager(
						getActivity()));
		final FeedTask feedTask = new FeedTask(loadingKcaService,
				reviewsRequest, currentProfileProvider.getGoodreadsUserUri(),
				true) {

			@Override
			public void onFeedLoaded(final Feed feed) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				final List<ActivityStateContainer> reviews = FeedUtils
						.createContainersFromFeed(feed,
								currentProfileProvider.getGoodreadsUserId());
				updateReviewHeaderData(reviews);
			}

			@Override
			public void onEmptyFeed() {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				updateReviewHeaderData(Collections
						.<ActivityStateContainer> emptyList());
			}

			@Override
			public boolean onFeedError(final Exception exception) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				// Null data becomes this section's error state in handleReviewSectionFirstFetch.
				updateReviewHeaderData(null);
				return true;
			}

			private void
					updateReviewHeaderData(final List<ActivityStateContainer> reviews) {
				final HeaderPortionData<List<ActivityStateContainer>> hpd = new HeaderPortionData<List<ActivityStateContainer>>(
						reviews, this, headerKcaService);
				// The request's actor filter routes the result back to its section; the compared
				// strings are ContentSection's filter types.
				final String filterType = reviewsRequest
						.getFilterByActors();
				if (filterType.equals("self")) {
					headerData.updateSelfReview(hpd);
				} else if (filterType.equals("friends")) {
					headerData.updateFriendReviews(hpd);
				} else if (filterType.equals("follows")) {
					headerData.updateFollowingReviews(hpd);
				} else {
					LOG.e(DataClassification.NONE, false,
							"fetchReviewsFirstTime: unrecognized filterType: %s",
							filterType);
				}
			}
		};
		kcaService.execute(feedTask);
	}

	private void
			fetchQuestionsFirstTime(
					final GetQuestionsRequest questionsRequest,
					final GetQuestionsRequest questionsWithFilterRequest,
					final HeaderData headerData) {

		// Saved so that onResume can tell when the cached questions response has been evicted.
		this.questionsRequestKey = GrokResourceUtils.getKey(questionsRequest);

		final KcaService kcaService = getBaseKcaService();

		// Trap
		TrapzMetrics.getInstance().getBookFragmentTpz()
				.emitQnaTeaserNetworkStart();

		final KcaBatchTask batchTask = new KcaBatchTask(questionsRequest,
				questionsWithFilterRequest) {
			@Override
			public boolean handleException(final Exception e) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitQnaTeaserNetworkEnd();

				headerData.updateQuestionsSection(new HeaderPortionData<List<Question>>(
						null, this, headerKcaService));
				// A failure records null data, so the questions section is built in its error
				// state with a retry action.
				return false;
			}

			@Override
			public void onResponse(
					final Map<GrokServiceRequest, KcaResponse> responses,
					final boolean allSucceeded) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitQnaTeaserNetworkEnd();

				final Questions filteredQuestions;
				final Questions allQuestions;
				List<Question> questions = null;
				try {
					filteredQuestions = (Questions) KcaRequestUtils
							.getGrokResourceFromResponses(responses,
									questionsWithFilterRequest);
					allQuestions = (Questions) KcaRequestUtils
							.getGrokResourceFromResponses(responses,
									questionsRequest);
					// The unfiltered result only sets questionsExistForBook. Example: if it holds
					// one question but the spoiler-free result is empty, the teaser shows no
					// question body yet links to all questions instead of showing the empty text.
					questionsExistForBook = allQuestions != null
							&& allQuestions.parseQuestions().size() != 0;

					if (filteredQuestions != null) {
						questions = filteredQuestions.parseQuestions();
					} else {
						// A missing filtered resource counts as no questions, not as an error.
						questions = Collections.emptyList();
					}
				} catch (final GrokResourceException e) {
					/*
					 * Questions stay null, which the questions section shows
					 * as an error state.
					 */
				}

				// Trap
				TrapzMetrics.getInstance().getQuestionsFragmentTpz()
						.emitQuestionsNetworkEnd();

				// Always delivered, so the header still completes when parsing failed and
				// questions stayed null.
				headerData.updateQuestionsSection(new HeaderPortionData<List<Question>>(
						questions, this, headerKcaService));
			}
		};
		kcaService.execute(batchTask);
	}

	/**
	 * Retries a review section that failed on its first load. Results go straight into the already
	 * inflated section view instead of passing through HeaderData.
	 */
	private void fetchReviewsRetry(final GetFeedRequest reviewsRequest,
			final View sectionView,
			final LoadingViewStateManager viewStateManager,
			final String analyticsComponentName) {
		// Built on the section's own state manager, so the spinner, empty text and notice all
		// belong to this section.
		final LoadingKcaService reviewSectionKcaService = makeLoadingKcaService(viewStateManager);
		reviewSectionKcaService.execute(new FeedTask(reviewSectionKcaService,
				reviewsRequest, currentProfileProvider.getGoodreadsUserUri(),
				true) {

			@Override
			public void onFeedLoaded(final Feed feed) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				final List<ActivityStateContainer> reviews = FeedUtils
						.createContainersFromFeed(feed,
								currentProfileProvider.getGoodreadsUserId());
				addReviewsToSection(reviews, (ViewGroup) sectionView,
						analyticsComponentName);
				viewStateManager.onPageLoaded();
			}

			@Override
			public void onEmptyFeed() {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				// An empty retry shows the section's empty text, whereas an empty first load
				// leaves the section hidden.
				viewStateManager.onEmptyPage();
			}

			@Override
			public boolean onFeedError(final Exception exception) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				// Shows the notice again; its button calls this retry once more.
				viewStateManager.onPageNotice();
				return true;
			}
		});
	}

	/**
	 * Removes, in place, activities whose object is missing or is neither a Review nor a Rating,
	 * logging each removal with the class received. The list must therefore be mutable.
	 */
	private void sanitizeReviews(final List<ActivityStateContainer> items) {
		final Iterator<ActivityStateContainer> it = items.iterator();
		while (it.hasNext()) {
			final ActivityStateContainer activity = it.next();
			final GrokResource activityObj = activity.getObject();
			if (activityObj == null) {
				it.remove();
				LOG.w(DataClassification.NONE, false,
						"Received null Object instead of Review");
			} else if (!((activityObj instanceof Review) || (activityObj instanceof Rating))) {
				it.remove();
				LOG.w(DataClassification.NONE, false,
						"Received %s instead of Review", activityObj.getClass());
			}
		}
	}

	@Override
	protected void loadPage(final LoadingKcaService kcaService,
			final String startAfter) {
		final String cacheKey = GrokResourceUtils
				.parseIdFromURI(bookUri);
		final GetFeedRequest commFeedReq = new GetFeedRequest(
				currentProfileProvider.getGoodreadsUserUri(), cacheKey
						+ COMMUNITY_FEED_SUFFIX);
		commFeedReq.setProductURI(bookUri);
		commFeedReq.setActivityFilter("GoodreadsReview");
		// Excluding the three header audiences keeps the community list from repeating reviews
		// already shown in the self, friends and followee sections.
		final String excludeActors = "follows,friends,self";
		commFeedReq.setExcludeActors(excludeActors);
		commFeedReq.setLimit(COMMUNITY_FEED_PAGE_SIZE);
		commFeedReq.setIncludeHidden(true);
		// Null for the first page; later pages pass the next-page token taken from the previous
		// feed.
		commFeedReq.setStartAfter(startAfter);

		final FeedTask commFeed = new FeedTask(kcaService, commFeedReq,
				currentProfileProvider.getGoodreadsUserUri(), true) {

			@Override
			public void onFeedLoaded(final Feed feed) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				final List<ActivityStateContainer> activities = FeedUtils
						.createContainersFromFeed(feed,
								currentProfileProvider.getGoodreadsUserId());
				// Filtered before the page reaches the list adapter.
				sanitizeReviews(activities);
				onLoadedData(new Paginated<ActivityStateContainer>(activities,
						feed.getNextPageToken()));
			}

			@Override
			public void onEmptyFeed() {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				final List<ActivityStateContainer> list = Collections.emptyList();
				// A null next-page token ends pagination.
				onLoadedData(new Paginated<ActivityStateContainer>(list, null));
			}

			@Override
			public boolean onFeedError(final Exception exception) {
				// Trap
				TrapzMetrics.getInstance().getBookFragmentTpz()
						.emitReviewsNetworkEnd();

				return super.onFeedError(exception);
			}
		};

		// Trap
		TrapzMetrics.getInstance().getBookFragmentTpz()
				.emitReviewsNetworkStart();

		kcaService.execute(commFeed);
	}

	@Override
	protected void onListViewCreated(final ListView lv) {
		super.onListViewCreated(lv);
		lv.setDividerHeight(0);
	}

	@Override
	protected void onListShown() {
		TutorialDialogManager.startWtrTutorial(getActivity(),
				currentProfileProvider);

		// Trap
		TrapzMetrics.getInstance().getBookFragmentTpz().emitOnResultsLoaded();

		// The flag set below also covers headers built later, since headerView may still be null
		// or may be replaced.
		if (headerView != null) {
			UiUtils.makeVisible(headerView, R.id.community_reviews_title);
		}
		reviewsHeaderNeedsToBeShown = true;
	}

	@Override
	protected View getHeaderView(final HeaderData headerData) {
		// Assumes bookData is set; every HeaderData update checks for it before asking for a
		// redraw.
		final Book book = headerData.bookData.data.first;

		// Inflated once per view; the stubs found here are replaced one at a time as their
		// sections are built.
		if (headerView == null) {
			headerView = View.inflate(getActivity(),
					R.layout.book_fragment_header, null);
			renderedBookInfo = false;

			// find stubs for reviews
			selfReviewView = headerView.findViewById(R.id.self_review_stub);
			friendsReviewsView = headerView
					.findViewById(R.id.friends_review_stub);
			followingReviewsView = headerView
					.findViewById(R.id.follow_review_stub);
			questionsView = headerView.findViewById(R.id.questions_stub);
		}

		// If the book information has not been rendered or the LibraryBook is
		// dirty
		if (!renderedBookInfo || headerData.libraryBookContainer.isDirty()) {
			// Redraws on first render or after a shelf or rating change. The existing child is
			// reused, so the book information is never added twice.
			final ViewGroup bookInformationContainer = (ViewGroup) headerView
					.findViewById(R.id.book_information_container);
			final View bookInfoView;
			if (bookInformationContainer.getChildCount() == 0) {
				bookInfoView = View.inflate(getActivity(),
						R.layout.book_information, null);
				((ViewGroup) headerView
						.findViewById(R.id.book_information_container))
						.addView(bookInfoView);
			} else {
				bookInfoView = bookInformationContainer.getChildAt(0);
			}

			updateBookInfoView(bookInfoView, book,
					headerData.libraryBookContainer.getLibraryBook());

			// Cleared only after the redraw, so the next broadcast triggers exactly one more.
			headerData.libraryBookContainer.setDirty(false);
			renderedBookInfo = true;
		}

		if (reviewsHeaderNeedsToBeShown) {
			UiUtils.makeVisible(headerView, R.id.community_reviews_title);
		}

		if (currentProfileProvider.isGoodreadsConnected()) {

			// If we don't have the review data yet, don't add anything. Note
			// that we will be re-called when we do get it.
			if (headerData.selfReview != null) {
				// Sections are drawn strictly in the order self, friends, followees, questions.
				// Each missing portion causes an early return, and the HeaderData update for that
				// portion calls updateHeader again when it arrives.
				selfReviewView = handleReviewSectionFirstFetch(selfReviewView,
						headerData.selfReview, ContentSection.SELF,
						ANALYTICS_SELF_REVIEW);
			} else {
				return headerView;
			}

			if (headerData.friendReviews != null) {
				friendsReviewsView = handleReviewSectionFirstFetch(
						friendsReviewsView, headerData.friendReviews,
						ContentSection.FRIENDS, ANALYTICS_FRIENDS_REVIEWS);
			} else {
				return headerView;
			}

			if (headerData.followingReviews != null) {
				followingReviewsView = handleReviewSectionFirstFetch(
						followingReviewsView, headerData.followingReviews,
						ContentSection.FOLLOWING, ANALYTICS_FOLLOWING_REVIEWS);
			} else {
				return headerView;
			}
		}

		if (headerData.questions != null) {
			// With a connected profile this point is reached only after all three review portions
			// are present.
			questionsView = buildQuestions(questionsView,
					headerData.questions, ContentSection.QUESTIONS);
			handleScrollingForAccessibility();
		}

		return headerView;
	}

	/**
	 * When accessibility focus enters the questions section while only list position 0 is visible,
	 * the list scrolls by one position to bring the following content into view.
	 */
	private void handleScrollingForAccessibility() {
		AccessibilityUtils.addAccessibilityFocusInDelegate(getActivity(),
				(ViewGroup) questionsView,
				new AccessibilityUtils.AccessibilityFocusInListener() {

					/**
					 * If the talkback focus is set to questionsView while it
					 * isn't in view, scroll the ListView up slightly so that
					 * the content below becomes visible.
					 */
					@Override
					public void onFocusIn(final int position) {
						final ListView listView = getListView();
						if (listView.getLastVisiblePosition() == 0) {
							listView.smoothScrollByOffset(1);
						}
					}
				}, -1);
	}

	/**
	 * Add views for error state when question loading fails for a given
	 * section
	 */
	private View buildQuestionsErrorView(final ViewGroup sectionViewGroup,
			final ContentSection contentSection) {

		// Reuses the section's empty-message view and sets up a state manager whose notice offers
		// a retry; the notice is shown at once.
		final TextView emptyText = UiUtils.setText(sectionViewGroup,
				R.id.empty_reviews_message, contentSection.emptyText);
		final LoadingViewStateManager contentSectionManager = new LoadingViewStateManager(
				getActivity());
		contentSectionManager.setLoadingProgressView(UiUtils.findViewById(
				sectionViewGroup, R.id.loading_spinner));
		contentSectionManager.setEmptyView(emptyText);
		contentSectionManager.setNoticeViewGroup(UiUtils.findViewById(
				sectionViewGroup, R.id.page_notice));
		contentSectionManager.setOnPageNotice(0, null,
				getString(contentSection.errorText), new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Both requests are rebuilt from the section on each click.
						fetchQuestionsRetry(
								createQuestionsRequest(contentSection, null),
								createQuestionsRequest(contentSection, true),
								sectionViewGroup, contentSectionManager);
					}
				});
		contentSectionManager.onPageNotice();
		return sectionViewGroup;
	}

	private void fetchQuestionsRetry(
			final GetQuestionsRequest questionsRequest,
			final GetQuestionsRequest questionsWithFilterRequest,
			final ViewGroup sectionViewGroup,
			final LoadingViewStateManager viewStateManager) {

		// This service's loading state drives the section's spinner and notice.
		final LoadingKcaService kcaService = makeLoadingKcaService(viewStateManager);

		final KcaBatchTask batchTask = new KcaBatchTask(questionsRequest,
				questionsWithFilterRequest) {
			@Override
			public boolean handleException(final Exception e) {
				viewStateManager.onPageNotice();
				return true;
			}

			@Override
			public void onResponse(
					final Map<GrokServiceRequest, KcaResponse> responses,
					final boolean allSucceeded) {

				Questions filteredQuestions;
				Questions allQuestions;
				try {
					filteredQuestions = (Questions) KcaRequestUtils
							.getGrokResourceFromResponses(responses,
									questionsWithFilterRequest);
					allQuestions = (Questions) KcaRequestUtils
							.getGrokResourceFromResponses(responses,
									questionsRequest);
				} catch (final GrokResourceException e) {
					// Resource and parse failures here are rethrown as unchecked exceptions.
					throw new RuntimeException(
							"Error getting Questions from responses", e);
				}

				try {
					questionsExistForBook = allQuestions != null
							&& allQuestions.parseQuestions().size() != 0;

				} catch (final GrokResourceException e) {
					throw new RuntimeException(
							"Error parsing questions from questions collection",
							e);
				}

				List<Question> questions;

				if (filteredQuestions == null) {
					questions = Collections.emptyList();
				} else {
					try {
						questions = filteredQuestions.parseQuestions();
					} catch (final GrokResourceException e) {
						throw new RuntimeException(
								"Error parsing questions from questions collection",
								e);
					}
				}

				// Only the first question is shown; an empty list still produces a view with the
				// see-all or empty link.
				Question question = null;
				if (questions.size() > 0) {
					question = questions.get(0);
				}

				// Trap
				TrapzMetrics.getInstance().getQuestionsFragmentTpz()
						.emitQuestionsNetworkEnd();

				final View view = getQuestionsView(question, sectionViewGroup);

				// Add the question view to the section
				final LinearLayout container = (LinearLayout) UiUtils
						.findViewById(sectionViewGroup,
								R.id.reviews_container);
				// Added to the same container the first load uses, after which the state manager
				// switches to loaded.
				container.addView(view);

				viewStateManager.onPageLoaded();

			}
		};
		kcaService.execute(batchTask);
	}

	private void updateBookInfoView(final View view, final Book book,
			final LibraryBook libraryBook) {
		// Update the rating/shelf section
		final WtrAndRatingWidget wtr = (WtrAndRatingWidget) view
				.findViewById(R.id.read_status_wrapper);
		final String amazonId = currentProfileProvider.getAmazonUserId();
		final String libId = currentProfileProvider.getGoodreadsUserId();

		// The widget receives the services, both user ids and a state container built from the
		// current library book, which may be null.
		wtr.setFieldsForApi(ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName()),
				analyticsReporter, amazonId, libId, book, libraryBook,
				new BookStateContainer(book, libraryBook, null, refToken), getAnalyticsPageName());

		// Without a library book the widget shows a rating of 0.
		wtr.updateWidget(ShelfUtils.getShelfName(libraryBook), libraryBook != null ? libraryBook.getStarRating() : 0);

		// Populate some of the known information
		final String bookTitle = LString.getSafeDisplay(book.getTitle());
		final String authorsStr = BookUtils.getAuthorsBy(getActivity(), book);
		final String bookNameAndAuthor = BookUtils.getTitleByAuthorsString(getActivity(), book);
		UiUtils.setText(view, R.id.bf_book_title, bookTitle);
		UiUtils.setText(view, R.id.bf_book_author, authorsStr);

		final BookProgressView bookImage = (BookProgressView) view
				.findViewById(R.id.bf_book_image);
		bookImage.loadImage(book.getThumbnailURL(), imageDownloader,
				new ImageDownloadConfig(IImageDownloader.Size.LARGE));
		// The title and authors together serve as the cover's spoken description.
		bookImage.setContentDescription(bookNameAndAuthor);

		final TextView averageRatingView = ((TextView) view
				.findViewById(R.id.bf_review_rating_average));
		// Two decimals in the default locale; for example, an average of 3.876 shows as 3.88.
		averageRatingView.setText(String.format("%.2f", book.getAvgRating()));
		averageRatingView.setContentDescription(getString(
				R.string.bf_txt_stats_rating_average_accessibility,
				Float.valueOf(book.getAvgRating())));

		final TextView totalRatingsView = (TextView) view
				.findViewById(R.id.bf_review_rating_total);
		// The count selects the plural form; for example, 1 picks the singular ratings string.
		totalRatingsView.setText(getResources().getQuantityString(
				R.plurals.ratings, book.getNumRatings(),
				Integer.valueOf(book.getNumRatings())));

		final TextView totalReviewsView = (TextView) view
				.findViewById(R.id.bf_review_total);
		totalReviewsView.setText(getResources().getQuantityString(
				R.plurals.reviews, book.getNumReviews(),
				Integer.valueOf(book.getNumReviews())));

		final RatingBar averageRatingBar = (RatingBar) view
				.findViewById(R.id.bf_book_rating);
		averageRatingBar.setRating(book.getAvgRating());

		final String statsAccessibleStr = StringUtils.getStatsString(
				getActivity(), R.string.bf_txt_stats_format_accessibility,
				book.getAvgRating(), book.getNumRatings());
		averageRatingBar.setContentDescription(statsAccessibleStr);

		renderBookDescription(view, book);

		buyButton = (Button) view.findViewById(R.id.bf_buy_btn);
		sampleButton = (Button) view.findViewById(R.id.bf_get_sample_btn);
		final Button seeInStoreButton = (Button) view.findViewById(R.id.bf_see_in_store);
		// Buy and sample stay hidden until handleStoreData finds them available; these fields are
		// what it updates later.
		buyButton.setVisibility(Button.GONE);
		sampleButton.setVisibility(Button.GONE);

		seeInStoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchStoreIntent(book);
			}
		});

		// An ebook gets the see-in-store label, any other book the search label, matching the
		// destination launchStoreIntent chooses.
		final String storeButtonText = getString((book.isEBook() ? R.string.bf_txt_see_in_store
				: R.string.bf_txt_search_in_store));
		seeInStoreButton.setText(storeButtonText);
		seeInStoreButton.setVisibility(Button.VISIBLE);
		AccessibilityUtils.setContentDescriptionAsLink(seeInStoreButton,
				seeInStoreButton.getText());
		// The store's answer for this book shows the buy and sample buttons (onStoreDataAvailable).
		mStoreService.fetchStoreDataForAsin(book.getASIN(), this);
	}

	private void renderBookDescription(final View bookInfoView, final Book book) {
		// The HTML description is parsed once per data state. Keeping the container keeps its
		// expanded state when the book information is redrawn after a shelf change.
		if (bookDescriptionContainer == null) {
			// Convert the description to styled text for the
			// EllipsizingTextView
			final CharSequence bookDescription = Html
					.fromHtmlWithNullImageGetter(LString.getSafeDisplay(book
							.getDescription()));
			bookDescriptionContainer = new BookDescriptionContainer(
					bookDescription);
		}

		final EllipsizingTextView description = (EllipsizingTextView) bookInfoView
				.findViewById(R.id.bf_book_description);
		final TextView readMoreView = (TextView) bookInfoView
				.findViewById(R.id.bf_read_more);
		// A new listener and click handler are attached on every render, bound to this view's
		// read-more control.
		final ExpandingReadMoreListener expandingReadMoreListener = new ExpandingReadMoreListener(
				readMoreView, description);

		description.setReadMoreListener(expandingReadMoreListener);
		readMoreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				expandingReadMoreListener.onReadMoreClicked();
			}
		});

		description.setText(bookDescriptionContainer);
	}

	/**
	 * Build questions for book page
	 * 
	 * @param view
	 *            the questions stub, or the already built section
	 * @param headerPortionData
	 *            the loaded questions
	 * @param contentSection
	 *            the section to build
	 * @return the built section view
	 */
	private View buildQuestions(View view,
			final HeaderPortionData<List<Question>> headerPortionData,
			final ContentSection contentSection) {
		// Only a stub is built. Once inflated, getHeaderView stores the returned group, and later
		// calls return it unchanged.
		if (view instanceof ViewStub) {
			final List<Question> questionData = headerPortionData.data;

			final ViewGroup sectionViewGroup = (ViewGroup) ((ViewStub) view)
					.inflate();
			final TextView sectionHeader = (TextView) sectionViewGroup
					.findViewById(R.id.section_title);
			sectionHeader.setText(contentSection.sectionTitle);

			// Zero or one question is valid, given the limit of 1. Null data from a failed load,
			// or more than one question, leads to the error view.
			if (questionData != null
					&& (questionData.size() == 0 || questionData.size() == 1)) {
				final LinearLayout container = (LinearLayout) UiUtils
						.findViewById(sectionViewGroup, R.id.reviews_container);
				Question question = null;
				if (questionData.size() == 1) {
					question = questionData.get(0);
				}
				// A null question gives a view without a body, whose link depends on
				// questionsExistForBook.
				final View questionView = getQuestionsView(question,
						sectionViewGroup);
				container.addView(questionView);
				view = sectionViewGroup;
			} else {
				if (headerPortionData.data == null)
					LOG.e(DataClassification.NONE, false,
							"Could not build question view for book page; question data was null!");
				else
					LOG.e(DataClassification.NONE, false, String
							.format("Could not build question view for book page; number of questions passed in was %s, should have been 1!",
									headerPortionData.data.size()));
				view = buildQuestionsErrorView(sectionViewGroup, contentSection);
			}
		}
		return view;
	}

	public View getQuestionsView(final Question question,
			final ViewGroup parent) {
		final View questionView = LayoutInflater.from(getActivity()).inflate(
				R.layout.question_for_book_section, parent, false);

		final QuestionForBookViewHolder viewHolder = new QuestionForBookViewHolder(
				questionView);
		int linkReference;
		OnClickListener linkClickListener;

		questionView.setTag(viewHolder);

		// A question with text shows its body, and the link opens that question.
		if (question != null && question.getText() != null) {
			viewHolder.getQuestionBody().setVisibility(View.VISIBLE);
			viewHolder.getQuestionBody().setText(
					LString.getSafeDisplay(question.getText()));
			linkReference = R.string.qna_bf_see_all_or_ask;
			linkClickListener = new OnClickListener() {

				@Override
				public void onClick(final View view) {
					questionsPageListener.onGotoQuestionsPage(bookUri,
							question.getQuestionURI());
				}
			};
		} else {
			viewHolder.getQuestionBody().setVisibility(View.GONE);
			// The text is chosen when the view is built, while the click handler reads the field
			// again when tapped.
			linkReference = questionsExistForBook ?
					R.string.qna_bf_see_all_or_ask :
					R.string.qna_bf_empty;
			linkClickListener = new OnClickListener() {

				@Override
				public void onClick(final View view) {
					if (questionsExistForBook) {
						questionsPageListener.onGotoQuestionsPage(bookUri,
								null);
					} else {
						// With no questions the link starts the ask-question flow, using the title
						// of the loaded book.
						final String title = book.getTitle().getDisplay();
						askQuestionListener.onAskQuestion(bookUri, title,
								QuestionsFragment.class);
					}
				}
			};
		}
		viewHolder.getSeeAllQuestionsAndAnswersLink().setText(linkReference);
		viewHolder.getSeeAllQuestionsAndAnswersLink().setOnClickListener(
				linkClickListener);

		AccessibilityUtils.setContentDescriptionAsLink(
				viewHolder.getSeeAllQuestionsAndAnswersLink(),
				viewHolder.getSeeAllQuestionsAndAnswersLink().getText());
		return questionView;
	}

	/**
	 * Builds a review section (self, friends or followees) on the first
	 * fetch. When loading failed, an error state with a retry action is shown.
	 * 
	 */
	private View handleReviewSectionFirstFetch(View view,
			final HeaderPortionData<List<ActivityStateContainer>> reviewsData,
			final ContentSection contentSection,
			final String analyticsComponentName) {
		// Only a stub is acted on, so redraws never add reviews twice. An empty list leaves the
		// stub uninflated and the section hidden; null data inflates it in an error state with
		// retry.
		if (view instanceof ViewStub) {
			final List<ActivityStateContainer> reviews = reviewsData.data;

			final boolean errorState = reviews == null;
			if (errorState || reviews.size() != 0) {

				final ViewGroup sectionViewGroup = (ViewGroup) ((ViewStub) view)
						.inflate();
				final TextView sectionHeader = (TextView) sectionViewGroup
						.findViewById(R.id.section_title);
				sectionHeader.setText(contentSection.sectionTitle);

				if (!errorState) {
					addReviewsToSection(reviews, sectionViewGroup,
							analyticsComponentName);
				} else {

					final TextView emptyText = UiUtils
							.setText(sectionViewGroup, R.id.empty_reviews_message,
									contentSection.emptyText);
					final LoadingViewStateManager reviewSectionManager = new LoadingViewStateManager(
							getActivity());
					reviewSectionManager.setLoadingProgressView(UiUtils
							.findViewById(sectionViewGroup, R.id.loading_spinner));
					reviewSectionManager.setEmptyView(emptyText);
					reviewSectionManager.setNoticeViewGroup(UiUtils
							.findViewById(sectionViewGroup, R.id.page_notice));
					// The retry rebuilds this section's request and targets the inflated group and
					// its manager.
					reviewSectionManager.setOnPageNotice(0, null,
							getString(contentSection.errorText), new OnClickListener() {

								@Override
								public void onClick(final View v) {
									fetchReviewsRetry(
											createReviewsRequest(contentSection),
											sectionViewGroup,
											reviewSectionManager,
											analyticsComponentName);
								}
							});
					reviewSectionManager.onPageNotice();
				}
				view = sectionViewGroup;
			}
		}
		return view;
	}

	private void addReviewsToSection(final List<ActivityStateContainer> reviews,
			final ViewGroup sectionViewGroup, final String analyticsComponentName) {
		// The adapter's rows are placed into the section's reviews container through
		// listAdapterToViewGroup.
		final LinearLayout container = (LinearLayout) UiUtils.findViewById(
				sectionViewGroup, R.id.reviews_container);
		final ReviewAdapter adapter = new ReviewAdapter(getActivity(),
				actionService, imageDownloader, currentProfileProvider,
				new ArrayList<GoodContainer>(reviews), analyticsComponentName);
		UiUtils.listAdapterToViewGroup(getActivity(), container, adapter, false,
				false);
	}

	@Override
	protected ArrayAdapter<ActivityStateContainer> getAdapter() {
		// Adapter for the paginated community list, tagged with its own analytics name.
		return (ArrayAdapter) new ReviewAdapter(getActivity(),
				ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName()),
				imageDownloader, currentProfileProvider,
				ANALYTICS_COMMUNITY_REVIEWS);
	}

	@Override
	protected View createEmptyView() {
		// Shown when the community list is empty. It reads the book field, so the book response
		// must already have arrived; the title replaces the <book_title> token placed into the
		// format string.
		final Map<String, String> values = new HashMap<String, String>();
		final Map<String, List<? extends CharacterStyle>> spans = new HashMap<String, List<? extends CharacterStyle>>();
		final String key = "<book_title>";

		values.put(key, LString.getSafeDisplay(book.getTitle()));
		final TextAppearanceSpan italic = new TextAppearanceSpan(getActivity(),
				R.style.ItalicText);
		spans.put(key, Arrays.asList(italic));
		final String format = getString(R.string.book_page_no_review);
		final String body = UiUtils
				.replaceTokensWithSpans(String.format(format, key), values,
						spans).toString();
		return getMessageView(body);
	}

	/**
	 * Returns null until every header portion has loaded, so the generic reviews error never
	 * appears while sections are still pending.
	 */
	@Override
	protected View createErrorView() {
		// The reviews error is only shown once all header data has loaded
		return !getHeaderData().allLoadedHeaderData() ? null
				: getMessageView(getString(R.string.bf_reviews_error_generic));
	}

	private View getMessageView(final String body) {
		final View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.book_page_reviews_section, null, false);
		// Standalone messages hide the divider that the reviews section layout includes.
		v.findViewById(R.id.static_review_divider).setVisibility(View.GONE);
		final TextView bodyView = ((TextView) v
				.findViewById(R.id.empty_reviews_message));
		bodyView.setText(body);
		bodyView.setVisibility(View.VISIBLE);
		return v;
	}

	private void launchStoreIntent(final Book book) {
		// Opens the store in a new task, passing query parameters and a timestamp metric as
		// extras.
		final Intent storeIntent = new Intent("com.amazon.webapp.msg.openWebApp.KINDLE_STORE");
		storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		final HashMap<String, String> queryParams = Maps.newHashMap();
		queryParams.put("storefront-context", "ebooks");
		// An ebook goes to its detail page by getASIN; any other book goes to a keyword search on
		// its title.
		if (book.isEBook()) {
			queryParams.put("asin", book.getASIN());
			queryParams.put("ref_", STORE_REF_TAG_DETAIL);
			storeIntent.putExtra("destination",
					STORE_PARAM_DESTINATION_DETAIL);
		} else {
			queryParams.put("field-keywords", searchQueryForBook(book));
			queryParams.put("ref_", STORE_REF_TAG_SEARCH);
			storeIntent.putExtra("destination",
					STORE_PARAM_DESTINATION_SEARCH);
		}
		storeIntent.putExtra("queryParams", queryParams);

		final HashMap<String, Object> metrics = Maps.newHashMap();
		// The launch time in epoch milliseconds, stored under FLUIDITY_METRIC_TAG.
		metrics.put(FLUIDITY_METRIC_TAG, new Date().getTime());
		storeIntent.putExtra("metrics", metrics);
		startActivity(storeIntent);
	}

	@Override
	public void onStoreDataAvailable(final StoreData sd) {
		handleStoreData(sd);
	}

	private void handleStoreData(final StoreData sd) {
		// Null data is ignored. Without a view the data is still kept, but the buttons are left
		// untouched.
		if (sd != null) {
			mBookStoreData = sd;
			if (getView() != null) {
				if (sd.isBuyBookAvailable()) {
					buyButton.setVisibility(Button.VISIBLE);
					// The price is formatted into the buy label.
					buyButton.setText(getString(R.string.bf_txt_buy,
							sd.getBookPrice()));
					buyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							// mBookStoreData is read at click time, so a later store callback
							// changes what is bought.
							mStoreService
									.initiateBuyBook(mBookStoreData,
											BookFragment.this);
						}
					});

					AccessibilityUtils.setContentDescriptionAsLink(buyButton,
							buyButton.getText());
				}
				if (sd.isSampleBookAvailable()) {
					sampleButton.setVisibility(Button.VISIBLE);
					sampleButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							mStoreService.initiateBookSampling(mBookStoreData,
									BookFragment.this);
						}
					});

					AccessibilityUtils.setContentDescriptionAsLink(
							sampleButton, sampleButton.getText());
				}
			}
		}
	}

	@Override
	public void onSampleResponse(final boolean outcome) {
	}

	@Override
	public void onBuyResponse(final boolean outcome) {
	}

	/**
	 * Centralized construction of a search query for the given book
	 */
	public static String searchQueryForBook(final Book book) {
		// launchStoreIntent uses this for the field-keywords parameter, so every search for a book
		// uses the same query.
		return book.getTitle().getDisplay();
	}

	@Override
	public String getAnalyticsPageName() {
		return "Book";
	}

	/**
	 * Creates one social request per shelf in Constants.BOOKSHELVES, each for the viewer's friend
	 * edges restricted to that shelf and this book. Each request is limited to NUM_NAMED_ACTORS,
	 * which is 2 profiles.
	 */
	private List<GrokServiceRequest> getBookFriendsRequests() {
		final List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>(
				Constants.BOOKSHELVES.length);

		for (final String shelfName : Constants.BOOKSHELVES) {
			final GetSocialRequest socialRequest = new GetSocialRequest("goodreads",
					currentProfileProvider.getGoodreadsUserId(), "outEdges");
			socialRequest.setBookShelves(Arrays.asList(shelfName));
			socialRequest.setBookURI(bookUri);
			socialRequest.setRelationshipTypes(Arrays.asList("friend"));
			socialRequest.setReturnHeaders(true);
			socialRequest.setLimit(NUM_NAMED_ACTORS);
			requests.add(socialRequest);
		}
		return requests;
	}

	/**
	 * Flattens the profile URIs from every shelf into one request per URI. A friend found on two
	 * shelves keeps a single entry at its first position, because the map preserves insertion
	 * order.
	 */
	private Map<String, GrokServiceRequest> getProfilesRequests(
			final Map<String, Pair<Integer, Set<String>>> shelfToProfileUri) {

		final Map<String, GrokServiceRequest> map = new LinkedHashMap<String, GrokServiceRequest>(
				shelfToProfileUri.size());

		for (final Pair<Integer, Set<String>> s : shelfToProfileUri.values()) {
			for (final String uri : s.second) {
				final GetProfileRequest profileRequest = new GetProfileRequest(uri);
				profileRequest.setViewerURI(currentProfileProvider
						.getGoodreadsUserUri());
				map.put(uri, profileRequest);
			}
		}
		return map;
	}

	/**
	 * Builds one line of avatar, up to two named friends, a count of others and the shelf. actors
	 * must not be empty, since its first entry supplies the avatar.
	 */
	private View getFriendsViewForShelf(final Book book,
			final String shelfName, final List<Profile> actors, final int moreCount) {
		final View view = View.inflate(getActivity(),
				R.layout.list_item_friends_read_statuses, null);

		/*
		 * Our visual design is:
		 * 
		 * [avatar] [Actor 1] [, Actor 2] [, X others] [has read this book.]
		 */

		final Profile displayedActor = actors.get(0);
		final String friendImageUrl = displayedActor.getImageURL();
		final ProfileProgressView imageView = (ProfileProgressView) view
				.findViewById(R.id.frs_reviewer_image);
		imageView.loadImage(friendImageUrl, imageDownloader,
				ImageDownloadConfig
						.getDefaultActorThumbnailConfig(getActivity()));
		imageView.setOnClickListener(createProfileOnClickListener(displayedActor));
		imageView.setContentDescription(LString
				.getSafeDisplay(displayedActor.getDisplayName()));
		AccessibilityUtils.setContentDescriptionAsLink(imageView,
				imageView.getContentDescription());

		// here we pass in a bit about how the text is formatted once we fill in
		// the blanks
		final Map<String, String> tokenValues = new HashMap<String, String>();
		final Map<String, List<? extends CharacterStyle>> tokenSpans = new HashMap<String, List<? extends CharacterStyle>>();

		tokenValues.put(SHELF_TOKEN, shelfName);
		final TextAppearanceSpan boldSpan = new TextAppearanceSpan(getActivity(),
				R.style.BoldText);
		tokenSpans.put(SHELF_TOKEN, Arrays.asList(boldSpan));

		// At most two actors are named, each with a span that opens their profile and a bold link
		// style.
		for (int i = 0; i < Math.min(NUM_NAMED_ACTORS, actors.size()); i++) {
			final Profile actor = actors.get(i);
			final String actorToken = String.format(ACTOR_TOKEN_FORMAT, i);

			final List<CharacterStyle> actorStyle = new ArrayList<CharacterStyle>(
					NUM_NAMED_ACTORS);
			actorStyle.add(RatingUtils.getProfileClickableSpan(getActivity(),
					actor.getURI()));
			actorStyle.add(new TextAppearanceSpan(getActivity(), R.style.link_bold));
			tokenSpans.put(actorToken, actorStyle);
			tokenValues.put(actorToken,
					LString.getStrippedSafeDisplay(actor.getDisplayName()));
		}

		// Caps the total at 3 to pick the sentence. Example: 2 named actors with moreCount 5 give
		// min(7, 3) = 3, the others form, with 5 passed to the others plural; one actor with
		// moreCount 0 gives 1.
		final int n = Math.min(actors.size() + moreCount, NUM_NAMED_ACTORS + 1);

		// The resulting line may look like:
		// <actor0>, <actor1>, <others> has read this book
		final int stringId = NUM_FRIENDS_TO_STRING_ID_MAP.get(Integer
				.valueOf(n));
		String format = getResources().getString(stringId);
		if (n == (NUM_NAMED_ACTORS + 1)) {
			final List<CharacterStyle> actorStyle = new ArrayList<CharacterStyle>(2);
			// updateDrawState is left empty, so the others link drops ClickableSpan's default
			// underline and color and keeps only the look of the TextAppearanceSpan.
			actorStyle.add(new ClickableSpan() {

				@Override
				public void updateDrawState(final TextPaint ds) {
				}

				@Override
				public void onClick(final View widget) {
					// Does nothing when the activity does not implement the listener.
					if (friendsWhoAddedBookListener != null) {
						friendsWhoAddedBookListener.onFriendsWhoAddedBookClick(book);
					}
				}
			});
			actorStyle
					.add(new TextAppearanceSpan(getActivity(), R.style.link_bold));

			final String othersValue = getResources().getQuantityString(
					R.plurals.others, moreCount, Integer.valueOf(moreCount));
			tokenValues.put(OTHERS_TOKEN, othersValue);
			tokenSpans.put(OTHERS_TOKEN, actorStyle);
		}

		final CharSequence content = UiUtils.replaceTokensWithSpans(format,
				tokenValues, tokenSpans);
		final TextView textView = (TextView) view
				.findViewById(R.id.frs_friend_read_status);
		textView.setText(content);
		// LinkMovementMethod lets the clickable spans respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}

	private OnClickListener createProfileOnClickListener(
			final Profile profile) {
		return new OnClickListener() {

			@Override
			public void onClick(final View view) {
				// A click does nothing unless the current activity implements
				// ResourceOnClickListener.
				if (getActivity() instanceof ResourceOnClickListener) {
					((ResourceOnClickListener) getActivity())
							.onResourceClicked(profile);
				}
			}
		};
	}
}
