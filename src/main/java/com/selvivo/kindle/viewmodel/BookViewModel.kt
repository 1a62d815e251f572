package com.selvivo.kindle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.repository.ReviewRepository
import com.selvivo.kindle.repository.UserRepository
import com.selvivo.kindle.ui.statecontainers.ReviewStateContainer
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * View model class for the work page.
 *
 * @property siriusApolloClient Sirius Apollo client
 * @property reporter Analytics reporting client
 * @param dispatcher CoroutineDispatcher
 */
class BookViewModel(
    val siriusApolloClient: SiriusApolloClient,
    private val reporter: AnalyticsReporter,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

  //region Fields
  lateinit var bookUri: String
  lateinit var workId: String
  private val reviewRepository: ReviewRepository = ReviewRepository(siriusApolloClient, reporter)
  private val userRepository: UserRepository = UserRepository(siriusApolloClient, reporter)

  /**
   * Each list starts as Loading with no token, so the first default fetch asks for the first page.
   */
  private val _communityReviewsUiState: MutableStateFlow<ReviewsUiState> =
      MutableStateFlow(ReviewsUiState.Loading())
  val communityReviewsUiState: StateFlow<ReviewsUiState> = _communityReviewsUiState

  private val _socialReviewsUiState: MutableStateFlow<ReviewsUiState> =
      MutableStateFlow(ReviewsUiState.Loading())
  val socialReviewsUiState: StateFlow<ReviewsUiState> = _socialReviewsUiState
  //endregion

  //region Public
  /**
   * Fetches community reviews from the repository.
   *
   * This method makes two asynchronous calls, one after the other:
   * 1. Fetch blocked users using the [UserRepository.fetchBlockedUsers] method.
   * 2. Fetch community reviews using the [ReviewRepository.fetchCommunityReviews] method.
   *
   * The fetched community reviews are then filtered to exclude reviews by blocked users. The
   * remaining reviews are mapped to `ReviewStateContainer` objects and added to the
   * `_communityReviewsUiState` StateFlow.
   *
   * If no reviews are returned, the `_communityReviewsUiState` StateFlow will be set to an
   * `Error` state.
   *
   * @param pageSize The number of reviews to fetch per pagination request.
   * @param paginationToken The pagination token for fetching the next set of reviews.
   */
  fun fetchCommunityReviewsFromRepository(
      pageSize: Int = 3,
      paginationToken: String? = communityReviewsUiState.value.pageToken
  ) {
    viewModelScope.launch(dispatcher) {
      // The blocked-user list is fetched again on every page request and finishes before the
      // reviews are requested. A failed or empty response gives an empty set, so no review is
      // filtered out.
      val blockedUsers =
          userRepository
              .fetchBlockedUsers()
              ?.getBlockedUsers
              ?.edges
              ?.map { it?.node?.legacyId }
              ?.toSet()
              ?: setOf()
      // The repository takes a full work URI, so the bare workId is prefixed here; workId must be
      // set before any fetch, or reading the lateinit property throws.
      val communityReviews =
          reviewRepository
              .fetchCommunityReviews(
                  id = "kca://work/$workId", cursor = paginationToken, limit = pageSize)
              ?.getReviews
      // Blocked users are removed on the client after the page is fetched, so a page can hold
      // fewer than pageSize reviews even when hasNext is true; totalCount comes from the server
      // and still counts them.
      val reviews =
          communityReviews
              ?.edges?.mapNotNull { it?.node }
              ?.filterNot { reviewFromApiResponse ->
                reviewFromApiResponse.creator.let { creator -> blockedUsers.contains(creator.legacyId) }
              }
              ?.map { reviewFromApiResponse ->
                ReviewStateContainer(
                    rawText = reviewFromApiResponse.text ?: "",
                    markedAsSpoilerByUser = reviewFromApiResponse.spoilerStatus ?: false,
                    viewerHasLiked = reviewFromApiResponse.viewerHasLiked ?: false,
                    id = reviewFromApiResponse.id,
                    likeCount = reviewFromApiResponse.likeCount ?: 0,
                    commentCount = reviewFromApiResponse.commentCount ?: 0,
                    lastRevisionAt = reviewFromApiResponse.lastRevisionAt,
                    rating = reviewFromApiResponse.rating,
                    authorName = reviewFromApiResponse.creator.name ?: "",
                    authorImageUrl = reviewFromApiResponse.creator.imageUrl ?: "",
                    authorUrl = reviewFromApiResponse.creator.webUrl ?: "")
              }

      // Both values must be non-null: a null edges list or a null getReviews result counts as an
      // error, while an empty list after filtering still yields Success with no reviews.
      if (reviews != null && communityReviews != null) {
        _communityReviewsUiState.value =
            ReviewsUiState.Success(
                reviews = reviews,
                nextPageToken = communityReviews.pageInfo.nextPageToken,
                hasNext = communityReviews.pageInfo.hasNextPage ?: false,
                totalCount = communityReviews.totalCount ?: 0)
      } else {
        // This replaces any earlier Success, so a failed next-page request drops the reviews
        // already shown.
        _communityReviewsUiState.value = ReviewsUiState.Error(Throwable("No reviews returned."))
      }
    }
  }

  /**
   * Fetches social reviews from the repository.
   *
   * This method fetches social reviews from the repository. The [pageSize] parameter specifies the
   * number of reviews to fetch per pagination request. The [paginationToken] parameter specifies
   * the pagination token for the next set of reviews.
   *
   * The fetched social reviews are filtered to exclude reviews by blocked users. The remaining
   * reviews are then mapped to [ReviewStateContainer] objects.
   *
   * The [socialReviewsUiState] state flow is then updated with the fetched social reviews. If no
   * reviews are returned, an [Error] state is emitted.
   *
   * @param pageSize The number of reviews to fetch per pagination request.
   * @param paginationToken The pagination token for the next set of reviews.
   */
  fun fetchSocialReviewsFromRepository(
      pageSize: Int = 3,
      paginationToken: String? = socialReviewsUiState.value.pageToken
  ) {
    viewModelScope.launch(dispatcher) {
      val blockedUsers =
          userRepository
              .fetchBlockedUsers()
              ?.getBlockedUsers
              ?.edges
              ?.map { it?.node?.legacyId }
              ?.toSet()
              ?: setOf()
      // The social query needs the same prefixed work URI.
      val socialReviews =
          reviewRepository
              .fetchSocialReviews(
                  id = "kca://work/$workId", cursor = paginationToken, limit = pageSize)
              ?.getWorkSocialReviews
      val reviews =
          socialReviews
              ?.edges
              ?.mapNotNull { it?.node }
              ?.filterNot { it.creator.let { creator -> blockedUsers.contains(creator.legacyId) } }
              ?.map {
                ReviewStateContainer(
                    rawText = it.text ?: "",
                    markedAsSpoilerByUser = it.spoilerStatus ?: false,
                    viewerHasLiked = it.viewerHasLiked ?: false,
                    id = it.id,
                    likeCount = it.likeCount ?: 0,
                    commentCount = it.commentCount ?: 0,
                    lastRevisionAt = it.lastRevisionAt,
                    rating = it.rating,
                    authorName = it.creator.name ?: "",
                    authorImageUrl = it.creator.imageUrl ?: "",
                    authorUrl = it.creator.webUrl ?: "")
              }

      // As with community reviews, a null list or result means Error, and an empty filtered list
      // means Success.
      if (reviews != null && socialReviews != null) {
        _socialReviewsUiState.value =
            ReviewsUiState.Success(
                reviews = reviews,
                nextPageToken = socialReviews.pageInfo.nextPageToken,
                hasNext = socialReviews.pageInfo.hasNextPage ?: false,
                totalCount = socialReviews.totalCount ?: 0)
      } else {
        _socialReviewsUiState.value = ReviewsUiState.Error(Throwable("No reviews returned."))
      }
    }
  }

  /**
   * Fetches review social stats for a given review ID and returns the result in a callback.
   *
   * This method asynchronously fetches the social stats for a review with the specified ID and returns
   * the result in a callback. The callback receives a [ReviewStateContainer] object containing the
   * following information:
   *
   * * `hasLiked`: Whether the current user has liked the review.
   * * `reviewId`: The review ID.
   * * `likeCount`: The number of likes the review has received.
   * * `commentCount`: The number of comments the review has received.
   *
   * If the review social stats could not be fetched, the callback receives null.
   *
   * @param reviewId The ID of the review to fetch social stats for.
   * @param consumer A Consumer object that accepts a [ReviewStateContainer] object as the result.
   */
  fun fetchReviewSocialStats(reviewId: String, consumer: Consumer<ReviewStateContainer?>) {
    viewModelScope.launch(dispatcher) {
      // A null response or a missing review both reach the consumer as null.
      val review = reviewRepository.fetchReviewSocialStats(reviewId)?.getReview

      if (review != null) {
        // Only the social fields are set here; the other fields keep the defaults of
        // ReviewStateContainer.
        val reviewState =
            ReviewStateContainer(
                viewerHasLiked = review.viewerHasLiked ?: false,
                id = review.id,
                likeCount = review.likeCount ?: 0,
                commentCount = review.comments?.totalCount ?: 0)
        // The consumer runs on the given dispatcher, by default Dispatchers.IO, not on the main
        // thread, so callers that touch views must switch threads themselves.
        consumer.accept(reviewState)
      } else {
        consumer.accept(null)
      }
    }
  }

  /**
   * Attempts to like a review with the given [reviewId], and invokes [consumer] with the result of
   * the operation.
   *
   * @param reviewId The ID of the review to be liked.
   * @param consumer A [Consumer] which accepts a [Boolean] representing whether the
   * operation failed or succeeded.
   */
  fun likeReview(reviewId: String, consumer: Consumer<Boolean>) {
    viewModelScope.launch(dispatcher) {
      val likeMutationData = reviewRepository.postLikeOnReview(reviewId)
      // Any null along the response path counts as failure, so the consumer gets a plain Boolean
      // and never null.
      consumer.accept(likeMutationData?.like?.isSuccessful == true)
      // The cache is cleared after the consumer runs, so later reads such as
      // fetchReviewSocialStats go to the server and see the new like count; a read started inside
      // the consumer may still be served from the cache.
      siriusApolloClient.clearCache()
    }
  }

  /**
   * Attempts to unlike a review with the given [reviewId], and invokes [consumer] with the result of
   * the operation.
   *
   * @param reviewId The ID of the review to be unliked.
   * @param consumer A [Consumer] which accepts a [Boolean] representing whether the
   * operation failed or succeeded.
   */
  fun unlikeReview(reviewId: String, consumer: Consumer<Boolean>) {
    viewModelScope.launch(dispatcher) {
      val unlikeMutationData = reviewRepository.deleteLikeOnReview(reviewId)
      consumer.accept(unlikeMutationData?.unlike?.isSuccessful == true)
      // Cleared after the callback, as in likeReview, so later reads show the unlike.
      siriusApolloClient.clearCache()
    }
  }
  //endregion

  /**
   * Review page ui state. Holds a list of reviews.
   */
  sealed class ReviewsUiState(val pageToken: String?) {
    /**
     * Loading carries a page token so that a default paginationToken read from this state can be
     * null (first page) or a token carried over; Error always resets it to null, so the next
     * default fetch restarts from the first page.
     */
    data class Loading(val nextPageToken: String? = null) : ReviewsUiState(nextPageToken)

    data class Success(
        val reviews: List<ReviewStateContainer>,
        val nextPageToken: String?,
        val hasNext: Boolean,
        val totalCount: Int
    ) : ReviewsUiState(nextPageToken)

    data class Error(val exception: Throwable) : ReviewsUiState(null)
  }

  /**
   * Factory class for [BookViewModel].
   *
   * @param siriusApolloClient Sirius Apollo client
   * @param analyticsReporter Analytics reporter
   * @constructor Creates a new [BookViewModelFactory]
   */
  class BookViewModelFactory(
      private val siriusApolloClient: SiriusApolloClient,
      private val analyticsReporter: AnalyticsReporter
  ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // Every model class gets a BookViewModel and the default dispatcher, so this factory must
      // only be used for BookViewModel, or the cast fails where the result is used.
      @Suppress("UNCHECKED_CAST") return BookViewModel(siriusApolloClient, analyticsReporter) as T
    }
  }
}
