/*
 * Loads book lists ranked by popularity, one page at a time, through an activity-scoped
 * ListopiaViewModel, and shows them under a heading in a merged adapter. createListAdapter puts a
 * header adapter in front of a stacked-lists adapter. The first loadPage call creates the view
 * model and subscribes to its three LiveData streams, and every call then asks for another fetch.
 * Each emission is handled by onResponse, onFailure or onNetworkFailure, which record analytics
 * and tell the pagination base class whether the page loaded. Between onCreate and onDestroy a
 * refresh listener clears the Apollo client cache.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.HeaderDividerAdapter
import com.selvivo.kindle.adapters.ListopiaStackedListsAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.widgets.GenericListItem
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ListopiaViewModel
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

/**
 * The section that fetches and displays book lists by popularity.
 */
class ListopiaPopularListsSection : AutoPaginatingSection<MergeAdapter>() {
    @Inject
    lateinit var mobileApolloClient: MobileApolloClient

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    private lateinit var listopiaViewModel: ListopiaViewModel
    /**
     * Built with the section. createListAdapter appends the header and then the list adapter to
     * it, so list rows take merged positions after the header.
     */
    private val mergeAdapter: MergeAdapter = MergeAdapter("ListopiaPopularListsSectionMergeAdapter")
    private lateinit var listopiaStackedListsAdapter: ListopiaStackedListsAdapter
    /**
     * Rows currently shown. onResponse replaces this list with a copy of each emission, and its
     * size before that replacement is where the inserted rows start.
     */
    private var listItems: MutableList<Any> = mutableListOf()

    /**
     * Clear the mobileApolloClient cache on refresh.
     */
    private val onRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            mobileApolloClient.clearCache()
        }
    }
    private val layouts = ArrayList(listOf(*GenericListItem.LayoutType.values()))

    init {
        // Injection runs at construction, before onCreate, so the injected fields are set before
        // the refresh listener or loadPage can use them.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sectionListFragment.addOnRefreshListener(onRefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the fragment stops calling this listener once
        // the section is destroyed.
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    override fun createListAdapter(): MergeAdapter {
        listopiaStackedListsAdapter = ListopiaStackedListsAdapter(listItems, imageDownloader)
        val heading = resources.getString(R.string.popular_lists_text)
        mergeAdapter.addAdapter(HeaderDividerAdapter.clickableHeader(heading, true, null))
        mergeAdapter.addAdapter(listopiaStackedListsAdapter)
        return mergeAdapter
    }

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        loadingTaskService.loadingViewStateManager?.onPageLoading()
        // The view model is created on the first page load rather than in onCreate, and this check
        // also makes sure the observers are attached only once.
        if (!::listopiaViewModel.isInitialized) {
            initViewModel()

        // Observers are added with this section as owner on the first call only, so a later page
        // reuses the same observers.
        listopiaViewModel.featuredListLoadError.observe(
            this,
            {   errorList ->
                onFailure(errorList)
            })

        listopiaViewModel.popularLists.observe(
            this,
            {   bookListList ->
                if (bookListList!!.isNotEmpty()) {
                    onResponse(bookListList)
                }
            }
        )

        listopiaViewModel.networkError.observe(
            this,
            {   isNetworkError ->
                onNetworkFailure(isNetworkError!!)
            }
        )
        }
        // Runs on every call with a fixed count of 10; the pageSize and paginationToken arguments
        // are not passed on.
        listopiaViewModel.fetchPopularBookListsQuery(10)
    }

    private fun onNetworkFailure(networkError: Boolean) {
        // Only a true flag is handled as a failure; an emission of false does nothing.
        if (networkError) {
            analyticsReporter.recordRequestStatus(
                ANALYTICS_SECTION_NAME,
                false,
                "No Connectivity"
            )
            onSectionDataLoaded(false)
        }
    }

    fun onResponse(response: List<Any>) {
        analyticsReporter.recordRequestStatus(ANALYTICS_SECTION_NAME, true, "")

        val previousItemCount = listItems.size
        // A copy, as the view model adds to the response list in place before each emission.
        listItems = response.toMutableList()
        listopiaStackedListsAdapter.setData(listItems)
        // Example: with 10 rows shown and a 20-item response, rows 10 to 19 (10 items) are
        // announced as inserted.
        listopiaStackedListsAdapter.notifyItemRangeInserted(previousItemCount, listItems.size - previousItemCount)
        // The view model's next-page token goes to the base class, which uses it for the next
        // loadPage call.
        onPageLoaded(listopiaViewModel.nextPageToken)
        loadingTaskService.loadingViewStateManager.onPageLoaded()
    }

    fun onFailure(errorList: List<Any>?) {
        // Analytics are recorded only when an error list arrives, but the section is marked as
        // failed in either case.
        if (errorList != null) {
            analyticsReporter.recordRequestStatus(ANALYTICS_SECTION_NAME, false, "")
        }

        onSectionDataLoaded(false)
    }

    private fun initViewModel() {
        val listopiaViewModelFactory =
            ListopiaViewModel.ListopiaViewModelFactory(
                Dispatchers.Main,
                mobileApolloClient,
                analyticsReporter
            )
        // Scoped to the activity, so the factory is used only when the activity holds no
        // ListopiaViewModel yet; otherwise the existing instance is returned.
        listopiaViewModel =
            ViewModelProvider(
                requireActivity(),
                listopiaViewModelFactory
            )[ListopiaViewModel::class.java]
    }

    companion object {
        private const val ANALYTICS_SECTION_NAME = "ListopiaListByPopularBooks"
        fun newInstance(): ListopiaPopularListsSection {
            val args = Bundle()

            val fragment = ListopiaPopularListsSection()
            fragment.arguments = args

            return fragment
        }
    }
}
