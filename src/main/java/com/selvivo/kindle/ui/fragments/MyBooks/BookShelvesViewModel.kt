/*
 * Loads a profile's shelves through a task service and publishes them in two stages: first the
 * shelf list, then up to three cover images and titles per shelf. fetchShelves runs the paged
 * shelf request on the view-model scope. processShelves can keep only exclusive shelves, builds
 * the shelf models and one books-on-shelf request per shelf, and emits FetchShelvesSuccessful at
 * once. fetchExclusiveShelveImages then runs those requests concurrently on the IO dispatcher,
 * fills two shared maps keyed by shelf name, copies them into the same model objects, and posts
 * FetchShelfImagesResponse on a second LiveData. First-stage failures emit FetchShelvesFailure,
 * while second-stage failures are only printed.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.grok.BooksOnShelfLegacy
import com.amazon.kindle.grok.ShelvesLegacy
import com.amazon.kindle.restricted.grok.ShelfSortOption
import com.amazon.kindle.restricted.grok.ShelfSortOrder
import com.amazon.kindle.restricted.webservices.grok.GetBooksOnShelfLegacyWebviewRequest
import com.amazon.kindle.restricted.webservices.grok.GetShelvesLegacyWebViewRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * ViewModel to support fetching data for the shelves
 */
class BookShelvesViewModel(private val profileProvider: ICurrentProfileProvider,
                           private val authenticationType: AuthenticationType,
                           private val sectionName: String,
) : ViewModel() {

    companion object

    /**
     * Holds either FetchShelvesSuccessful or FetchShelvesFailure, which is why it is typed as Any;
     * it is set with value, so it is written from the main thread.
     */
    private val _shelvesLiveData = MutableLiveData<Any>()
    val shelvesLiveData: LiveData<Any> get() = _shelvesLiveData

    /**
     * Receives FetchShelfImagesResponse once the covers have been fetched; it is written from an
     * IO thread, hence postValue.
     */
    private val _shelvesImageLiveData = MutableLiveData<Any>()
    val shelvesImageLiveData: LiveData<Any> get() = _shelvesImageLiveData

    /**
     * Fetches shelves based on profileId and emit the success or failure
     */
    fun fetchShelves(
        isExclusiveShelvesOnly: Boolean, isInitialFragmentLoadOrPullRefresh: Boolean, profileId: String?,
        nextPageToken: String?, taskService: TaskService
    ) {
        // viewModelScope runs on the main dispatcher by default and is cancelled when the view
        // model is cleared, so the LiveData value can be set directly here.
        viewModelScope.launch {
            try {
                val shelvesLegacyResponse = getShelvesLegacyResponse(isInitialFragmentLoadOrPullRefresh, profileId, nextPageToken, taskService)
                // A null response ends the call quietly, with neither a success nor a failure
                // emitted.
                shelvesLegacyResponse?.let {
                    processShelves(isExclusiveShelvesOnly, isInitialFragmentLoadOrPullRefresh, profileId, it.nextPageToken, it.shelves as List<ShelvesLegacy.ShelfLegacy>, taskService)
                }
            } catch (e: Exception) {
                // Any exception from the request or from processing, including a failed cast of
                // the shelf list, becomes a failure event.
                _shelvesLiveData.value = FetchShelvesFailure(e)
            }
        }
    }

    /**
     * Get shelves in paginated form
     */
    suspend fun getShelvesLegacyResponse(isInitialFragmentLoadOrPullRefresh: Boolean, profileId: String?, nextPageToken: String?, taskService: TaskService): ShelvesLegacy? {
        val shelvesRequest = GetShelvesLegacyWebViewRequest(profileId, nextPageToken)
        // Initial loads and pull-to-refresh pass false and may use the cache, while later pages
        // pass true and skip it.
        shelvesRequest.skipCache(!isInitialFragmentLoadOrPullRefresh)
        return taskService.awaitRequest(shelvesRequest) as ShelvesLegacy?
    }

    /**
     * Process shelves and fetch the covers
     */
    private fun processShelves(
        isExclusiveShelvesOnly: Boolean, isInitialFragmentLoadOrPullRefresh: Boolean, profileId: String?,
        nextPageToken: String?, shelves: List<ShelvesLegacy.ShelfLegacy>, taskService: TaskService
    ) {
        // Both maps are still empty when the models are built, so every model starts with null
        // images and titles; fetchExclusiveShelveImages fills them later.
        val bookImagesOnShelf = mutableMapOf<String, ArrayList<String>>()
        val bookTitlesOnShelf = mutableMapOf<String, ArrayList<String>>()

        // The models and the cover requests both map the same filtered list, so each request lines
        // up with a model.
        val filteredShelves = if (isExclusiveShelvesOnly) shelves.filter { it.isExclusive } else shelves
        val shelvesModels = filteredShelves.map { shelf ->
            MyBooksShelfModel(
                shelf.shelfId, shelf.name, shelf.isExclusive, shelf.bookCount, true,
                bookImagesOnShelf[shelf.name], bookTitlesOnShelf[shelf.name]
            )
        }
        // Each request asks for the three most recently updated books on that shelf, newest first.
        val booksOnShelfRequests = filteredShelves.map { shelf ->
            GetBooksOnShelfLegacyWebviewRequest(
                profileId, shelf.name, null,
                ShelfSortOption.DATE_UPDATED, ShelfSortOrder.DESC, 3
            )
        }
        // Shelves are shown before their covers arrive, and the same model objects are later
        // mutated and sent again on shelvesImageLiveData.
        _shelvesLiveData.value = FetchShelvesSuccessful(
            isInitialFragmentLoadOrPullRefresh,
            shelvesModels,
            nextPageToken
        )
        fetchExclusiveShelveImages(shelvesModels, bookImagesOnShelf, bookTitlesOnShelf, booksOnShelfRequests, taskService)
    }

    /**
     * Fetch images on shelf
     */
    fun fetchExclusiveShelveImages(
        shelvesModels: List<MyBooksShelfModel>,
        bookImagesOnShelf: MutableMap<String, ArrayList<String>>,
        bookTitlesOnShelf: MutableMap<String, ArrayList<String>>,
        booksOnShelfRequests: List<GrokServiceRequest>,
        taskService: TaskService
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // coroutineScope waits for every child launch, so the maps are complete before the
                // models are updated; a failing child cancels its siblings and rethrows into the
                // catch below.
                coroutineScope {
                    booksOnShelfRequests.forEach { request ->
                        launch {
                            // Every request is tagged with this view model's section name before
                            // it is sent.
                            request.sectionName = sectionName
                            val booksOnShelfResponse = taskService.awaitRequest(request) as BooksOnShelfLegacy?

                            (booksOnShelfResponse?.booksOnShelf as List<BooksOnShelfLegacy.BookOnShelfLegacy>?)?.let { booksOnShelf ->
                                val imageUrls = if (booksOnShelf.size < 3) booksOnShelf.size else 3
                                val bookImages = ArrayList<String>()
                                val bookTitles = ArrayList<String>()
                                // Copies the first min(size, 3) books, so a shelf with 5 books
                                // yields 3 entries and one with 2 yields 2.
                                for (index in 0 until imageUrls) {
                                    bookImages.add(booksOnShelf[index].imageUrl)
                                    bookTitles.add(booksOnShelf[index].title)
                                }
                                if(request is GetBooksOnShelfLegacyWebviewRequest) {
                                    // Children can run on different IO threads, so writes to both
                                    // maps share a single lock on the images map.
                                    synchronized(bookImagesOnShelf) {
                                        bookImagesOnShelf[request.shelfName] = bookImages
                                        bookTitlesOnShelf[request.shelfName] = bookTitles
                                    }
                                }
                            }
                        }
                    }
                }
                // Shelves whose response or book list was null get no entry in the maps and so
                // keep null images and titles.
                shelvesModels.forEach { shelf ->
                    shelf.bookImages = bookImagesOnShelf[shelf.name.backendShelfName]
                    shelf.bookTitles = bookTitlesOnShelf[shelf.name.backendShelfName]
                }
                _shelvesImageLiveData.postValue(FetchShelfImagesResponse(shelvesModels))
            } catch (e: Exception) {
                // On any failure, no image response is posted and the shelves already shown keep
                // their null covers.
                e.printStackTrace()
            }
        }
    }
}
