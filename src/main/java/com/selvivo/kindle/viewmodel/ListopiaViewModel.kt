/*
 * Loads book lists and list tags through a GraphQL client and publishes the results as LiveData
 * for screens to observe. Only the popular-lists path processes its data.
 * fetchPopularBookListsQuery pages through results with nextPageToken and lastPageToken and posts
 * each good response, and an observer registered in init turns that response into GenericListItem
 * objects. processResponse gives the first five items to featuredLists and hands every item to
 * processPopularListsForTwoColumns, which appends rows of two to popularLists and carries an odd
 * item into the next page through leftOverItem. The tag, by-book and by-tag fetches post their raw
 * responses or errors unchanged, and every fetch that completes reports success or failure to
 * analytics.
 */
package com.selvivo.kindle.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.amazonaws.BookListsByBookQuery
import com.amazonaws.BookListsByTagQuery
import com.amazonaws.PopularBookListTagsQuery
import com.amazonaws.PopularBookListsQuery
import com.amazonaws.type.PaginationInput
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.ui.sections.ListopiaStackedSectionUtils
import com.selvivo.kindle.ui.widgets.GenericListItem
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The dependencies come from ListopiaViewModelFactory. Every fetch runs on coroutineDispatcher
 * inside viewModelScope, so pending work is cancelled when the ViewModel is cleared.
 */
class ListopiaViewModel(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val mobileApolloClient: MobileApolloClient,
    private val analyticsReporter: AnalyticsReporter
) : ViewModel() {

    /**
     * Holds the GraphQL errors of a failed popular-lists fetch, or null when the client returned
     * no response at all.
     */
    private val _featuredListLoadError = MutableLiveData<List<Error>?>()
    /**
     * Starts as an empty list so the size checks have a value. It is replaced, not appended to:
     * while it holds fewer than five items, the next page's first five take its place.
     */
    private val _featuredLists = MutableLiveData<List<GenericListItem>>(mutableListOf<GenericListItem>())
    val featuredLists: LiveData<List<GenericListItem>>
        get() = _featuredLists

    /**
     * Each inner list is one row of two items. The outer list is mutated in place and grows with
     * every processed page.
     */
    private val _popularLists = MutableLiveData<MutableList<List<GenericListItem>>>(mutableListOf())
    val popularLists: LiveData<MutableList<List<GenericListItem>>>
        get() = _popularLists

    /**
     * An item left without a partner at the end of a page. It opens the first row of the next
     * non-empty page.
     */
    private var leftOverItem: GenericListItem? = null

    /**
     * Receives each good popular-lists response, and the observer in init processes whatever is
     * posted here.
     */
    private val _apolloResponseForPopularBookListsQuery = MutableLiveData<ApolloResponse<*>?>()

    /**
     * Set to true by any fetch that throws ApolloNetworkException. Nothing in this class sets it
     * back to false.
     */
    private val _networkError = MutableLiveData(false)

    /**
     * An empty value means no token, so the next popular-lists fetch asks without one. After each
     * good response it holds the token that response returned, which may be null.
     */
    var nextPageToken: String? = ""
    /**
     * The token that was sent with the most recent good popular-lists request. processResponse
     * compares it with nextPageToken.
     */
    var lastPageToken: String? = ""

    val networkError: LiveData<Boolean>
        get() = _networkError

    /**
     * Every layout type in declaration order. processResponse picks at random among the first
     * four, so the enum needs at least four values.
     */
    private val layouts: List<GenericListItem.LayoutType> = listOf(*GenericListItem.LayoutType.values())

    val featuredListLoadError: LiveData<List<Error>?>
        get() = _featuredListLoadError

    private val _popularBookListTagsLoadError = MutableLiveData<List<Error>?>()
    val popularBookListTagsLoadError: LiveData<List<Error>?>
            get() = _popularBookListTagsLoadError

    private val _apolloResponseForPopularBookListTagsQuery = MutableLiveData<ApolloResponse<PopularBookListTagsQuery.Data>>()
    val apolloResponseForPopularBookListTagsQuery: MutableLiveData<ApolloResponse<PopularBookListTagsQuery.Data>>
            get() = _apolloResponseForPopularBookListTagsQuery

    private val _bookListsByBookLoadError = MutableLiveData<List<Error>?>()
    val bookListsByBookLoadError: LiveData<List<Error>?>
            get() = _bookListsByBookLoadError

    private val _apolloResponseForBookListsByBookQuery = MutableLiveData<ApolloResponse<BookListsByBookQuery.Data>?>()
    val apolloResponseForBookListsByBookQuery: MutableLiveData<ApolloResponse<BookListsByBookQuery.Data>?>
        get() = _apolloResponseForBookListsByBookQuery

    private val _bookListByTagLoadError = MutableLiveData<List<Error>?>()
    val bookListByTagLoadError: LiveData<List<Error>?>
            get() = _bookListByTagLoadError

    private val _apolloResponseForBookListsByTagQuery = MutableLiveData<ApolloResponse<*>?>()
    val apolloResponseForBookListsByTagQuery: MutableLiveData<ApolloResponse<*>?>
        get() = _apolloResponseForBookListsByTagQuery

    init {
        // postValue delivers on the main thread, so processResponse, including the setValue it
        // ends with, runs there.
        _apolloResponseForPopularBookListsQuery.observeForever { response: ApolloResponse<*>? ->
                response?.let { processResponse(it) }
        }
    }

    @SuppressLint("VisibleForTests")
    private fun processResponse(response: ApolloResponse<*>) {
        // The cast relies on this LiveData receiving only PopularBookListsQuery responses, which
        // is all fetchPopularBookListsQuery posts.
        if ((response.data as PopularBookListsQuery.Data?) == null) {
            return
        }
        // Skips a page whose returned token equals the token it was requested with. For example,
        // lastPageToken "abc" with nextPageToken "abc" stops here. The first page always
        // continues, because its lastPageToken is empty.
        if (!lastPageToken.isNullOrEmpty() && nextPageToken == lastPageToken) {
            return
        }
        val data = response.data as PopularBookListsQuery.Data?
        val edges = data?.popularBookLists?.edges?.iterator()

        // Holds this page's items in server order. Only lists that have a books connection are
        // added.
        val list = ArrayList<GenericListItem>()

        while (edges != null && edges.hasNext()) {
            val node = edges.next().node

            // data is not sufficient to build layout
            if (node.booksConnection == null) {
                // A list without a books connection is skipped; the other lists of the page are
                // still added to featured and popular lists.
                continue
            }

            // Collects one image URL per book, nulls included, in edge order.
            val bookImages = ArrayList<String?>()
            val imgEdges = node.booksConnection.edges.iterator()
            while (imgEdges.hasNext()) {
                val imgNode = imgEdges.next().node
                bookImages.add(imgNode.imageURL)
            }

            // The id is passed without its first five characters, so an id shorter than five makes
            // substring throw. The count is the list's total book count as text, not the number of
            // images collected. The layout index is random in 0 to 3.
            val genericListItem: GenericListItem =
                ListopiaStackedSectionUtils.generateGenericListItem(
                    node.title.text,
                    node.id.substring(5),
                    null,
                    node.booksConnection.totalCount.toString(),
                    bookImages,
                    layouts[ThreadLocalRandom.current().nextInt(4)]
                )
            list.add(genericListItem)
        }

        // Example: featured holds 3 items and this page built 10, so featured is replaced by this
        // page's first 5. Once it holds 5 or more, later pages leave it alone. Because postValue
        // applies later, a second response handled before that update lands still sees the old
        // size.
        if (_featuredLists.value == null || _featuredLists.value?.size?.compareTo(5)!! < 0) {
            _featuredLists.postValue(list.take(5))
        }

        // Every item of the page also goes into the two-column rows, the featured ones included.
        processPopularListsForTwoColumns(list)
    }

    // groups items into rows of two; an unpaired item is kept for the next page
    private fun processPopularListsForTwoColumns(input: List<GenericListItem>?) {
        if (input == null) return

        // Example without a carried item: A, B, C gives the row [A, B] and keeps C in
        // leftOverItem.
        val result = ArrayList<MutableList<GenericListItem>>()

        var containerGroup = ArrayList<GenericListItem>()
        var counter = 0

        // A carried item is used only when the page has items. With an empty page it stays for a
        // later one.
        leftOverItem?.takeIf { input.isNotEmpty() }?.let {
            containerGroup.add(it)
            counter++
            leftOverItem = null
        }

        var limit = input.size
        // An odd total holds back the page's last item. Example: carried L plus A, B, C, D makes
        // 5, so limit is 3 and D is kept. The loop then yields [L, A] and [B, C].
        if ((counter + input.size) % 2 == 1) {
            limit--
            leftOverItem = input[input.size - 1]
        }

        for (i in 0 until limit) {
            // counter is the size of the open row, 0 or 1, and it starts at 1 when a carried item
            // opened the row.
            when (counter) {
                1 -> {
                    // The second item closes the row.
                    containerGroup.add(input[i])
                    // add above containerGroup to result
                    result.add(containerGroup)

                    // instantiate new containerGroup and reset counter to 0
                    containerGroup = ArrayList()
                    counter = 0
                }

                else -> {
                    containerGroup.add(input[i])
                    counter++
                }
            }
        }

        val list = _popularLists.value
        // Rows are appended to the existing list in place; the value is set once they are added,
        // so observers see the new rows.
        list?.addAll(result)

        // This runs before the value is set, so any final leftover rows reach observers in the
        // same update.
        handleLeftoverItem()
        // setValue is legal here because this path runs on the main thread through the observer.
        _popularLists.value = list
    }

    /**
     * Copying the property into a local lets the null check smart-cast it. Rows are added only
     * when nextPageToken is the four-character text "null"; a real null token does not match.
     */
    private fun handleLeftoverItem() {
        val leftOverItem = leftOverItem
        if ("null" == nextPageToken && leftOverItem != null) {
            val list = _popularLists.value
            list?.addAll(ListopiaStackedSectionUtils.handleLastLeftOverItem(leftOverItem))
        }
    }

    /**
     * Requests a page of 10 only while featured holds fewer than five items; otherwise it does
     * nothing.
     */
    fun fetchFeaturedListsQuery() {
        if (_featuredLists.value == null || _featuredLists.value?.size?.compareTo(5)!! < 0) {
            fetchPopularBookListsQuery(10)
        }
    }

    /**
     * The lock covers only the call that starts the coroutine. The request and the token updates
     * run later on coroutineDispatcher.
     */
    @Synchronized
    @SuppressLint("VisibleForTests")
    fun fetchPopularBookListsQuery(limit: Int) {
        viewModelScope.launch(coroutineDispatcher) {
            try {
                var paginationInput: PaginationInput? = null

                // A non-empty token continues from that point. An empty or null token sends only
                // the limit.
                if (!nextPageToken.isNullOrEmpty()) {
                    paginationInput = PaginationInput(
                        Optional.Present(nextPageToken),
                        Optional.Present(limit)
                    )
                } else {
                    paginationInput = PaginationInput(
                        limit = Optional.Present(limit)
                    )
                }

                val query = PopularBookListsQuery(Optional.presentIfNotNull(paginationInput))

                // CacheFirst answers from the normalized cache when it holds this query and goes
                // to the network otherwise. A null result or any GraphQL error takes the error
                // branch.
                mobileApolloClient.query(FetchPolicy.CacheFirst, query).run {
                    if (this != null && hasErrors().not()) {
                        // The tokens move before the response is posted, so processResponse finds
                        // the request's token in lastPageToken and the returned one in
                        // nextPageToken.
                        lastPageToken = nextPageToken
                        nextPageToken = (data as PopularBookListsQuery.Data?)?.popularBookLists?.pageInfo?.nextPageToken
                        _apolloResponseForPopularBookListsQuery.postValue(this)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "PopularBookLists",
                            true
                        )
                    } else {
                        // errors is null when the client returned nothing.
                        _featuredListLoadError.postValue(this?.errors)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "PopularBookLists",
                            false
                        )
                    }
                }
            } catch (e: ApolloNetworkException) {
                // Only network failures are caught; other exceptions escape this block and record
                // no analytics.
                _networkError.postValue(true)
            }
        }
    }

    /**
     * Always asks for the first page of tags with the given limit. The response is posted
     * unchanged, with no processing here.
     */
    @SuppressLint("VisibleForTests")
    fun fetchPopularBookListTagsQuery(limit: Int) {
        viewModelScope.launch(coroutineDispatcher) {
            try {
                val paginationInput = PaginationInput(
                    limit = Optional.Present(limit)
                )

                val query =
                    PopularBookListTagsQuery(Optional.presentIfNotNull(paginationInput))

                mobileApolloClient.query(FetchPolicy.CacheFirst, query).run {
                    if (this != null && hasErrors().not()) {
                        _apolloResponseForPopularBookListTagsQuery.postValue(this)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "PopularBookListTags",
                            true
                        )
                    } else {
                        _popularBookListTagsLoadError.postValue(this?.errors)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "PopularBookListTags",
                            false
                        )
                    }
                }
            } catch (e: ApolloNetworkException) {
                _networkError.postValue(true)
            }
        }
    }

    /**
     * The nextPageToken parameter shadows the property, so paging here uses only the caller's
     * token, and the default empty string sends no token. A null bookUrl is sent as an empty
     * string.
     */
    @SuppressLint("VisibleForTests")
    fun fetchBookListsByBook(bookUrl: String?, limit: Int, nextPageToken: String? = "") {
        viewModelScope.launch(coroutineDispatcher) {
            try {
                var paginationInput: PaginationInput? = null

                if (!nextPageToken.isNullOrEmpty()) {
                    paginationInput = PaginationInput(
                        Optional.Present(nextPageToken),
                        Optional.Present(limit)
                    )
                } else {
                    paginationInput = PaginationInput(
                        limit = Optional.Present(limit)
                    )
                }

                val query = BookListsByBookQuery(
                    bookUrl ?: "",
                    Optional.presentIfNotNull(paginationInput)
                )

                mobileApolloClient.query(FetchPolicy.CacheFirst, query).run {
                    if (this != null && hasErrors().not()) {
                        _apolloResponseForBookListsByBookQuery.postValue(this)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "BookListsByBook",
                            true
                        )
                    } else {
                        _bookListsByBookLoadError.postValue(this?.errors)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "BookListsByBook",
                            false
                        )
                    }
                }
            } catch (e: ApolloNetworkException) {
                _networkError.postValue(true)
            }
        }
    }

    /**
     * Follows the same steps as fetchBookListsByBook, with the tag and token supplied by the
     * caller. A null listTag is sent as an empty string.
     */
    @SuppressLint("VisibleForTests")
    fun fetchBookListsByTagQuery(listTag: String?, limit: Int, paginationToken: String?) {
        viewModelScope.launch(coroutineDispatcher) {
            try {
                val paginationInput: PaginationInput?

                if (!paginationToken.isNullOrEmpty()) {
                    paginationInput = PaginationInput(
                        Optional.Present(paginationToken),
                        Optional.Present(limit)
                    )
                } else {
                    paginationInput = PaginationInput(
                        limit = Optional.Present(limit)
                    )
                }

                val query = BookListsByTagQuery(
                    listTag ?: "",
                    Optional.presentIfNotNull(paginationInput)
                )

                mobileApolloClient.query(FetchPolicy.CacheFirst, query).run {
                    if (this != null && hasErrors().not()) {
                        _apolloResponseForBookListsByTagQuery.postValue(this)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "BookListsByTag",
                            true
                        )
                    } else {
                        _bookListByTagLoadError.postValue(this?.errors)

                        analyticsReporter.recordGraphQlRequestStatus(
                            "BookListsByTag",
                            false
                        )
                    }
                }
            } catch (e: ApolloNetworkException) {
                _networkError.postValue(true)
            }
        }
    }

    /**
     * A read-only view of the raw popular-lists responses that the observer in init also consumes.
     */
    val apolloResponseForPopularBookListsQuery: LiveData<ApolloResponse<*>?>
        get() = _apolloResponseForPopularBookListsQuery

    /**
     * Hands the same three dependencies to each ListopiaViewModel it creates.
     */
    class ListopiaViewModelFactory(
        private val coroutineDispatcher: CoroutineDispatcher,
        private val mobileApolloClient: MobileApolloClient,
        private val analyticsReporter: AnalyticsReporter
    ) :
        ViewModelProvider.Factory {

        /**
         * modelClass is not checked: whatever class is requested receives a ListopiaViewModel
         * through an unchecked cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ListopiaViewModel(
                coroutineDispatcher,
                mobileApolloClient,
                analyticsReporter
            ) as T
        }
    }
}
