/*
 * Loads one review and its comments through repositories, posts and deletes comments, and exposes
 * each of these operations as its own StateFlow of UI state. reviewId must be assigned before any
 * of these calls, because every repository call reads it inside its coroutine. Posting and
 * deleting are guarded by blockingActions: while one of a kind is in flight, a second call of that
 * kind returns at once, and the key is removed when the coroutine ends. A successful post or
 * delete clears the Apollo client cache. The nested factory builds instances that use the default
 * IO dispatcher.
 */
package com.selvivo.kindle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.content.catalog.Credit
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.repository.ReviewRepository
import com.selvivo.kindle.repository.UserRepository
import com.selvivo.kindle.ui.statecontainers.ReviewCommentStateContainer
import com.selvivo.kindle.ui.statecontainers.ReviewStateContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * The dispatcher defaults to Dispatchers.IO, and every coroutine in this class runs on it.
 */
class ReviewActivityViewModel(
    val siriusApolloClient: SiriusApolloClient,
    private val reporter: AnalyticsReporter,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    companion object {
        private const val KEY_ADDING_COMMENT = "adding_comment"
        private const val KEY_DELETING_COMMENT = "deleting_comment"
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException inside the
     * launched coroutine.
     */
    lateinit var reviewId: String

    private val reviewRepository =
        ReviewRepository(siriusApolloClient, reporter)

    private val userRepository = UserRepository(siriusApolloClient, reporter)

    private val _reviewUiState: MutableStateFlow<ReviewUiState> =
        MutableStateFlow(value = ReviewUiState.Loading)

    val reviewUiState: StateFlow<ReviewUiState>
        get() = _reviewUiState

    /**
     * Loading starts with a null page token, so the first comment fetch asks for the first page.
     */
    private val _reviewCommentsUiState =
        MutableStateFlow<ReviewCommentsUiState>(ReviewCommentsUiState.Loading())

    val reviewCommentsUiState: StateFlow<ReviewCommentsUiState>
        get() = _reviewCommentsUiState

    private val _reviewPostCommentUiState =
        MutableStateFlow<ReviewPostCommentUiState>(ReviewPostCommentUiState.Ready)

    val reviewPostCommentUiState: StateFlow<ReviewPostCommentUiState>
        get() = _reviewPostCommentUiState

    private val _reviewDeleteCommentUiState =
        MutableStateFlow<ReviewDeleteCommentUiState>(ReviewDeleteCommentUiState.Ready)

    val reviewDeleteCommentUiState: StateFlow<ReviewDeleteCommentUiState>
        get() = _reviewDeleteCommentUiState

    /**
     * A synchronized set, because coroutines on the IO dispatcher add and remove keys
     * concurrently; it holds KEY_ADDING_COMMENT or KEY_DELETING_COMMENT while that action is
     * running.
     */
    private val blockingActions: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Fetch the review from {@link ReviewRepository}.
     * Assumes `reviewId` is set to the desired Review ID.
     */
    fun fetchReviewFromRepository() {
        // Clearing here drops any guard keys, so a new post or delete can start even if an earlier
        // one has not finished.
        blockingActions.clear()
        viewModelScope.launch(dispatcher) {
            // If the repository returns null or the result has no getReview, the let is skipped
            // and the run block sets Error.
            reviewRepository.fetchReview(reviewId)?.getReview?.let { review ->
                val contributorCredits: MutableList<Credit> = mutableListOf()
                // Secondary contributors are added only when a primary contributor exists; each
                // one becomes an AUTHOR credit, and a null edge passes null name, role and id
                // through.
                review.book.primaryContributorEdge?.let { primaryContributor ->
                    contributorCredits.add(
                        Credit(
                            Credit.Kind.AUTHOR,
                            LString(primaryContributor.node.name),
                            primaryContributor.role,
                            primaryContributor.node.id
                        )
                    )
                    review.book.secondaryContributorEdges?.map {
                        Credit(
                            Credit.Kind.AUTHOR,
                            LString(it?.node?.name),
                            it?.role,
                            it?.node?.id
                        )
                    }
                        ?.let { contributorCredits.addAll(it) }
                }

                // Optional fields fall back to an empty string, false or 0, so the state container
                // never receives null for them.
                val newReview = ReviewStateContainer(
                    rawText = review.text ?: "",
                    markedAsSpoilerByUser = review.spoilerStatus ?: false,
                    viewerHasLiked = review.viewerHasLiked ?: false,
                    id = review.id,
                    likeCount = review.likeCount ?: 0,
                    commentCount = review.comments?.totalCount ?: 0,
                    lastRevisionAt = review.lastRevisionAt,
                    rating = review.rating,
                    authorName = review.creator.name ?: "",
                    authorImageUrl = review.creator.imageUrl ?: "",
                    authorUrl = review.creator.webUrl ?: "",
                    bookTitle = review.book.title ?: "",
                    bookImageUrl = review.book.imageUrl ?: "",
                    bookId = review.book.id,
                    bookUrl = review.book.webUrl ?: "",
                    bookPrimaryAuthorId = review.book.primaryContributorEdge?.node?.id ?: "",
                    bookContributors = contributorCredits,
                    workUri = review.book.work?.id ?: "",
                    viewerShelving = review.book.viewerShelving?.shelf?.name,
                    noNewRatings = review.book.featureFlags?.noNewRatings ?: false,
                    noNewReviews = review.book.featureFlags?.noNewTextReviews ?: false
                )
                _reviewUiState.value = ReviewUiState.Success(newReview)
            } ?: run {
                _reviewUiState.value = ReviewUiState.Error(Throwable("No Review Returned"))
            }
        }
    }

    /**
     * First fetch the blocked users before fetching the review comments with call to
     * fetchCommentsForReview in [ReviewRepository]. Filter out blocked users then add to stateContainer.
     */
    fun fetchReviewCommentsFromRepository() {
        viewModelScope.launch(dispatcher) {
            // A null edge or node adds a null entry to the set; if the blocked-user fetch returns
            // nothing, the set is null.
            val blockedUserIds = userRepository.fetchBlockedUsers()?.getBlockedUsers?.edges?.map {
                if (it != null && it.node != null) it.node.legacyId
                else null
            }?.toSet()

            // The page token comes from the current state: Loading and Success carry the next
            // token, while Error carries null, so a fetch after an error starts again at the first
            // page; each page asks for 10 comments.
            reviewRepository.fetchCommentsForReview(
                reviewId,
                (_reviewCommentsUiState.value as ReviewCommentsUiState).pageToken,
                10
            )?.getComments?.let { comments ->
                comments.edges?.mapNotNull {
                    // If edges is null, the chain yields null and the outer let yields null as
                    // well, so the run block sets Error instead of Success.
                    it?.node
                }?.filterNot {
                    // Elvis binds tighter than in, so a null block list becomes an empty set;
                    // comments without a creator are always dropped. For example, with blocked ids
                    // {"7"}, a comment whose creator legacyId is "7" is removed.
                    it.creator == null || it.creator?.legacyId in blockedUserIds ?: setOf()
                }?.map {
                    ReviewCommentStateContainer(
                        it.id,
                        it.updatedAt,
                        it.text ?: "",
                        it.creator?.name ?: "",
                        it.creator?.webUrl ?: "",
                        it.creator?.imageUrl ?: ""
                    )
                }?.let {
                    // Success holds only this page's comments; earlier pages are not merged in
                    // here.
                    _reviewCommentsUiState.value = ReviewCommentsUiState.Success(
                        it,
                        comments.pageInfo?.nextPageToken,
                        comments.pageInfo?.hasNextPage ?: false,
                        comments.totalCount ?: 0
                    )
                }
            } ?: run {
                _reviewCommentsUiState.value =
                    ReviewCommentsUiState.Error(Throwable("No comments returned."))
            }
        }
    }

    fun postCommentOnReview(commentText: String) {
        // addIfMissing returns true when the key is already present, so a second tap while a post
        // is running does nothing; both branches below remove the key.
        if (blockingActions.addIfMissing(KEY_ADDING_COMMENT)) { return }

        viewModelScope.launch(dispatcher) {
            // Uses plain let rather than ?.let, so a null response still reaches the run block and
            // produces Error.
            reviewRepository.postCommentOnReview(reviewId, commentText).let { newComment ->
                newComment?.data?.createComment?.comment?.let { comment ->
                    val stateContainerComment = ReviewCommentStateContainer(
                        comment.id,
                        comment.updatedAt,
                        comment.text ?: "",
                        comment.creator?.name ?: "",
                        comment.creator?.webUrl ?: "",
                        comment.creator?.imageUrl ?: "",
                    )
                    _reviewPostCommentUiState.value = ReviewPostCommentUiState.Success(stateContainerComment)
                    siriusApolloClient.clearCache()
                    blockingActions.remove(KEY_ADDING_COMMENT)
                } ?: run {
                    // Takes the first error whose nonStandardFields entry "errorType" is a
                    // non-blank String; with no response, no errors or no such entry, the result
                    // is an empty string.
                    val errorType = newComment?.errors?.map { error ->
                        error.nonStandardFields?.get("errorType") as? String?
                    }?.firstOrNull { it?.isNotBlank() == true} ?: ""
                    _reviewPostCommentUiState.value = ReviewPostCommentUiState.Error(errorType)
                    blockingActions.remove(KEY_ADDING_COMMENT)
                }
            }
        }
    }

    fun deleteCommentOnReview(commentId: String) {
        // Same guard as for posting, but with its own key, so a delete can run while a post is in
        // flight.
        if (blockingActions.addIfMissing(KEY_DELETING_COMMENT)) { return }

        viewModelScope.launch(dispatcher) {
            // A null response or a null deleteComment payload makes the let chain yield null, so
            // the run block sets Error.
            reviewRepository.deleteCommentOnReview(commentId)?.let { deleteComment ->
                deleteComment.deleteComment?.let {
                    if (it.isSuccessful) {
                        _reviewDeleteCommentUiState.value =
                            ReviewDeleteCommentUiState.Success(isSuccessful = true, deletedCommentId = commentId)
                        siriusApolloClient.clearCache()
                    } else {
                        _reviewDeleteCommentUiState.value =
                            ReviewDeleteCommentUiState.Error(Throwable("Delete Comment Failed."))
                    }
                }
            } ?: run {
                _reviewDeleteCommentUiState.value = ReviewDeleteCommentUiState.Error(Throwable("Delete Comment Failed."))
            }
            // The key is removed after every outcome, so a failed delete does not block later
            // ones.
            blockingActions.remove(KEY_DELETING_COMMENT)
        }
    }

    /**
     * StateFlow replays its current value to new collectors, so the UI resets this to Ready once
     * it has handled a Success or Error; otherwise the same result would be handled again.
     */
    fun resetPublishCommentUiState() {
        _reviewPostCommentUiState.value = ReviewPostCommentUiState.Ready
    }

    fun resetDeleteCommentUiState() {
        _reviewDeleteCommentUiState.value = ReviewDeleteCommentUiState.Ready
    }

    sealed class ReviewUiState {
        data class Success(
            val review: ReviewStateContainer
        ) : ReviewUiState()

        data class Error(
            val exception: Throwable
        ) : ReviewUiState()

        object Loading : ReviewUiState()
    }

    /**
     * pageToken sits in the base class, so the comment fetch can read the next token from
     * whichever state is current.
     */
    sealed class ReviewCommentsUiState(val pageToken: String?) {
        data class Loading(
            val nextPageToken: String? = null
        ) : ReviewCommentsUiState(nextPageToken)

        data class Error(
            val exception: Throwable
        ) : ReviewCommentsUiState(pageToken = null)

        data class Success(
            val comments: List<ReviewCommentStateContainer>,
            val nextPageToken: String?,
            val hasNext: Boolean,
            val totalCount: Int
        ) : ReviewCommentsUiState(nextPageToken)
    }

    sealed class ReviewPostCommentUiState {
        data class Success(val comment: ReviewCommentStateContainer) : ReviewPostCommentUiState()
        object Ready : ReviewPostCommentUiState()
        data class Error(val errorType: String) : ReviewPostCommentUiState()
    }

    sealed class ReviewDeleteCommentUiState {
        /**
         * In this class isSuccessful is only ever set to true; failures use Error.
         */
        data class Success(val isSuccessful: Boolean, val deletedCommentId: String) : ReviewDeleteCommentUiState()
        object Ready : ReviewDeleteCommentUiState()
        data class Error(val exception: Throwable) : ReviewDeleteCommentUiState()
    }

    /**
     * create does not check modelClass; every request returns a ReviewActivityViewModel with the
     * default IO dispatcher.
     */
    class ReviewActivityViewModelFactory(
        private val siriusApolloClient: SiriusApolloClient,
        private val analyticsReporter: AnalyticsReporter
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReviewActivityViewModel(siriusApolloClient, analyticsReporter) as T
        }
    }
}

// Returns true if the element was already present; otherwise adds it and returns false.
private fun <T> MutableSet<T>.addIfMissing(o: T): Boolean = !add(o)
