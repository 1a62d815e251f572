/*
 * Shows the book lists that carry one tag as a paged list of stacked pairs, under a header built
 * from that tag. Each page comes from the activity-scoped view model, which delivers a response, a
 * load error or a network error through observers. The response is turned into list items, and the
 * items are grouped in twos into a list that the adapter shares. An unpaired item waits in
 * leftOverItem for the next page and is flushed once no next-page token remains. A refresh clears
 * the Apollo cache.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.BookListsByTagQuery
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
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class ListopiaListsByTagSection : AutoPaginatingSection<MergeAdapter>() {

    /**
     * Built lazily by initViewModel on the first loadPage call, so it must not be read before a
     * page has been requested.
     */
    lateinit var listopiaViewModel: ListopiaViewModel

    @Inject
    lateinit var mobileApolloClient: MobileApolloClient

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    private lateinit var listopiaStackedListsAdapter: ListopiaStackedListsAdapter
    private val mergeAdapter: MergeAdapter = MergeAdapter("ListopaListsByTagSectionMergeAdapter")
    /**
     * This same list instance is given to the stacked-lists adapter, so each append here must be
     * followed by notifyItemRangeInserted.
     */
    private var listItems: MutableList<List<GenericListItem>> = ArrayList()
    private val layouts = GenericListItem.LayoutType.values().toList()
    /**
     * Holds the odd item from the previous page until a later page completes its pair or the last
     * page flushes it.
     */
    private var leftOverItem: GenericListItem? = null
    private var listTag: String? = null
    private val onRefreshListener: OnRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            mobileApolloClient.clearCache()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything touches mobileApolloClient or analyticsReporter,
        // including the refresh listener.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        arguments?.let {
            listTag = it.getString(LIST_TAG_ARGUMENT)
        }
        // Registered here and removed in onDestroy, so refreshes only clear the cache while this
        // section exists.
        sectionListFragment.addOnRefreshListener(onRefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    fun onResponse(response: ApolloResponse<*>?) {
        analyticsReporter.recordRequestStatus("ListopiaListByTag", true, "")
        // Taken before processResponse appends rows, so the inserted range covers only new rows.
        // For example, 3 rows before and 5 after notifies an insert of 2 rows at position 3.
        val previousIndex = listItems.size
        val nextPageToken = processResponse(response)
        // processResponse returns null when the response has no data or there is no next page;
        // both cases take the last-page branch.
        if (nextPageToken != null && "null" != nextPageToken) {
            listopiaStackedListsAdapter.notifyItemRangeInserted(previousIndex, listItems.size - previousIndex)
            loadingTaskService!!.loadingViewStateManager
            loadingTaskService!!.loadingViewStateManager.onPageLoaded()
            // Passes the token to the pagination base, which uses it for the next loadPage call.
            onPageLoaded(nextPageToken)
        } else {
            // The last page has no later page to complete a pair, so the waiting item is converted
            // into rows by handleLastLeftOverItem.
            leftOverItem?.let {
                listItems.addAll(ListopiaStackedSectionUtils.handleLastLeftOverItem(it))
            }
            listopiaStackedListsAdapter.notifyItemRangeInserted(previousIndex, listItems.size - previousIndex)
            loadingTaskService!!.loadingViewStateManager
            loadingTaskService!!.loadingViewStateManager.onPageLoaded()
        }
    }

    fun onFailure() {
        analyticsReporter.recordRequestStatus("ListopiaListByTag", false, "")
        onSectionDataLoaded(false)
    }

    /**
     * A false value is ignored, so only a reported network error ends the section's loading.
     */
    private fun onNetworkFailure(hasNetworkError: Boolean) {
        if (hasNetworkError) {
            analyticsReporter.recordRequestStatus("ListopiaListByTag", false, "No Connectivity")
            onSectionDataLoaded(false)
        }
    }

    override fun createListAdapter(): MergeAdapter {
        listopiaStackedListsAdapter = ListopiaStackedListsAdapter(listItems, getImageDownloader())
        // The tag is formatted into the header title, so a missing tag still yields a title from
        // the string resource.
        val titleHeader = resources.getString(R.string.lists_with_tag_title, listTag)
        mergeAdapter.addAdapter(
            HeaderDividerAdapter.clickableHeader(
                titleHeader, false, null
            )
        )
        // The header is added first and the lists second, so list rows follow the header in the
        // merged positions.
        mergeAdapter.addAdapter(listopiaStackedListsAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        return mergeAdapter
    }

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        loadingTaskService.loadingViewStateManager?.onPageLoading()
        if (!::listopiaViewModel.isInitialized) {
            initViewModel()
        // Observers are added once, with this section as owner, when the view model is built.
        listopiaViewModel.bookListByTagLoadError.observe(this) { _: List<*>? -> onFailure() }
        listopiaViewModel.apolloResponseForBookListsByTagQuery.observe(this) { response ->
            @Suppress("UNCHECKED_CAST")
            onResponse(response as ApolloResponse<BookListsByTagQuery.Data>?)
        }
        listopiaViewModel.networkError.observe(this) { hasNetworkError: Boolean? ->
            onNetworkFailure(
                hasNetworkError!!
            )
        }
        }
        // Asks for ten lists per page. Results return asynchronously through the observers
        // registered above.
        listopiaViewModel.fetchBookListsByTagQuery(listTag, BOOK_LIST_PAGE_SIZE, paginationToken)
    }

    // Groups the items into pairs; an odd item is carried over to the next page.
    protected fun processAndSendDataToAdapter(queryData: List<GenericListItem>) {
        // An empty page adds nothing and keeps any waiting leftover item.
        if (queryData.isEmpty()) {
            return
        }
        val pairedItems: MutableList<List<GenericListItem>> = ArrayList()
        var currentPair: MutableList<GenericListItem> = ArrayList()
        var itemsInPair = 0
        // A waiting item from the previous page always opens the first pair.
        if (leftOverItem != null) {
            currentPair.add(leftOverItem!!)
            leftOverItem = null
            itemsInPair = 1
        }
        val totalCount = queryData.size + itemsInPair
        var pairableCount = queryData.size
        // With one leftover and 4 new items, the total is 5, so 3 are paired and queryData[3]
        // waits. The loop pairs the old leftover with item 0, then items 1 and 2.
        if (totalCount % 2 == 1) {
            pairableCount--
            leftOverItem = queryData[queryData.size - 1]
        }
        for (index in 0 until pairableCount) {
            if (itemsInPair == 1) {
                currentPair.add(queryData[index])
                pairedItems.add(currentPair)
                currentPair = ArrayList()
                itemsInPair = 0
            } else {
                currentPair.add(queryData[index])
                itemsInPair++
            }
        }
        listItems.addAll(pairedItems)
    }

    protected fun processResponse(response: ApolloResponse<*>?): String? {
        // Assumes any non-null data is BookListsByTagQuery.Data, since the observer feeds only
        // this query's responses.
        val data: BookListsByTagQuery.Data? = response?.data as BookListsByTagQuery.Data?
        if (data != null) {
            val nextPageToken = data.bookListsByTag?.pageInfo?.nextPageToken
            val genericListItems: MutableList<GenericListItem> = ArrayList()
            data.bookListsByTag?.edges?.forEach {
                val node: BookListsByTagQuery.Node = it.node
                val bookUrl: BookListsByTagQuery.BooksConnection? = node.booksConnection
                val imageUrls: MutableList<String?> = ArrayList()
                bookUrl?.edges?.forEach {
                    it.node?.let { bookNode -> imageUrls.add(bookNode.imageURL) }
                }
                val title = node.title.text
                // Drops the first five characters of the node id to form the content id.
                val contentId = node.id.substring(5)
                // When booksConnection is null, this yields the text "null" rather than a count.
                val totalCount = node.booksConnection?.totalCount.toString()
                val genericListItem: GenericListItem = ListopiaStackedSectionUtils.generateGenericListItem(
                        title,
                        contentId,
                        null,
                        totalCount,
                        imageUrls,
                        layouts[ThreadLocalRandom.current().nextInt(12)]
                )
                genericListItems.add(genericListItem)
            }
            processAndSendDataToAdapter(genericListItems)
            return nextPageToken
        }
        return null
    }

    private fun initViewModel() {
        val listopiaViewModelFactory = ListopiaViewModel.ListopiaViewModelFactory(
                Dispatchers.Main, mobileApolloClient, analyticsReporter
        )
        val fragmentActivity: FragmentActivity = requireActivity()
        // Scoped to the activity rather than this section, so the view model outlives the section.
        listopiaViewModel = ViewModelProvider(fragmentActivity, listopiaViewModelFactory)[ListopiaViewModel::class.java]
    }

    companion object {
        private const val LIST_TAG_ARGUMENT = "list_tag"
        private const val BOOK_LIST_PAGE_SIZE = 10
        /**
         * The tag travels in the arguments bundle and is read back in onCreate.
         */
        fun newInstance(listTag: String?): ListopiaListsByTagSection {
            val args = Bundle()
            args.putString(LIST_TAG_ARGUMENT, listTag)
            val section = ListopiaListsByTagSection()
            section.arguments = args
            return section
        }
    }
}
