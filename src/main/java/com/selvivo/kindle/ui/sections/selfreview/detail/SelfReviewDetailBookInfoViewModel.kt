/*
 * Loads the book and the user's library entry for one book in a single batched request, then
 * publishes both together as one result through bookInfoLiveData. fetchBook starts a coroutine in
 * viewModelScope, so the work is cancelled when the view model is cleared. A call made while a
 * fetch is still running is ignored rather than queued.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitBatchRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Self review detail view model contains and emits info for book which user is reviewing.
 */
class SelfReviewDetailBookInfoViewModel : ViewModel() {

    val bookInfoLiveData = MutableLiveData<SelfReviewDetailBookInfoResult>()

    private var fetchBookInfoJob: Job? = null

    fun fetchBook(userId: String, bookId: String?, taskService: TaskService) {
        // A request is already running, no need to schedule another one
        if (fetchBookInfoJob?.isActive == true) return
        // Keeping the Job is what lets the isActive check above detect a fetch that is still in
        // flight.
        fetchBookInfoJob = viewModelScope.launch {
            try {
                val getBookRequest = GetBookRequest(bookId)
                val getLibraryBookRequest = GetLibraryBookRequest(userId, bookId)
                val responses = taskService.awaitBatchRequest(
                        listOf(getBookRequest, getLibraryBookRequest))
                // Responses are looked up using the request objects themselves as keys, so the
                // same instances built above must be used. If the batch has no response map,
                // nothing is posted.
                responses.responses?.run {
                    val bookResponse = this[getBookRequest] as? KcaResponse
                    val book = bookResponse?.grokResource as Book
                    val libraryBookResponse = this[getLibraryBookRequest] as? KcaResponse
                    val libraryBook = libraryBookResponse?.grokResource as LibraryBook
                    bookInfoLiveData.value = SelfReviewDetailBookInfoResult(book, libraryBook)
                }
            } catch (e: Exception) {
                // Any failure, including a cast of a missing resource, is only logged, and
                // observers receive no value for this attempt.
                e.printStackTrace()
            }
        }
    }
}
