/*
 * Shows the comments on one book review as an auto-paginating list and lets the current user add
 * or remove comments. The factory method puts the book URI into the arguments, and onCreate reads
 * it back before building the adapter and the view model. loadPage asks the view model for a page.
 * The observer registered in onCreate then appends that page and stores its next-page token.
 * addCommentWithBody uses the task service that startDataLoad creates, so startDataLoad must run
 * first. When the host is a SelfReviewDetailFragment, the removal and posting callbacks update the
 * adapter, show a toast and refresh that fragment's social stats.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.CommentsAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.factories.CommentsRequestHelper
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager
import com.selvivo.kindle.ui.widgets.Toast

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class SelfReviewDetailCommentsSection : AutoPaginatingSection<SelfReviewDetailCommentsAdapter>() {
    /**
     * Null when there are no arguments or no value under BOOK_URI_KEY, and it is passed on
     * unchanged to every view model call.
     */
    private var bookUri: String? = null
    private lateinit var commentsAdapter: SelfReviewDetailCommentsAdapter
    /**
     * Null until the first page arrives, then holds the latest page's token.
     */
    private var nextPaginationToken: String? = null

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    private lateinit var selfReviewDetailCommentsViewModel: SelfReviewDetailCommentsViewModel
    private lateinit var addCommentTaskService: LoadingTaskService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the adapter and the view model below both use the
        // injected fields.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        val bundle = arguments
        bookUri = bundle?.getString(BOOK_URI_KEY)
        // The trailing lambda sends each removal request from the adapter back to removeComment.
        commentsAdapter =
            SelfReviewDetailCommentsAdapter(
                imageDownloader,
                currentProfileProvider.goodreadsUserUri
            ) { comment ->
                removeComment(comment)
            }
        // The factory is needed because the view model's constructor takes the dispatcher and the
        // reporter.
        selfReviewDetailCommentsViewModel =
            ViewModelProvider(
                this,
                SelfReviewDetailCommentsViewModelFactory(Dispatchers.Main, analyticsReporter)
            )[SelfReviewDetailCommentsViewModel::class.java]

        // Each page result marks the adapter as fetched, appends the page's comments and hands the
        // token to the pagination base class.
        selfReviewDetailCommentsViewModel.fetchCommentsResultLiveData.observe(this) { result ->
            commentsAdapter.setHasFetched(true)
            @Suppress("UNCHECKED_CAST")
            commentsAdapter.addComments(result.allComments as List<CommentsAdapter.CommentData>?)
            onPageLoaded(result.nextPageToken)
            nextPaginationToken = result.nextPageToken
        }
    }


    private fun removeComment(commentData: CommentsAdapter.CommentData) {
        // Shows a progress dialog with the removing-comment message while the removal task runs.
        val progressViewStateManager = ProgressViewStateManager(
            ProgressViewStateManager.ProgressDialogProgressCallback(
                activity, 0, R.string.removing_comment
            )
        )
        // Each removal gets a new action task service instead of reusing addCommentTaskService.
        val loadingTaskService = ActionTaskService.newInstance(
            baseKcaService, activity, this, sectionListFragment.analyticsPageName
        )

        // On success the comment returned by the view model replaces the tapped one, and on
        // failure only a long toast is shown.
        selfReviewDetailCommentsViewModel.removeComment(
            bookUri,
            currentProfileProvider.goodreadsUserUri,
            currentProfileProvider.goodreadsUserId,
            SelfReviewDetailCommentsSection::class.java.simpleName,
            commentData,
            progressViewStateManager,
            loadingTaskService,
            { result -> handleCommentRemovalSuccess(commentData, result) }
        ) { Toast.show(activity, R.string.comment_removing_failed, Toast.LENGTH_LONG) }
    }

    /**
     * The adapter swaps the original entry for the returned one rather than dropping it.
     */
    private fun handleCommentRemovalSuccess(
        initialComment: CommentsAdapter.CommentData,
        toReplaceComment: CommentsAdapter.CommentData
    ) {
        commentsAdapter.replaceComment(initialComment, toReplaceComment)
        Toast.show(activity, R.string.remove_comment_done, Toast.LENGTH_LONG)
        (sectionListFragment as? SelfReviewDetailFragment)?.refreshSocialStats()
    }

    /**
     * The listener switches the host's submit control as loading changes: disableSubmit while
     * loading, enableSubmit(false) once a page has loaded and enableSubmit(true) on a notice.
     * These casts are unchecked, so any other host type throws when a callback fires.
     */
    override fun startDataLoad(sectionTaskService: Section.SectionTaskService) {
        super.startDataLoad(sectionTaskService)
        val loadingViewStateManager = LoadingViewStateManager(activity)
        loadingViewStateManager.addClient(object : LoadingViewStateManager.LoadingViewStateListener() {
            override fun onLoading() {
                super.onLoading()
                (sectionListFragment as SelfReviewDetailFragment).disableSubmit()
            }

            override fun onPageLoaded() {
                super.onPageLoaded()
                (sectionListFragment as SelfReviewDetailFragment).enableSubmit(false)
            }

            override fun onNotice() {
                super.onNotice()
                (sectionListFragment as SelfReviewDetailFragment).enableSubmit(true)
            }
        })
        // This service is kept for every later addCommentWithBody call.
        addCommentTaskService = LoadingTaskService(
            baseKcaService, activity, loadingViewStateManager, sectionListFragment.analyticsPageName
        )
    }

    /**
     * Returns the adapter built in onCreate, so onCreate must already have run.
     */
    override fun createListAdapter(): SelfReviewDetailCommentsAdapter {
        return commentsAdapter
    }

    /**
     * pageSize is not used, and the page comes back through the LiveData observer rather than as a
     * return value.
     */
    override fun loadPage(
        paginationToken: String?,
        pageSize: Int,
        loadingTaskService: LoadingTaskService
    ) {
        selfReviewDetailCommentsViewModel.fetchComments(
            bookUri,
            currentProfileProvider.goodreadsUserUri,
            currentProfileProvider.goodreadsUserId,
            paginationToken,
            SelfReviewDetailCommentsSection::class.java.simpleName,
            loadingTaskService,
        )
    }

    fun addCommentWithBody(commentBody: String) {
        // Nothing is shown when the section has no context.
        val onCommentPostFailure: (Exception?) -> Unit = { exception ->
            context?.let { context ->
                val postCommentFailureMessage = CommentsRequestHelper.getPostCommentFailureMessage(
                    exception, context, currentProfileProvider.userProfile?.displayName.toString()
                )

                GoodDialogBuilderFactory.makeDialogBuilder(activity)
                    .setMessage(postCommentFailureMessage)
                    .setPositiveButton(context.getString(android.R.string.ok), null).show()
            }
        }

        // Examples: a null token or a blank one such as "" appends the comment now, while a token
        // like "p2" skips the append.
        val onCommentPostSuccess: (CommentsAdapter.CommentData) -> Unit = { commentData ->
            // The new comment is only appended locally once no further pages remain to be loaded
            nextPaginationToken?.let { token ->
                if (token.isBlank()) {
                    commentsAdapter.addComments(
                        listOf(commentData)
                    )
                }
            } ?: run {
                commentsAdapter.addComments(
                    listOf(commentData)
                )
            }
            Toast.show(activity, R.string.comment_submitted, Toast.LENGTH_LONG)
            (sectionListFragment as? SelfReviewDetailFragment)?.apply {
                updateUIAfterPostingComment()
                refreshSocialStats()
            }
            reportCommentAnalytics()
        }

        // This runs when fetching fails after a post; it re-enables submit and refreshes the stats
        // without touching the adapter.
        val onCommentFetchFailure: () -> Unit = {
            (sectionListFragment as? SelfReviewDetailFragment)?.apply {
                enableSubmit(true)
                refreshSocialStats()
            }
        }

        // The view model decides which of the three callbacks runs.
        selfReviewDetailCommentsViewModel.addComment(
            commentBody,
            bookUri,
            currentProfileProvider.goodreadsUserUri,
            currentProfileProvider.goodreadsUserId,
            SelfReviewDetailCommentsSection::class.java.simpleName,
            currentProfileProvider.userProfile,
            addCommentTaskService,
            onCommentPostFailure,
            onCommentPostSuccess,
            onCommentFetchFailure
        )
    }

    private fun reportCommentAnalytics() {
        // "none" stands in for a missing book URI.
        analyticsReporter.reportEvent(sectionListFragment.analyticsPageMetric, "create_comment", bookUri ?: "none")
    }

    companion object {
        private const val BOOK_URI_KEY = "bookUri"

        /**
         * The URI goes into the fragment arguments so that onCreate can read it under the same
         * key.
         */
        fun newInstance(bookUri: String?): SelfReviewDetailCommentsSection {
            val section = SelfReviewDetailCommentsSection()
            val bundle = Bundle()
            bundle.putString(BOOK_URI_KEY, bookUri)
            section.arguments = bundle
            return section
        }
    }
}
