/*
 * Loads a book, the shelves it already sits on and the user's paged list of shelves, and exposes
 * them as LiveData so a screen can pick one exclusive shelf and toggle any number of non-exclusive
 * tags before sending the change. loadShelvingData runs the loads in order, because the book
 * request sets legacyBookId, which the shelves-for-book request and the later update request both
 * need. tagNameToSelectionStates keeps tag selection across page loads, so each ShelfModel built
 * from a later page picks up its state. A missing response from any of the three loads sets
 * loadingStatus to ERROR, while updateShelves and removeBookFromShelves report their outcome only
 * through caller callbacks.
 */
package com.selvivo.kindle.viewmodel

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.ShelvesLegacy
import com.amazon.kindle.grok.ShelvesLegacy.ShelfLegacy
import com.amazon.kindle.restricted.grok.ShelvesForBookLegacyImpl
import com.amazon.kindle.restricted.webservices.grok.DeleteLibraryBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetShelvesForBookLegacyWebViewRequest
import com.amazon.kindle.restricted.webservices.grok.GetShelvesLegacyWebViewRequest
import com.amazon.kindle.restricted.webservices.grok.UpdateShelvesForBookRequestLegacy
import com.selvivo.kindle.analytics.AnalyticsComponent
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.dataaccess.LoadingStatus
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.ui.activity.shelver.RemoveFromBooksListener
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel
import com.selvivo.kindle.utils.StringUtils
import com.selvivo.util.add
import com.selvivo.util.addAll
import kotlinx.coroutines.launch

/**
 * Built by ShelvingViewModelFactory, which reads monolithProfileId and usesGoodreadsMap from the
 * current profile provider.
 */
class ShelvingViewModel(
    private val bookUri: String,
    initialShelfName: String?,
    private val taskService: LoadingTaskService,
    private val monolithProfileId: String?,
    private val referenceToken: String,
    private val usesGoodreadsMap: Boolean,
    private val authenticationType: AuthenticationType) : ViewModel() {


    /**
     * Set only by loadBook from the book's webURL; updateShelves and loadShelvesForBook read it,
     * so reading it before a successful loadBook throws UninitializedPropertyAccessException.
     */
    lateinit var legacyBookId: String

    /**
     * Baseline for shelfIsModified and the shelf named in the delete request.
     */
    var initialShelfName = initialShelfName
        private set

    private val _book by lazy {
        MutableLiveData<Book?>()
    }
    val book: LiveData<Book?> = _book

    /**
     * With no initial shelf this defaults to "to-read", so the shelf counts as modified:
     * initialShelfName null gives "to-read".equals(null), which is false, so shelfIsModified
     * returns true.
     */
    val selectedShelfName: MutableLiveData<String?> by lazy {
        MutableLiveData<String?>(if (initialShelfName.isNullOrEmpty()) "to-read" else initialShelfName)
    }

    private val _shelves = MutableLiveData<MutableList<ShelfModel>>(ArrayList())
    val shelves : LiveData<MutableList<ShelfModel>> = _shelves

    /**
     * Holds the non-exclusive shelves; selection is changed by mutating the ShelfModel objects in
     * place.
     */
    internal val _tags = MutableLiveData<MutableList<ShelfModel>>(ArrayList())
    val tags : LiveData<MutableList<ShelfModel>> = _tags

    private val _paginationToken = MutableLiveData<String?>()
    val paginationToken: LiveData<String?> = _paginationToken
    /**
     * Tag name to chosen state, seeded from the book's current tags and from user toggles, and
     * read whenever a tag model is built.
     */
    private val tagNameToSelectionStates = HashMap<String, Boolean>()
    private var shelvesForBook: List<ShelfLegacy> = ArrayList()

    private val _loadingStatus = MutableLiveData(LoadingStatus.LOADING)

    val loadingStatus : LiveData<LoadingStatus> = _loadingStatus

    fun getHideReviews(): Boolean {
        return _book.value?.hideReviews() ?: false
    }

    /**
     * Uses the nullable equals, so null against null counts as unmodified.
     */
    fun shelfIsModified(): Boolean {
        return !selectedShelfName.value.equals(initialShelfName)
    }

    /**
     * Returns (new shelf, previous shelf) only when the selection differs from the initial shelf,
     * otherwise null.
     */
    fun getShelvesForRequest(): Pair<String, String?>? {
        return selectedShelfName.value?.takeIf { shelfIsModified() }?.let {
            return Pair(it, initialShelfName)
        }
    }

    /**
     * A tag goes into the add list when it is selected now but was not before, and into the remove
     * list in the reverse case, so unchanged tags are omitted. The add list is mutable so
     * updateShelves can append the exclusive shelf.
     */
    fun getTagsForRequest(): Pair<MutableList<String>, List<String>> {
        val tagsToAdd = _tags.value?.filter { it.isSelected && !it.wasSelected() }?.map { it.name.backendShelfName } ?: emptyList()
        val tagsToRemove = _tags.value?.filter { !it.isSelected && it.wasSelected() }?.map { it.name.backendShelfName } ?: emptyList()
        return Pair(tagsToAdd.toMutableList(), tagsToRemove)
    }

    fun loadShelvingData() {
        _loadingStatus.value = LoadingStatus.LOADING
        viewModelScope.launch {
            // Stops here on a missing book, leaving the ERROR status that loadBook set.
            loadBook(taskService) ?: return@launch
            // Both lists are cleared in place before the reload refills them.
            _tags.value?.clear()
            _shelves.value?.clear()
            loadShelvesForBook(taskService)
            // A null page token makes processShelvesResponse replace the lists with the first
            // page.
            loadShelves(taskService, null)
            // READY once the loads are done, unless one of them recorded an error.
            if (_loadingStatus.value != LoadingStatus.ERROR) {
                _loadingStatus.value = LoadingStatus.READY
            }
        }
    }

    fun updateShelves(
        profileId: String?,
        monolithProfileId: String?,
        loadingTaskService: LoadingTaskService,
        showLoading: () -> Unit,
        finishWithResult: (resultCode: Int, updatedShelf: String?) -> Unit,
        reportTagEvents: (removedTags: List<String>, addedTags: List<String>) -> Unit,
        reportShelfEvent: (shelfName: String, isPreviousShelf: Boolean) -> Unit,
        onUpdateShelvesSuccess: (shelves: Pair<String, String?>?) -> Unit,
        onUpdateShelvesFailure: () -> Unit
    ) {
        showLoading()

        val shelvesForRequest = getShelvesForRequest()
        val tagsForRequest = getTagsForRequest()

        // When the shelf and the tags are both unchanged, no request is sent and the screen
        // finishes with result code 600 and no shelf.
        if (!shouldUpdateShelves(shelvesForRequest, tagsForRequest)) {
            finishWithResult(600, null)
            return
        }

        // Tag events are reported before the exclusive shelf is appended below, so the new shelf
        // is not reported as an added tag.
        reportTagEvents(tagsForRequest.second, tagsForRequest.first)

        shelvesForRequest?.let {
            // The new exclusive shelf travels in the add list; the previous shelf is only reported
            // as an event and is not put in the remove list.
            tagsForRequest.first.add(it.first)
            reportShelfEvent(it.first, false)
            it.second?.let { oldShelf ->
                if (!oldShelf.isBlank()) {
                    reportShelfEvent(oldShelf, true)
                }
            }
        }

        val addTagsArray = tagsForRequest.first.toTypedArray()
        val removeTagsArray = tagsForRequest.second.toTypedArray()


        val asin = GrokResourceUtils.parseIdFromURI(bookUri)

        val req = UpdateShelvesForBookRequestLegacy(
            legacyBookId,
            profileId,
            addTagsArray,
            removeTagsArray,
            monolithProfileId,
            asin
        )

         // Runs asynchronously; on success the caller receives the same shelf pair computed above,
         // which is null when only the tags changed.
         viewModelScope.launch {
             loadingTaskService.awaitRequestForKcaResponse(
                 req,
                 AnalyticsComponent.SHELVER.analyticsValue,
                 onSuccess = { _, _ ->
                     onUpdateShelvesSuccess(shelvesForRequest)
                 },
                 handleException = { _, _ ->
                     onUpdateShelvesFailure()
                 }
             )
         }
    }

    /**
     * Sends a delete request naming initialShelfName and the id parsed from bookUri, and reports
     * the outcome only through the listener.
     */
    fun removeBookFromShelves(
        profileId: String?,
        amazonId: String?,
        libraryId: String?,
        taskService: LoadingTaskService,
        removeFromBooksListener: RemoveFromBooksListener
    ) {

        viewModelScope.launch {
        val removeReq = DeleteLibraryBookRequest(
            amazonId,
            libraryId,
            GrokResourceUtils.parseIdFromURI(bookUri),
            initialShelfName
        )
            taskService.awaitRequestForKcaResponse(
                removeReq,
                AnalyticsComponent.SHELVER.analyticsValue,
                onSuccess = { _, _ ->
                    removeFromBooksListener.onRemoveFromBooksSuccessful()
                },
                handleException = { _, _ ->
                    removeFromBooksListener.onRemoveFromBooksFailed()
                }
            )
        }
    }

    private fun shouldUpdateShelves(
        newExclusive: Pair<String, String?>?,
        shelfChanges: Pair<MutableList<String>, List<String>>
    ): Boolean {
        // True unless there is no shelf change and both tag lists are empty.
        return !(newExclusive == null && shelfChanges.first.isEmpty() && shelfChanges.second.isEmpty())
    }

    /**
     * Entry point for loading later pages; callers pass the stored paginationToken.
     */
    fun loadShelves(pageToken: String?) {
        viewModelScope.launch {
            loadShelves(taskService, pageToken)
        }
    }

    private suspend fun loadShelves(taskService: TaskService, pageToken: String?) {
        var shelvesResp: ShelvesLegacy?
        val shelvesReq = GetShelvesLegacyWebViewRequest(
            monolithProfileId,
            pageToken
        )
        // Any exception from the request is turned into a null response, so processShelvesResponse
        // records ERROR.
        try {
            shelvesResp =
                taskService.awaitRequest(shelvesReq, AnalyticsComponent.SHELVER.analyticsValue) as ShelvesLegacy?
        } catch (ignored: Exception) {
            // A failed request is handled like a missing response
            shelvesResp = null
        }
        processShelvesResponse(shelvesResp, pageToken)
    }

    /**
     * Splits the response into exclusive shelves and tags. The first page (null token) replaces
     * both lists, later pages are appended, and the next page token is stored for the following
     * call.
     */
    fun processShelvesResponse(shelvesResp: ShelvesLegacy?, pageToken: String?) {
        if (shelvesResp != null) {
            val (shelves, tags) = (shelvesResp.shelves as List<ShelfLegacy>).partition { it.isExclusive }
            val exclusiveShelves = shelves.map { shelfToShelfModel(it) }
            val nonExclusiveShelves = tags.map { tagToShelfModel(it) }

            if (pageToken == null) {
                _tags.value = nonExclusiveShelves.toMutableList()
                _shelves.value = exclusiveShelves.toMutableList()
            }
            else {
                _shelves.addAll(exclusiveShelves)
                _tags.addAll(nonExclusiveShelves)
            }
            _paginationToken.value = shelvesResp.nextPageToken
        } else {
            // The lists are left unchanged and only the status records the failure.
            _loadingStatus.value = LoadingStatus.ERROR
        }

    }

    /**
     * A new exclusive shelf is appended and becomes the selected shelf. A new tag is appended
     * already selected and recorded in the map, so a reload keeps it selected.
     */
    fun addCreatedShelf(shelf: ShelfLegacy) {

        if (shelf.isExclusive) {
            _shelves.add(shelfToShelfModel(shelf))
            selectedShelfName.value = shelf.name
        } else {
            val model = tagToShelfModel(shelf)
            model.isSelected = true
            _tags.add(model)
            tagNameToSelectionStates[shelf.name] = true
        }
    }

    private fun shelfToShelfModel(shelf: ShelfLegacy): ShelfModel {
        // The third argument is true here and false for tags, and the model is marked selected
        // only when its name equals the currently selected shelf.
        return ShelfModel(shelf.shelfId, shelf.name, true, shelf.bookCount, shelf.name == selectedShelfName.value)
    }

    /**
     * Updates the map and then the first tag model whose backend name matches.
     */
    fun markTagAsSelected(tagName: String, isSelected: Boolean) {
        tagNameToSelectionStates[tagName] = isSelected
        _tags.value?.firstOrNull { tagName == it.name.backendShelfName }?.isSelected = isSelected
    }

    private fun tagToShelfModel(tag: ShelfLegacy): ShelfModel {
        return ShelfModel(tag.shelfId, tag.name, false, tag.bookCount, isSelected(tag.name))
    }
    /**
     * Within loadShelvingData this runs right after _tags is cleared, so the onEach pass finds no
     * models and the tags get their selection from the map when tagToShelfModel builds them.
     */
    private suspend fun loadShelvesForBook(taskService: TaskService) {
        val req = GetShelvesForBookLegacyWebViewRequest(legacyBookId)
        val resp: ShelvesForBookLegacyImpl? =
            taskService.awaitRequest(req, AnalyticsComponent.SHELVER.analyticsValue) as ShelvesForBookLegacyImpl?
        if (resp == null) {
            _loadingStatus.value = LoadingStatus.ERROR
            return
        }
        shelvesForBook = resp.shelves as List<ShelfLegacy>
        updateTagMap(shelvesForBook)
        _tags.value = _tags.value?.onEach { model ->
            if (resp.containsTag(model.name.backendShelfName)) {
                model.isSelected = true
            }
        }?.toMutableList()
    }

    /**
     * Matches by name against every shelf in the response, exclusive ones included.
     */
    private fun ShelvesForBookLegacyImpl.containsTag(shelfName: String): Boolean {
        return (shelves as List<ShelfLegacy>).any { it.name == shelfName }
    }

    /**
     * On success sets legacyBookId from the book's webURL before publishing the book.
     */
    private suspend fun loadBook(taskService: TaskService): Book? {
        val req = GetBookRequest(GrokResourceUtils.parseIdFromURI(bookUri))

        val book: Book? =
            taskService.awaitRequest(req, AnalyticsComponent.SHELVER.analyticsValue) as Book?

        if (book == null) {
            _loadingStatus.value = LoadingStatus.ERROR
            return null
        }
        legacyBookId = StringUtils.getBookId(book.webURL)

        _book.value = book
        return book
    }

    private fun isSelected(tag: String): Boolean {
        // Tags missing from the map count as unselected.
        return tagNameToSelectionStates[tag] ?: false
    }

    /**
     * Only non-exclusive shelves are recorded, and only as true, so this never clears an existing
     * selection.
     */
    private fun updateTagMap(shelvesForBook: List<ShelfLegacy>) {
        shelvesForBook.forEach {
            if (!it.isExclusive) {
                tagNameToSelectionStates[it.name] = true
            }
        }
    }

    class ShelvingViewModelFactory(
        private val bookUri: String,
        private val initialShelfName: String?,
        private val taskService: LoadingTaskService,
        private val profileProvider: ICurrentProfileProvider,
        private val referenceToken: String,
        private val authenticationType: AuthenticationType
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a ShelvingViewModel whatever modelClass is and casts it to T.
            return ShelvingViewModel(bookUri, initialShelfName, taskService, profileProvider.getProfileId(), referenceToken, profileProvider.usesGoodreadsMap(), authenticationType) as T
        }
    }
}
