package com.selvivo.kindle.ui.sections.selfreview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview
import com.amazon.kindle.restricted.grok.UserReviewsImpl
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest
import com.amazon.kindle.restricted.webservices.grok.PostReviewsByUserBookPairs
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitBatchRequest
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.utils.ReportingUtils

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for BookSelfReviewSection, it's recommended to use [BookSelfReviewSectionViewModelFactory] when creating instances of this class.
 */
class BookSelfReviewSectionViewModel(private val analyticsReporter: AnalyticsReporter) : ViewModel() {
    /**
     * Holds the result of the review fetch operation.
     */
    val selfReviewFetchResult = MutableLiveData<Any>()

    /**
     * Holds the activity state container for the review.
     */
    val selfReviewActivityStateContainer = MutableLiveData<ActivityStateContainer?>()

    /**
     * Job to track the coroutine fetching the self-review.
     */
    private var fetchSelfReviewJob: Job? = null

    /**
     * Parameters of the last review fetch.
     */
    private var reviewParameters: ReviewParameters? = null

    /**
     * Fetch the self-review for a book and then its social stats. Does nothing while a previous fetch is still running.
     *
     * @param coroutineDispatcher Specifies the CoroutineDispatcher where coroutines launched from this function will run, defaults to Dispatchers.Main.
     */
    fun fetchReview(bookId: String?,
                    bookUri: String?,
                    goodreadsUserId: String?,
                    goodreadsUserUri: String?,
                    keyRefToken: String?,
                    sectionName: String,
                    taskService: TaskService,
                    firstTimeLoading: Boolean,
                    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main) {
        // A second call while the first fetch runs is dropped, not queued, so its parameters
        // (including firstTimeLoading) are never used.
        if(fetchSelfReviewJob?.isActive == true) {
            return
        }

        // The job runs in viewModelScope, so clearing the ViewModel cancels it; the dispatcher is
        // a parameter so callers can run it elsewhere than the main thread.
        fetchSelfReviewJob = viewModelScope.launch(coroutineDispatcher) {
            try {
                val libraryBookRequest = GetLibraryBookRequest(goodreadsUserId, bookId).apply { this.setSectionName(sectionName) }
                val reviewRequest = PostReviewsByUserBookPairs(goodreadsUserUri, bookUri).apply {
                    this.setSectionName(sectionName)
                    //Force the use of network
                    this.skipCache(true)
                }

                // Stored before the requests run so the no-argument fetchReview() can repeat the
                // same requests with the same parameters later.
                reviewParameters = ReviewParameters(
                    bookId = bookId,
                    bookUri = bookUri,
                    goodreadsUserId = goodreadsUserId,
                    goodreadsUserUri = goodreadsUserUri,
                    keyRefToken = keyRefToken,
                    sectionName = sectionName,
                    firstTimeLoading = firstTimeLoading,
                    taskService = taskService,
                    libraryBookRequest = libraryBookRequest,
                    myReviewRequest = reviewRequest)

                fetchReview()
            } catch (exception: Exception) {
                // Cancellation is rethrown by nothing here but is also not reported, so leaving
                // the screen does not show a failure or log an error.
                if(exception !is CancellationException) {
                    // Setting value directly requires this code to be on the main thread, which
                    // holds for the default dispatcher.
                    selfReviewFetchResult.value = SelfReviewFetchFailure(exception, firstTimeLoading)
                    analyticsReporter.recordError("SelfReview", ReportingUtils.exceptionToString(exception))
                }
            }

        }
    }

    /**
     * Fetch the library book and the user's review for the stored parameters, then the social stats of the book.
     */
    suspend fun fetchReview() {
        // Returns silently when no fetch has been started yet, so calling this first does nothing.
        val requestParams = reviewParameters ?: return
        val bookUri = requestParams.bookUri
        val bookId = requestParams.bookId
        val goodreadsUserId = requestParams.goodreadsUserId
        val goodreadsUserUri = requestParams.goodreadsUserUri
        val keyRefToken = requestParams.keyRefToken
        val sectionName = requestParams.sectionName
        val firstTimeLoading = requestParams.firstTimeLoading
        val taskService = requestParams.taskService
        val libraryBookRequest = requestParams.libraryBookRequest
        val reviewRequest = requestParams.myReviewRequest

        val requests = listOf(libraryBookRequest, reviewRequest)
        val batchResponse = taskService.awaitBatchRequest(requests)
        val responses = batchResponse.responses

        // A null response map produces no result at all: neither success nor failure is posted,
        // and social stats are not fetched.
        if (responses != null) {
            // Fetch library book and user review from batch request
            val libraryBookResponse = responses[libraryBookRequest] as? KcaResponse
            val userReviewResponse = responses[reviewRequest] as? KcaResponse

            // Either item may be null in the success result if its response is missing or of
            // another type; the UI must handle a partial success.
            val libraryBook = libraryBookResponse?.grokResource as? LibraryBook
            // The review resource must be parsed before its list is read; only the first review is
            // kept and extra reviews are ignored.
            val userReview  = (userReviewResponse?.grokResource as? UserReviewsImpl)?.run {
                parse()
                getReviews()?.firstOrNull() as? UserReview
            }

            // Success is posted before social stats are requested, so the review can show while
            // the stats are still loading.
            val fetchResult = SelfReviewFetchSuccess(libraryBook = libraryBook, userReview = userReview, firstTimeLoading = firstTimeLoading)
            // Update the LiveData with the fetched data
            selfReviewFetchResult.value = fetchResult

            // Fetch social stats for the book
            fetchSelfReviewSocialStats(
                bookUri = bookUri,
                bookId = bookId,
                goodreadsUserUri = goodreadsUserUri,
                goodreadsUserId = goodreadsUserId,
                keyRefToken = keyRefToken,
                taskService = taskService,
                sectionName = sectionName,
                analyticsReporter = analyticsReporter) {
                // Called from the task's callbacks; a null value means no stats could be built,
                // either from an empty feed or an error.
                selfReviewActivityStateContainer.value = it
            }
        }
    }

    /**
     * Parameters used to make the requests to fetch the self-review.
     */
    data class ReviewParameters(
        val bookId: String?,
        val bookUri: String?,
        val goodreadsUserId: String?,
        val goodreadsUserUri: String?,
        val keyRefToken: String?,
        val sectionName: String,
        val firstTimeLoading: Boolean,
        val taskService: TaskService,
        val libraryBookRequest: GetLibraryBookRequest,
        val myReviewRequest: PostReviewsByUserBookPairs,
    )
}
