/*
 * Shows a book's reviews as pages that load one after another, under a titled header. Community
 * and social reviews come from the view model's state flows, and every other type comes from a
 * feed task. onCreate reads the arguments, builds the adapters and starts collecting the flow that
 * matches the type. The auto-paginating base then calls loadPage with each token. Each result path
 * appends rows and passes onPageLoaded either the next token or null, which ends paging. While the
 * section is resumed, a broadcast receiver refreshes rows when activity stats change.
 */
package com.selvivo.kindle.ui.sections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.amazon.kindle.grok.Feed
import com.selvivo.android.log.Log
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.android.recyclerview.WrapperAdapter
import com.selvivo.kindle.adapters.HeaderDividerAdapter
import com.selvivo.kindle.adapters.ReviewAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.requests.FeedSingleTask
import com.selvivo.kindle.ui.ReviewType
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.fragments.sectionlist.ListSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.FeedUtils
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.viewmodel.BookViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * A [ListSection] that shows the reviews of a book and supports auto-pagination.
 * Community and social reviews are loaded through the [BookViewModel]; other review types
 * are loaded as a [Feed] and parsed with [FeedUtils].
 */
class ReviewAutoPaginatingSection : AutoPaginatingSection<MergeAdapter>() {

    private val LOG = Log("GR.Review.AutoPaginatingSection")

    /**
     * Built once per instance and handed out by createListAdapter. The header is added before the
     * wrapped review adapter, so it sits above the reviews.
     */
    private val mergeAdapter = MergeAdapter(ReviewAutoPaginatingSection::class.java.simpleName)

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var siriusApolloClient: SiriusApolloClient

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    internal var reviewType: ReviewType? = null
    private var hideLikesAndComments = false

    /**
     * The factory reads the injected client, so the first access to this lazy view model has to
     * follow the injection in onCreate.
     */
    internal val viewModel by viewModels<BookViewModel> {
        BookViewModel.BookViewModelFactory(siriusApolloClient, analyticsReporter)
    }

    internal var reviewAdapter: ReviewAdapter? = null
    internal var wrapperReviewAdapter: WrapperAdapter? = null

    private val updateActivityStatsReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // BroadcastUtils decides whether the intent touched the adapter's items, and the whole
            // list is redrawn only in that case.
            if (BroadcastUtils.onReceivedMixedStateActivityStatsBroadcast(intent, reviewAdapter)) {
                reviewAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the adapter is built below, because that code reads the lateinit
        // injected fields and the view model.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // The review type argument is required, and a missing value makes this cast to a non-null
        // type throw.
        reviewType = requireArguments().getSerializable("review_type") as ReviewType
        // If the flag is absent, it defaults to false.
        hideLikesAndComments = arguments?.getBoolean("hide_likes_and_comments") ?: false

        reviewType?.let { type ->
            val adapter = ReviewAdapter(
                actionService,
                imageDownloader,
                currentProfileProvider,
                analyticsReporter,
                type.analyticsName,
                sectionListFragment.analyticsPageName,
                sectionListFragment.analyticsPageName,
                hideLikesAndComments,                       // hideLikesAndComments
                activity as NavigationListener,
                viewModel
            )
            reviewAdapter = adapter
            wrapperReviewAdapter = WrapperAdapter(adapter)

            // The header title is taken from the review type's page title resource.
            mergeAdapter.addAdapter(HeaderDividerAdapter(getString(type.pageTitle), true))
            mergeAdapter.addAdapter(wrapperReviewAdapter!!)
            Unit
        } ?: throw IllegalArgumentException("Review type is needed to populate review section.")

        // Only these two types collect UI state, and every other type gets its rows through the
        // feed task callbacks in requestReviewsFromFeed.
        when (reviewType) {
            ReviewType.SOCIAL_REVIEWS -> subscribeToSocialReviews()
            ReviewType.COMMUNITY -> subscribeToCommunityReviews()
            else -> { }
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered here and unregistered in onPause, so stat updates are handled
        // only while the section is resumed.
        BroadcastUtils.registerBroadcastReceiver(activity, "com.selvivo.kindle.update_activity_stats", updateActivityStatsReceiver)
    }

    override fun onPause() {
        super.onPause()
        BroadcastUtils.unregisterBroadcastReceiver(activity, updateActivityStatsReceiver)
    }

    private fun subscribeToCommunityReviews() {

        lifecycleScope.launch {
            // Collection is cancelled when the lifecycle drops below STARTED and starts again when
            // it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.communityReviewsUiState.collect { reviewsUiState ->
                    displayUiState(reviewsUiState)
                }
            }
        }
    }

    private fun subscribeToSocialReviews() {

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.socialReviewsUiState.collect { reviewsUiState ->
                    displayUiState(reviewsUiState)
                }
            }
        }
    }

    internal fun displayUiState(reviewsUiState: BookViewModel.ReviewsUiState) {
        when (reviewsUiState) {

            is BookViewModel.ReviewsUiState.Error -> {
                // Passing null ends paging. The retry action then reloads from the first page,
                // with no token and a page size of 10.
                onPageLoaded(null)
                UiUtils.showloadingErrorView(context, loadingTaskService.loadingViewStateManager, LOG, {
                    loadPage(null, 10, loadingTaskService)
                })
            }

            is BookViewModel.ReviewsUiState.Loading -> {
                loadingTaskService.loadingViewStateManager.onPageLoading()
            }

            is BookViewModel.ReviewsUiState.Success -> {
                loadingTaskService.loadingViewStateManager.onPageLoaded()
                // An empty successful page is treated as the last page.
                if (reviewsUiState.reviews.isEmpty()) {
                    onPageLoaded(null)
                } else {
                    // Adding rows without the adapter's own notification leaves the ranged call on
                    // the wrapper below as the update for this page.
                    reviewAdapter?.setNotifyOnChange(false)
                    val startPosition = wrapperReviewAdapter?.itemCount ?: 0
                    reviewAdapter?.addAll(reviewsUiState.reviews)

                    // itemCount is read before addAll, so the range starts at the first new
                    // row.
                    wrapperReviewAdapter?.notifyItemRangeChanged(startPosition, reviewsUiState.reviews.size)
                    // The base class uses this token to request the following page.
                    onPageLoaded(reviewsUiState.nextPageToken)
                }
            }

            else -> { }
        }
    }

    override fun loadPage(paginationToken: String?, pageSize:Int, loadingTaskService: LoadingTaskService) {

        // Both values fall back to an empty string when absent.
        val bookUri = requireArguments().getString("book_uri", "")
        val workId = requireArguments().getString("work_id", "")

        // The ids are written to the view model before every fetch, so each repository call sees
        // the current book.
        viewModel.bookUri = bookUri!!
        viewModel.workId = workId!!

        when (reviewType) {
            // These fetches report their results through the UI state flows collected in onCreate,
            // not through a return value.
            ReviewType.COMMUNITY -> viewModel.fetchCommunityReviewsFromRepository(pageSize, paginationToken)
            ReviewType.SOCIAL_REVIEWS -> viewModel.fetchSocialReviewsFromRepository(pageSize, paginationToken)
            else -> requestReviewsFromFeed(bookUri, paginationToken, pageSize, loadingTaskService)
        }
    }

    /**
     * Builds the type's request for this book and page, names the section on it, and runs it as a
     * single feed task. The task's callbacks append the parsed review containers or end paging.
     */
    private fun requestReviewsFromFeed(bookUri: String, paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {

        // fetch the reviews
        val reviewsRequest = reviewType?.getReviewsRequest(bookUri, currentProfileProvider, pageSize, paginationToken)
        reviewsRequest?.setSectionName(ReviewAutoPaginatingSection::class.java.simpleName)
        val feedSingleTask: FeedSingleTask = object : FeedSingleTask(reviewsRequest, currentProfileProvider.goodreadsUserUri, false, ReviewAutoPaginatingSection::class.java.simpleName) {
            override fun onFeedLoaded(feed: Feed) {
                reviewAdapter?.setNotifyOnChange(false)
                // The count is read before adding, so with 20 rows already shown and a feed of 10,
                // the range is positions 20 to 29.
                val startPosition = wrapperReviewAdapter?.itemCount ?: 0
                reviewAdapter?.addAll(FeedUtils.createContainersFromFeed(feed, currentProfileProvider.goodreadsUserId, analyticsReporter))

                wrapperReviewAdapter?.notifyItemRangeChanged(startPosition, feed.size)
                onPageLoaded(feed.nextPageToken)
            }

            override fun onEmptyFeed() {
                // An empty page is logged with its page and analytics names, and then paging ends.
                analyticsReporter.recordError("empty_paginated_reviews", "PageName: " + sectionListFragment.analyticsPageName + " - analytics name: " + reviewType?.analyticsName)
                onPageLoaded(null)
            }
        }
        loadingTaskService.execute(feedSingleTask)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is stored so that onViewCreated can restore it after the section is recreated.
        outState.putBoolean("hide_likes_and_comments", hideLikesAndComments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // This overrides the value read from the arguments in onCreate.
            hideLikesAndComments = savedInstanceState.getBoolean("hide_likes_and_comments")
        }
    }

    /**
     * The same merge adapter is returned on every call.
     */
    override fun createListAdapter(): MergeAdapter {
        return mergeAdapter
    }

    companion object {
        /**
         * @param bookUri used to build the reviews request.
         * @param reviewType used to specify what flavor of reviews you want.
         */
        @JvmStatic
        fun newInstance(bookUri: String?, workId: String?, reviewType: ReviewType?, hideLikesAndComments: Boolean?): ReviewAutoPaginatingSection {
            val args = Bundle()
            args.putString("book_uri", bookUri)
            args.putString("work_id", workId)
            args.putSerializable("review_type", reviewType)
            // A null flag makes this line throw, so callers must pass a value.
            args.putBoolean("hide_likes_and_comments", hideLikesAndComments!!)
            val fragment = ReviewAutoPaginatingSection()
            // onCreate and loadPage read these arguments back.
            fragment.setArguments(args)
            return fragment
        }

    }
}
