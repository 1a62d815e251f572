/*
 * Shows, under a header, the lists that contain one book, fetched page by page and laid out two
 * lists per row. loadPage creates the view model once, subscribes to its response, error and
 * network-error streams, and then asks for the next page. Each response goes through onResponse
 * into processResponse, which builds one item per list, and then into processAndSendDataToAdapter,
 * which pairs those items into rows appended to listItems. An odd item waits in leftOverItem
 * between pages and is flushed when the last page arrives. createListAdapter must run before the
 * first response, since onResponse notifies the adapter it creates.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.ApolloResponse
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.HeaderDividerAdapter
import com.selvivo.kindle.adapters.ListopiaStackedListsAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.widgets.GenericListItem
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ListopiaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject

class ListopiaListsByBookSection : AutoPaginatingSection<MergeAdapter>() {
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    private var bookURI: String? = null

    lateinit var listopiaViewModel: ListopiaViewModel

    @Inject
    lateinit var mobileApolloClient: MobileApolloClient

    private lateinit var listopiaStackedListsAdapter: ListopiaStackedListsAdapter

    private val mergeAdapter = MergeAdapter("ListopiaListsByBookSectionMergeAdapter")

    /**
     * Rows appended page by page. Each entry is either a two-item list built by
     * processAndSendDataToAdapter or what handleLastLeftOverItem returns for the final unpaired
     * item.
     */
    private val listItems: MutableList<Any> = ArrayList()

    private val layouts = GenericListItem.LayoutType.values().toList()

    /**
     * The item left unpaired by the last page processed. It starts the first row of the next page,
     * or it is flushed as its own row when paging ends.
     */
    private var leftOverItem: GenericListItem? = null

    private val onRefreshListener: OnRefreshListener = object : OnRefreshListener {
        // Clears the Apollo client's cache whenever the section list is refreshed.
        override fun onRefresh() {
            mobileApolloClient.clearCache()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this as ListopiaListsByBookSection)
        bookURI = arguments?.getString(BUNDLE_BOOK_URI)
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // section.
        sectionListFragment.addOnRefreshListener(onRefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    fun onResponse(response: ApolloResponse<BookListsByBookQuery.Data>?){
        analyticsReporter.recordRequestStatus("ListopiaListByBooks", true, "")
        val currentSize = listItems.size
        // Returns null when the response has no data. In that case no rows are added and
        // onPageLoaded is called with null.
        val paginationToken = processResponse(response, bookURI)
        // Only a token equal to the text NO_PAGINATION_TOKEN takes this branch. The pending odd
        // item is added as a final row before the adapter is notified, and no token is passed on
        // to onPageLoaded.
        if(NO_PAGINATION_TOKEN == paginationToken) {
            leftOverItem?.let { listItems.addAll(ListopiaStackedSectionUtils.handleLastLeftOverItem(it)) }
            // The count passed is the number of rows added.
            listopiaStackedListsAdapter.notifyItemRangeInserted(currentSize, listItems.size - currentSize)
            loadingTaskService.loadingViewStateManager?.onPageLoaded()
            return
        }
        listopiaStackedListsAdapter.notifyItemRangeInserted(currentSize, listItems.size - currentSize)
        loadingTaskService.loadingViewStateManager?.onPageLoaded()
        onPageLoaded(paginationToken)
    }

    fun onFailure(errorList: List<Any?>?) {
        analyticsReporter.recordRequestStatus("ListopiaListByBooks", false, "")
        onSectionDataLoaded(false)
    }

    private fun onNetworkFailure(networkError: Boolean) {
        // Only a true value is handled, so emissions of false are ignored.
        if(networkError) {
            analyticsReporter.recordRequestStatus("ListopiaListByBooks", false, "No Connectivity")
            onSectionDataLoaded(false)
        }
    }

    /**
     * The header adapter is added first so it sits above the rows. The stacked adapter receives
     * listItems, the list that each later page appends to before notifying this adapter.
     */
    override fun createListAdapter(): MergeAdapter {
        listopiaStackedListsAdapter = ListopiaStackedListsAdapter(listItems, imageDownloader)
        val headerText = resources.getString(R.string.lists_with_this_book)
        mergeAdapter.addAdapter(HeaderDividerAdapter.clickableHeader(headerText, false, null))
        mergeAdapter.addAdapter(listopiaStackedListsAdapter)
        return mergeAdapter
    }

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        loadingTaskService.loadingViewStateManager?.onPageLoading()
        // The view model is scoped to this section and kept across pages, so it is created only
        // once.
        if (!::listopiaViewModel.isInitialized) {
            initViewModel()
            // observe is called once, when the view model is created, with this fragment as owner.
            listopiaViewModel.bookListsByBookLoadError.observe(this) {
                onFailure(it)
            }
            listopiaViewModel.apolloResponseForBookListsByBookQuery.observe(this) {
                onResponse(it)
            }
            listopiaViewModel.networkError.observe(this) {
                // The !! throws if the stream emits null.
                onNetworkFailure(it!!)
            }
        }
        // Each call asks for 10 lists after paginationToken, and the results arrive through the
        // observers above.
        listopiaViewModel.fetchBookListsByBook(bookURI, 10, paginationToken)
    }

    /**
     * Pairs items into rows of two, starting with any leftover from the previous page, and appends
     * only the complete pairs to listItems.
     */
    protected fun processAndSendDataToAdapter(queryData: List<GenericListItem>) {
        val twoDListItem = mutableListOf<List<GenericListItem>>()
        var listItem = mutableListOf<GenericListItem>()
        var nextIndex = 0
        leftOverItem?.let {
            listItem.add(it)
            leftOverItem = null
            nextIndex = 1
        }
        var end = queryData.size
        // An odd item is held back until the next page so items are paired
        if((end + nextIndex) % 2 == 1) {
            end--
            leftOverItem = if(queryData.isNotEmpty()) queryData.get(queryData.size - 1) else listItem.firstOrNull()
        }
        // nextIndex is 1 while listItem already holds one item. On the second item, the pair is
        // stored as a row and a fresh list is started.
        for(i in 0..<end) {
            if(nextIndex == 1) {
                listItem.add(queryData.get(i))
                twoDListItem.add(listItem)
                listItem = mutableListOf()
                nextIndex++
                nextIndex %= 2
            } else {
                listItem.add(queryData.get(i))
                nextIndex++
            }
        }

        listItems.addAll(twoDListItem)
    }

    /**
     * Builds one GenericListItem per list node on the page, hands them to
     * processAndSendDataToAdapter, and returns the next-page token, which may be null.
     */
    protected fun processResponse(response: ApolloResponse<BookListsByBookQuery.Data>?, bookURI: String?): String? {
        val data = response?.data ?: return null
        // If bookListsByBook or its edges are missing, no items are built, but
        // processAndSendDataToAdapter still runs with an empty list so any leftover is carried
        // forward.
        val lists = data.bookListsByBook?.edges?.iterator()
        val nextPageToken = data.bookListsByBook?.pageInfo?.nextPageToken

        val listItems = mutableListOf<GenericListItem>()
        if(lists != null) {
            while(lists.hasNext()) {
                val edgeNode = lists.next()
                val node = edgeNode.node
                // A node without booksConnection is skipped; the other lists of the page are kept.
                if(node.booksConnection != null) {
                    val bookImageEdges = node.booksConnection.edges
                    val imageURLs = mutableListOf<String?>()
                    val iterator = bookImageEdges.iterator()
                    while (iterator.hasNext()) {
                        imageURLs.add(iterator.next().node.imageURL)
                    }
                    val title = node.title.text
                    // Drops the first five characters of the node id to form the list URI.
                    val uri = node.id.substring(5)
                    // The total count is passed as text, and the layout is one of the first 12
                    // layout types picked at random, so LayoutType must define at least 12 values.
                    val genericListItem = ListopiaStackedSectionUtils.generateGenericListItem(
                        title, uri, bookURI,
                        "${node.booksConnection.totalCount}", imageURLs,
                        layouts.get(ThreadLocalRandom.current().nextInt(12))
                    )
                    listItems.add(genericListItem)
                }
            }
        }
        processAndSendDataToAdapter(listItems)
        return nextPageToken
    }

    private fun initViewModel() {
        val main: MainCoroutineDispatcher = Dispatchers.Main
        val factory = ListopiaViewModel.ListopiaViewModelFactory(main, mobileApolloClient, analyticsReporter)
        // Scoped to this section, so it holds no response of another section or another book.
        listopiaViewModel = ViewModelProvider(this, factory).get(ListopiaViewModel::class.java)
    }

    companion object {
        private const val BUNDLE_BOOK_URI = "book_uri"

        /**
         * Compared as text with the returned token. A token that is null, rather than this text,
         * does not match it.
         */
        private const val NO_PAGINATION_TOKEN = "null"

        /**
         * bookURI is stored in the arguments bundle and read back in onCreate.
         */
        fun newInstance(bookURI: String?): ListopiaListsByBookSection {
            val bundle = Bundle()
            bundle.putString(BUNDLE_BOOK_URI, bookURI)
            val listopiaListsByBookSection = ListopiaListsByBookSection()
            listopiaListsByBookSection.arguments = bundle
            return listopiaListsByBookSection
        }
    }
}
