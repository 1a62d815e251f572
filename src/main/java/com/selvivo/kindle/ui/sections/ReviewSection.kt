/*
 * Shows one titled list of reviews for a book, picking its data source from the review type
 * argument. COMMUNITY and SOCIAL_REVIEWS results arrive through view model state flows that
 * onCreate subscribes to; SOCIAL_ACTIVITY results come from a feed task that startDataLoad runs.
 * Both paths fill the review adapter, may append a more-reviews row, and report to
 * onSectionDataLoaded whether the section has anything to show. The merge adapter keeps its rows
 * in order: header, reviews, then the optional more-reviews row. A broadcast receiver, registered
 * only between onResume and onPause, redraws the reviews when activity stats change.
 */
package com.selvivo.kindle.ui.sections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amazon.kindle.grok.Feed
import com.amazon.kindle.grok.Review
import com.selvivo.android.log.Log
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.android.recyclerview.WrapperAdapter
import com.selvivo.kindle.adapters.HeaderDividerAdapter
import com.selvivo.kindle.adapters.MoreReviewsAdapter
import com.selvivo.kindle.adapters.ReviewAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.requests.FeedSingleTask
import com.selvivo.kindle.ui.ReviewType
import com.selvivo.kindle.ui.fragments.ReviewsFragment
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.FeedUtils
import com.selvivo.kindle.viewmodel.BookViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

class ReviewSection : Section<MergeAdapter>() {

    @Inject
    lateinit var siriusApolloClient: SiriusApolloClient

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    /**
     * Stays null until onCreate builds it, so displayUiState, the feed callback and the broadcast
     * receiver all reach it through null checks.
     */
    private var reviewAdapter: ReviewAdapter? = null

    /**
     * Set only when addMoreReviewsAdapter passes its checks; otherwise the merge adapter never
     * gets a third row.
     */
    private var moreReviewsAdapter: MoreReviewsAdapter? = null

    /**
     * Built with the fragment rather than in onCreate, so getAdapter can return the same instance
     * at any point in the lifecycle.
     */
    private val mergeAdapter = MergeAdapter(ReviewSection::class.java.simpleName)

    /**
     * The ReviewAdapter receives this value once, when onCreate builds it. A value restored later
     * in onViewCreated is read only by the more-reviews click, which passes it to ReviewsFragment.
     */
    private var hideLikesAndComments: Boolean = false

    /**
     * The factory reads injected fields. Because viewModels is lazy, the first access must come
     * after the inject call in onCreate, which is the case when the ReviewAdapter is built.
     */
    internal val viewModel by viewModels<BookViewModel> {
        BookViewModel.BookViewModelFactory(siriusApolloClient, analyticsReporter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireNotNull throws if the review_type argument is missing. API 33 and later use the
        // typed getSerializable overload; older versions use the deprecated one with a cast.
        val reviewType = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable("review_type", ReviewType::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable("review_type") as ReviewType
            },
        )
        // Has to run before currentProfileProvider, analyticsReporter or viewModel is used below;
        // otherwise the lateinit fields throw.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // Saved instance state, restored in onViewCreated, takes precedence over this argument
        arguments?.let {
            hideLikesAndComments = it.getBoolean("hide_likes_and_comments", false)
        }

        // The host activity is cast to NavigationListener here, so an activity that does not
        // implement it fails with ClassCastException.
        val reviewAdapter = ReviewAdapter(
            getActionService(),
            getImageDownloader(),
            currentProfileProvider,
            analyticsReporter,
            reviewType.analyticsName,
            getSectionListFragment().analyticsPageName,
            getSectionListFragment().analyticsPageName,
            hideLikesAndComments,
            activity as NavigationListener,
            viewModel,
        ).also {
            this.reviewAdapter = it
        }

        val reviewWrapperAdapter = WrapperAdapter(reviewAdapter)

        // The order of addition is the display order, so the header sits above the reviews.
        mergeAdapter.apply {
            addAdapter(HeaderDividerAdapter(getString(reviewType.pageTitle), true))
            addAdapter(reviewWrapperAdapter)
        }

        // Missing arguments become empty strings, so the view model and the subscriptions always
        // get non-null values.
        val bookUri = requireArguments().getString("book_uri", "")
        val workId = requireArguments().getString("work_id", "")

        viewModel.apply {
            this.bookUri = bookUri
            this.workId = workId
        }

        // SOCIAL_ACTIVITY has no flow to subscribe to; its data arrives only through the feed task
        // started in startDataLoad.
        when (reviewType) {
            ReviewType.COMMUNITY -> subscribeToCommunityReviews(bookUri, workId)
            ReviewType.SOCIAL_REVIEWS -> subscribeToSocialReviews(bookUri, workId)
            else -> {}
        }
    }

    override fun startDataLoad(taskService: SectionTaskService) {
        // The type is read again from the arguments and is nullable here; a null type matches no
        // branch and loads nothing.
        val reviewType: ReviewType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable("review_type", ReviewType::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getSerializable("review_type") as ReviewType
        }
        when (reviewType) {
            ReviewType.COMMUNITY -> viewModel.fetchCommunityReviewsFromRepository()
            ReviewType.SOCIAL_REVIEWS -> viewModel.fetchSocialReviewsFromRepository()
            ReviewType.SOCIAL_ACTIVITY -> fetchReviewsFromFeed(reviewType, taskService)
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        BroadcastUtils.registerBroadcastReceiver(
            activity,
            "com.selvivo.kindle.update_activity_stats",
            updateActivityStatsReceiver,
        )
    }

    override fun onPause() {
        super.onPause()
        BroadcastUtils.unregisterBroadcastReceiver(activity, updateActivityStatsReceiver)
    }

    override fun getAdapter(): MergeAdapter {
        return mergeAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("hide_likes_and_comments", hideLikesAndComments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            hideLikesAndComments = savedInstanceState.getBoolean("hide_likes_and_comments")
        }
    }

    /**
     * repeatOnLifecycle cancels collection when the fragment drops below STARTED and restarts it
     * on the next start, so displayUiState may see the same Success more than once.
     */
    private fun subscribeToCommunityReviews(bookUri: String, workId: String) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.communityReviewsUiState.collect {
                    displayUiState(it, ReviewType.COMMUNITY, bookUri, workId)
                }
            }
        }
    }

    private fun subscribeToSocialReviews(bookUri: String, workId: String) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.socialReviewsUiState.collect {
                    displayUiState(it, ReviewType.SOCIAL_REVIEWS, bookUri, workId)
                }
            }
        }
    }

    internal fun displayUiState(
        uiState: BookViewModel.ReviewsUiState,
        reviewType: ReviewType,
        bookUri: String,
        workId: String,
    ) {
        // Loading changes nothing, and Error hides the section.
        when (uiState) {
            is BookViewModel.ReviewsUiState.Loading -> {
                // No-op
            }

            is BookViewModel.ReviewsUiState.Success -> {
                // Reviews already shown by the adapter are kept as they are.
                if (reviewAdapter != null && !reviewAdapter!!.isEmpty) {
                    return
                }

                if (uiState.reviews.isEmpty()) {
                    onSectionDataLoaded(false)
                } else {
                    reviewAdapter?.addAll(uiState.reviews)
                    addMoreReviewsAdapter(
                        uiState.nextPageToken,
                        uiState.totalCount,
                        reviewType,
                        bookUri,
                        workId,
                    )
                    onSectionDataLoaded(true)
                }
            }

            is BookViewModel.ReviewsUiState.Error -> onSectionDataLoaded(false)
        }
    }

    private fun fetchReviewsFromFeed(
        reviewType: ReviewType?,
        taskService: SectionTaskService,
    ) {
        val bookUri = requireArguments().getString("book_uri", "")
        val workId = requireArguments().getString("work_id", "")

        // With a null reviewType the request is also null, and the safe call in apply skips
        // setting the section name.
        val getFeedRequest = reviewType?.getReviewsRequest(
            bookUri,
            currentProfileProvider,
            6,
            null,
        ).apply {
            this?.sectionName = ReviewSection::class.java.simpleName
        }

        taskService.execute(
            object : FeedSingleTask(
                getFeedRequest,
                currentProfileProvider.goodreadsUserUri,
                false,
                ReviewSection::class.java.simpleName,
            ) {
                override fun onFeedLoaded(feed: Feed) {
                    // Create ActivityStateContainers from the feed
                    val containers = FeedUtils.createContainersFromFeed(
                        feed,
                        currentProfileProvider.goodreadsUserId,
                        analyticsReporter,
                    )

                    // Drop reviews that lack book data (product URI).
                    if (reviewType == ReviewType.SOCIAL_ACTIVITY) {
                        sanitizeContextualReviews(containers)
                    }

                    // At most three items are shown. For example, 5 containers left after
                    // sanitizing show 3, and 2 show 2.
                    val itemsToDisplay = containers.size.coerceAtMost(3)

                    // If nothing is left to show, the section is not displayed.
                    if (itemsToDisplay == 0) {
                        onSectionDataLoaded(false)
                        return
                    }

                    reviewAdapter?.addAll(containers.subList(0, itemsToDisplay))

                    // The feed's own paging token and total count decide whether the more-reviews
                    // row appears.
                    val nextPageToken = feed.nextPageToken
                    val totalCount = feed.totalCount

                    addMoreReviewsAdapter(
                        nextPageToken,
                        totalCount,
                        reviewType,
                        bookUri,
                        workId,
                    )

                    onSectionDataLoaded(true)
                }

                override fun onEmptyFeed() {
                    onSectionDataLoaded(false)
                }
            },
        )
    }

    internal fun addMoreReviewsAdapter(
        nextPageToken: String?,
        totalCount: Int,
        reviewType: ReviewType?,
        bookUri: String,
        workId: String,
    ) {
        // The row needs a next page token, a total above three and a known type. For example, a
        // total of 3 adds nothing, while a total of 4 with a token adds the row.
        if (nextPageToken == null || totalCount <= 3 || reviewType == null) {
            return
        }
        // The click reads web_book_id and hideLikesAndComments when it happens rather than when
        // the row is built, then opens the full ReviewsFragment.
        moreReviewsAdapter =
            MoreReviewsAdapter(reviewType, totalCount, {
                (activity as NavigationListener?)?.navigateTo(
                    ReviewsFragment.newInstance(
                        arguments?.getString("web_book_id"),
                        bookUri,
                        workId,
                        reviewType,
                        hideLikesAndComments,
                    ),
                )
            })
        // Appended last, so the row follows the reviews already in the merge adapter.
        mergeAdapter.addAdapter(moreReviewsAdapter!!)
    }

    /**
     * Go through the list and drop any items without a type or object, and any
     * contextual reviews whose activity has no book data (product URI).
     */
    internal fun sanitizeContextualReviews(items: MutableList<ActivityStateContainer>) {
        // The lambda returns true for items to remove: anything missing a type or an object, and
        // any Review whose activity is null or has a null productURI. Items with other object
        // types stay.
        items.removeAll { item ->
            if (item.type != null && item.`object` != null) {
                when (item.`object`) {
                    is Review -> item.activity?.productURI == null
                    else -> false
                }
            } else {
                true
            }
        }
    }

    private val updateActivityStatsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The adapter is redrawn only when the helper returns true for this intent.
            if (BroadcastUtils.onReceivedMixedStateActivityStatsBroadcast(intent, reviewAdapter)) {
                reviewAdapter?.notifyDataSetChanged()
            }
        }
    }

    private val log = Log(ReviewSection::class.java.simpleName)

    companion object {
        fun newInstance(
            workId: String?,
            webBookId: String?,
            bookUri: String?,
            reviewType: ReviewType?,
            hideLikesAndComments: Boolean?,
        ): ReviewSection {
            // Only bookUri and reviewType are required. workId and webBookId may be null, and a
            // null hideLikesAndComments is stored as false.
            if (bookUri == null || reviewType == null) {
                throw IllegalStateException("Must provide all arguments to: " + ReviewSection::class.java.simpleName)
            }
            return ReviewSection().apply {
                arguments = Bundle().apply {
                    putString("work_id", workId)
                    putString("book_uri", bookUri)
                    putString("web_book_id", webBookId)
                    putSerializable("review_type", reviewType)
                    putBoolean("hide_likes_and_comments", hideLikesAndComments ?: false)
                }
            }
        }
    }
}
