/*
 * Shows the comments on one review as a paginated list and lets the user post and delete comments.
 * onCreate wires the pieces together: it sets up a loading-state listener that toggles the host
 * fragment's submit control, builds the adapter, and starts four collectors on the view model's
 * flows. loadPage only asks the view model to fetch; pages come back through the comments
 * collector, which appends each page once, using nextPageToken and lastPageApplied. Post and
 * delete results update the adapter's count, show a toast or dialog, refresh the host's stats and
 * broadcast the new count. Each post and delete result ends with a reset call on the view model.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.ReviewActivityCommentsAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.factories.CommentsRequestHelper
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.ReviewActivitySectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.statecontainers.ReviewCommentStateContainer
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager
import com.selvivo.kindle.ui.widgets.Toast
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ReviewActivityViewModel
import com.selvivo.kindle.viewmodel.ReviewActivityViewModel.ReviewCommentsUiState
import com.selvivo.kindle.viewmodel.ReviewActivityViewModel.ReviewDeleteCommentUiState
import com.selvivo.kindle.viewmodel.ReviewActivityViewModel.ReviewPostCommentUiState
import kotlinx.coroutines.launch

class ReviewActivityCommentsSection : AutoPaginatingSection<ReviewActivityCommentsAdapter>() {
    /**
     * The factory runs lazily on first access, which happens in onCreate after the inject call, so
     * the Apollo client and analytics reporter must be set by then.
     */
    private val viewModel: ReviewActivityViewModel by viewModels {
        ReviewActivityViewModel.ReviewActivityViewModelFactory(siriusApolloClient, analyticsReporter)
    }

    /**
     * This and the other public lateinit services are expected to be filled by the inject call in
     * onCreate; reading one earlier throws.
     */
    lateinit var analyticsReporter: AnalyticsReporter

    private lateinit var progressViewStateManager: LoadingViewStateManager
    private lateinit var commentsAdapter: ReviewActivityCommentsAdapter
    /**
     * Set from the arguments in onCreate, and replaced in onViewCreated when saved state holds an
     * id.
     */
    lateinit var reviewId: String
    lateinit var currentProfileProvider: ICurrentProfileProvider
    lateinit var siriusApolloClient: SiriusApolloClient
    /**
     * Set only when the review loads successfully; the post-error handler checks isInitialized
     * before using it.
     */
    lateinit var reviewCreator: String

    /**
     * Token of the last page appended to the adapter; null before any page and after a refresh.
     */
    private var nextPageToken: String? = null
    /**
     * True once a page with a null token, the last page, has been appended, so a repeat of that
     * page is skipped.
     */
    private var lastPageApplied = false

    /**
     * Clears the Apollo cache and both dedupe fields so the first page fetched after a refresh
     * passes the check in the comments collector again.
     */
    private val onRefreshListener: OnRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            siriusApolloClient.clearCache()
            nextPageToken = null
            lastPageApplied = false
        }
    }

    companion object {
        /**
         * The id is stored under the same key that onCreate reads and onSaveInstanceState writes.
         */
        fun newInstance(reviewId: String) = ReviewActivityCommentsSection().apply {
            arguments = Bundle().apply {
                putString("review_uri", reviewId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dependency Injection Stuff
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // A section created without newInstance arguments fails here instead of loading comments
        // for an unknown review.
        reviewId = arguments?.getString("review_uri")
            ?: throw Throwable("ReviewActivityCommentsSection Missing Input Bundle")

        sectionListFragment.addOnRefreshListener(onRefreshListener)

        progressViewStateManager = LoadingViewStateManager(activity)
        // Submit is disabled while a page loads. It is re-enabled with false after a page loads
        // and with true after an error.
        progressViewStateManager.addClient(object : LoadingViewStateManager.LoadingViewStateListener() {
            override fun onLoading() {
                super.onLoading()
                (sectionListFragment as ReviewActivitySectionListFragment).disableSubmit()
            }

            override fun onPageLoaded() {
                super.onPageLoaded()
                (sectionListFragment as ReviewActivitySectionListFragment).enableSubmit(false)
            }

            override fun onError() {
                super.onError()
                (sectionListFragment as ReviewActivitySectionListFragment).enableSubmit(true)
            }
        })

        // The profile URL is null when no user profile is available; the delete callback sends the
        // tapped comment to removeComment.
        commentsAdapter = ReviewActivityCommentsAdapter(
            imageDownloader,
            currentProfileProvider.getUserProfile()?.getWebUrl(),
        ) { comment -> removeComment(comment) }

        // Call when creating the section
        viewModel.reviewId = reviewId

        // Each collector is launched once per instance and only collects while the section is at
        // least STARTED.
        subscribeToFetchCommentsState()
        subscribeToPostCommentState()
        subscribeToRemoveCommentState()
        subscribeToReview()
    }

    override fun createListAdapter(): ReviewActivityCommentsAdapter = commentsAdapter

    /**
     * paginationToken and pageSize are not passed on; the view model decides which page the
     * comments fetch returns.
     */
    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        viewModel.fetchReviewFromRepository()
        viewModel.fetchReviewCommentsFromRepository()
    }

    private fun subscribeToReview() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A failed review load marks the page as errored; a successful one only records
                // the author name used in post-error messages.
                viewModel.reviewUiState.collect { reviewUiState ->
                    when (reviewUiState) {
                        is ReviewActivityViewModel.ReviewUiState.Error -> {
                            progressViewStateManager.onPageError()
                        }
                        is ReviewActivityViewModel.ReviewUiState.Loading -> {}
                        is ReviewActivityViewModel.ReviewUiState.Success -> {
                            reviewCreator = reviewUiState.review.authorName
                        }
                    }
                }
            }
        }
    }

    // When view is STARTED, we will start collecting changes in the UI state
    private fun subscribeToFetchCommentsState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Loading and Error only drive the progress state; just Success changes the
                // adapter.
                viewModel.reviewCommentsUiState.collect { commentsUiState ->
                    when (commentsUiState) {
                        is ReviewCommentsUiState.Error -> {
                            progressViewStateManager.onPageError()
                        }
                        is ReviewCommentsUiState.Loading -> {
                            progressViewStateManager.onPageLoading()
                        }
                        is ReviewCommentsUiState.Success -> {
                            // Success is skipped when its nextPageToken matches the one already
                            // applied, so a re-emitted page (a StateFlow replay after returning to
                            // STARTED) does not append the same comments twice. A null token
                            // passes only until the last page has been applied once.
                            if (if (commentsUiState.nextPageToken == null) !lastPageApplied else commentsUiState.nextPageToken != nextPageToken) {
                                commentsAdapter.hasFetched = true
                                commentsAdapter.totalCommentCount = commentsUiState.totalCount
                                commentsAdapter.addComments(commentsUiState.comments)
                                progressViewStateManager.onPageLoaded()
                                // Hands the page's token to the paginating base class, which gets
                                // null for the last page.
                                onPageLoaded(commentsUiState.nextPageToken)
                                onSectionDataLoaded(true)
                                // Example: no page applied yet, token "a" arrives, differs from
                                // null, is applied and stored; a replay of "a" is skipped. Then a
                                // null-token page arrives with lastPageApplied false, is applied,
                                // and the flag becomes true, so a replay of it is skipped too.
                                nextPageToken = commentsUiState.nextPageToken
                                lastPageApplied = commentsUiState.nextPageToken == null
                            }
                        }
                    }
                }
            }
        }
    }

    private fun subscribeToPostCommentState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.reviewPostCommentUiState.collect { postCommentUiState ->
                    when (postCommentUiState) {
                        is ReviewPostCommentUiState.Error -> {
                            // A blank error type, "Lambda:Unhandled" or an unknown creator gets the
                            // generic message; any other type is mapped to a specific message that
                            // may name the review's creator.
                            if (postCommentUiState.errorType.isNotBlank() && postCommentUiState.errorType != "Lambda:Unhandled" && ::reviewCreator.isInitialized) {
                                val errorMsg = CommentsRequestHelper.getGoodreadsErrorMessage(
                                    postCommentUiState.errorType,
                                    requireContext(),
                                    reviewCreator,
                                )
                                handleCommentSubmissionFailure(errorMsg)
                            } else {
                                handleCommentSubmissionFailure(requireContext().getString(R.string.error_message_generic))
                            }

                            // Called after either error branch, once the dialog has been shown.
                            viewModel.resetPublishCommentUiState()
                        }
                        is ReviewPostCommentUiState.Ready -> {
                            // Do nothing
                        }
                        is ReviewPostCommentUiState.Success -> {
                            // Success is handled first, and the view model is reset afterward.
                            handleCommentSubmissionSuccess(postCommentUiState.comment)
                            viewModel.resetPublishCommentUiState()
                        }
                    }
                }
            }
        }
    }

    private fun subscribeToRemoveCommentState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.reviewDeleteCommentUiState.collect { deleteCommentUiState ->
                    when (deleteCommentUiState) {
                        is ReviewDeleteCommentUiState.Error -> {
                            handleCommentRemovalFailure()
                            viewModel.resetDeleteCommentUiState()
                        }
                        is ReviewDeleteCommentUiState.Ready -> {}
                        is ReviewDeleteCommentUiState.Success -> {
                            handleCommentRemovalSuccess(deleteCommentUiState.deletedCommentId)
                            viewModel.resetDeleteCommentUiState()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null body is dropped without feedback; any non-null body, blank included, is posted.
     */
    fun addCommentWithBody(commentBody: String?) {
        if (commentBody != null) {
            viewModel.postCommentOnReview(commentBody)
        }
    }

    private fun handleCommentSubmissionSuccess(comment: ReviewCommentStateContainer) {
        // The count is raised before the diff is taken, to match the title row in itemCount.
        commentsAdapter.incrementTotalCommentCount(1)

        // A new comment is appended only when every comment is already in the adapter. Example: 20
        // loaded (21 rows with the title), total 20 before posting, 21 after; 21 - 21 = 0, so it
        // is appended. Otherwise, whether it shows when later pages load depends on the server.
        val diff = commentsAdapter.itemCount - commentsAdapter.totalCommentCount
        if (diff >= 0) {
            commentsAdapter.addComments(listOf(comment))
        }

        Toast.show(activity, R.string.comment_submitted, Toast.LENGTH_LONG)

        (sectionListFragment as? ReviewActivitySectionListFragment)?.updateUIAfterPostingComment()
        (sectionListFragment as ReviewActivitySectionListFragment).refreshSocialStats()

        // Sends the review id and the already-raised total so listeners see the count that
        // includes the new comment.
        val args: MutableMap<String, java.io.Serializable> = HashMap()
        args["activityUri"] = reviewId
        args["commentCount"] = commentsAdapter.totalCommentCount
        BroadcastUtils.sendBroadcast(context, "com.selvivo.kindle.update_activity_stats", args)
    }

    /**
     * The dialog is only built while the fragment still has a context; a null message gives a
     * dialog with no text.
     */
    private fun handleCommentSubmissionFailure(errorMsg: String?) {
        val appContext = context
        if (appContext != null) {
            GoodDialogBuilderFactory
                .makeDialogBuilder(activity)
                .setMessage(errorMsg)
                .setPositiveButton(appContext.getString(android.R.string.ok), null)
                .show()
        }
    }

    /**
     * Deletion goes only through the view model; the adapter is changed later, when the Success
     * state arrives.
     */
    private fun removeComment(comment: ReviewCommentStateContainer) {
        viewModel.deleteCommentOnReview(comment.commentId)
    }

    /**
     * The row is removed by id before the count is lowered, so the broadcast below carries the
     * total after the deletion.
     */
    private fun handleCommentRemovalSuccess(commentId: String?) {
        commentsAdapter.removeComment(commentId)
        Toast.show(activity, R.string.remove_comment_done, Toast.LENGTH_LONG)
        commentsAdapter.incrementTotalCommentCount(-1)
        (sectionListFragment as ReviewActivitySectionListFragment).refreshSocialStats()
        val args: MutableMap<String, java.io.Serializable> = java.util.HashMap()
        args["activityUri"] = reviewId
        args["commentCount"] = commentsAdapter.totalCommentCount
        BroadcastUtils.sendBroadcast(context, "com.selvivo.kindle.update_activity_stats", args)
    }

    /**
     * A failed deletion only shows a toast; the adapter and count are left unchanged.
     */
    private fun handleCommentRemovalFailure() {
        Toast.show(activity, R.string.comment_removing_failed, Toast.LENGTH_LONG)
    }

    /**
     * Saves the id under the same key as the arguments so onViewCreated can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("review_uri", reviewId)
    }

    /**
     * A saved id, when present, replaces the one read from the arguments in onCreate; a missing
     * saved id keeps the current value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            val id = savedInstanceState.getString("review_uri")
            if (id != null) {
                reviewId = id
            }
        }
    }
}
