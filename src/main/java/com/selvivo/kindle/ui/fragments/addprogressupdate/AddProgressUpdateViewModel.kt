/*
 * Loads one page of the user's currently-reading shelf and publishes the outcome as a
 * FetchBooksResult through LiveData. fetchBooks runs a coroutine in viewModelScope on the injected
 * dispatcher. It first awaits the library request through fetchLibrary, then fetchBooksForLibrary
 * sends one batch of book requests. A null library posts a failure, an empty one posts the
 * no-books result, and otherwise the books are posted with the next page token. Any exception
 * other than cancellation posts a failure and is reported to analytics.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.Library
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.platform.BatchResponse
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitBatchRequest
import com.selvivo.kindle.platform.awaitRequest

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The injected dispatcher is the one every fetchBooks coroutine is launched on.
 */
class AddProgressUpdateViewModel(private val coroutineDispatcher: CoroutineDispatcher) : ViewModel() {

    /**
     * Only this class writes results; postValue is used because the coroutine may run off the main
     * thread.
     */
    private val _booksFetchResult = MutableLiveData<FetchBooksResult>()
    val booksFetchResult: LiveData<FetchBooksResult> get() = _booksFetchResult

    /**
     * This method does the following
     *  Fetches the library for the given [goodreadsUserId]
     *  Fetches the books in the library
     *  Posts a [FetchBooksResult] to the LiveData returned by [booksFetchResult]
     *
     * Please note that this method expects all the exceptions to be handled here.
     */
    fun fetchBooks(
        goodreadsUserId: String,
        startAfter: String?,
        loadingTaskService: TaskService,
        analyticsReporter: AnalyticsReporter
    ) {
        viewModelScope.launch(coroutineDispatcher) {
            try {
                val request = GetLibraryRequest(goodreadsUserId)
                    .apply {
                        // Passes the caller's cursor through unchanged; it may be null.
                        this.startAfter = startAfter
                        limit = LIST_LIMIT
                        skipCache(true)
                        shelves = mutableListOf(CURRENTLY_READING_SHELF_ID)
                    }

                // A null result is treated as a failure rather than an empty shelf.
                val library = fetchLibrary(loadingTaskService, request)

                if (library == null) {
                    _booksFetchResult.postValue(FetchBooksFailure.INSTANCE)
                    return@launch
                }

                if (library.size < 1) {
                    _booksFetchResult.postValue(FetchBookSuccessWithNoBooks.INSTANCE)
                    return@launch
                }

                val nextPageToken = library.nextPageToken
                val books = fetchBooksForLibrary(loadingTaskService, library)
                // The !! throws if the library has no next page token; that exception reaches the
                // catch below, which posts a failure.
                _booksFetchResult.postValue(
                    FetchBookSuccessWithBooks(books, nextPageToken!!)
                )
            } catch (ex: Exception) {
                // Cancellation, such as viewModelScope being cancelled, posts nothing and is not
                // reported. No exception is rethrown.
                if (ex !is CancellationException) {
                    _booksFetchResult.postValue(FetchBooksFailure.INSTANCE)
                    analyticsReporter.reportException(
                        ex,
                        ADD_PROGRESS_UPDATE_REFTAG,
                        DcmUtils.MetricState.FAILURE.metric
                    )
                }
            }
        }
    }

    /**
     * A result that is not a Library throws ClassCastException, which fetchBooks catches.
     */
    suspend fun fetchLibrary(
        loadingTaskService: TaskService,
        request: GetLibraryRequest
    ): Library? = loadingTaskService.awaitRequest(request) as Library?

    suspend fun fetchBooksForLibrary(
        loadingTaskService: TaskService,
        library: Library
    ): List<Book> {
        // Builds one GetBookRequest per library entry, in library order, using the id parsed from
        // each entry's URI.
        val batchRequests = mutableListOf<GrokServiceRequest>()
        for (i in 0 until library.size) {
            val bookId = GrokResourceUtils.parseIdFromURI(library.getURIAt(i))
            batchRequests.add(GetBookRequest(bookId))
        }
        val batchResponse: BatchResponse =
            loadingTaskService.awaitBatchRequest(batchRequests)
        val responses = batchResponse.responses
        val books: MutableList<Book> = ArrayList()
        // Iterating the request list keeps books in library order, with responses looked up by
        // request. Missing responses or resources are dropped, and a null response map yields an
        // empty list. For example, three entries with the middle response missing give two books.
        for (request in batchRequests) {
            val response = responses?.get(request) as com.selvivo.kca.KcaResponse?
            val currentBook = response?.grokResource
            if (currentBook != null) {
                books.add(currentBook as Book)
            }
        }
        return books
    }

    companion object {
        /**
         * Page size sent as the library request limit.
         */
        private const val LIST_LIMIT = 10

        /**
         * Only this shelf is requested.
         */
        private const val CURRENTLY_READING_SHELF_ID = "currently-reading"

        /**
         * Reference tag attached to reported exceptions.
         */
        private const val ADD_PROGRESS_UPDATE_REFTAG = "AddProgressUpdate"
    }
}
