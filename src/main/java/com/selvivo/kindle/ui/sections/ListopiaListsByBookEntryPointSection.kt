/*
 * Shows a horizontal carousel of lists that contain one book, loaded through an activity-scoped
 * ListopiaViewModel. startDataLoad creates the view model if needed, attaches observers for
 * success, error and network failure, then requests lists for bookUrl. A successful response is
 * turned into GenericListItem entries in listItems, which the adapter displays before the section
 * reports that its data has loaded. A refresh of the host section list clears the Apollo client
 * cache.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazonaws.BookListsByBookQuery
import com.apollographql.apollo3.api.ApolloResponse
import com.selvivo.kindle.adapters.ListopiaListsCarouselAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.BookListEntrypointSectionBinding
import com.selvivo.kindle.ui.fragments.ListopiaListsByBookSectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.widgets.GenericListItem
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ListopiaViewModel
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Works as a single-view section inside a section list fragment, which supplies
 * sectionListFragment, imageDownloader and onSectionDataLoaded.
 */
class ListopiaListsByBookEntryPointSection : SingleViewSection() {

    private lateinit var listsByBookAdapter: ListopiaListsCarouselAdapter
    /**
     * The adapter is given this list in onCreate and setData is called with it again after each
     * response.
     */
    private var listItems: MutableList<GenericListItem> = mutableListOf()
    private lateinit var listopiaViewModel: ListopiaViewModel
    private var bookUrl: String? = null

    @Inject
    lateinit var mobileApolloClient: MobileApolloClient

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter
    private lateinit var binding: BookListEntrypointSectionBinding
    /**
     * Holds every GenericListItem layout type in declaration order, so each carousel item can be
     * given a layout by index.
     */
    private val layouts = ArrayList(listOf(*GenericListItem.LayoutType.values()))

    companion object {

        private const val BOOK_URI = "book_uri"

        // Stores the URI in the arguments Bundle so onCreate can read it back as bookUrl.
        fun newInstance(bookUri: String?): ListopiaListsByBookEntryPointSection {
            val args = Bundle()
            args.putString(BOOK_URI, bookUri)
            val section = ListopiaListsByBookEntryPointSection()
            section.arguments = args
            return section
        }
    }

    private val onRefreshListener: OnRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            mobileApolloClient.clearCache()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before mobileApolloClient or analyticsReporter is used by
        // the refresh listener or initViewModel.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        listsByBookAdapter = ListopiaListsCarouselAdapter(listItems, imageDownloader)
        if (arguments != null) {
            bookUrl = arguments?.getString(BOOK_URI)
        }
        // This registration is undone in onDestroy.
        sectionListFragment.addOnRefreshListener(onRefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A passed-in view is reused unchanged, so visibility is set only when a new view is
        // inflated.
        if (convertView != null) return convertView
        val inflater = LayoutInflater.from(activity)
        // Inflate the layout for this section
        binding = BookListEntrypointSectionBinding.inflate(inflater, parent, false)

        // With no items, the list layout is removed and the divider is hidden but still keeps its
        // space.
        if (listItems.size == 0) {
            binding.bottomDivider.visibility = View.INVISIBLE
            binding.bookListsByBookLayout.visibility = View.GONE
        } else {
            binding.bottomDivider.visibility = View.VISIBLE
            binding.bookListsByBookLayout.visibility = View.VISIBLE
        }

        binding.seeAllLists.setOnClickListener { navigateToListopia() }
        binding.bookListEntrypointSectionRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.bookListEntrypointSectionRecyclerview.adapter = listsByBookAdapter
        return binding.root
    }

    /**
     * The request is recorded as successful before parsing, even when the response has no data.
     */
    fun onResponse(response: ApolloResponse<*>?) {
        analyticsReporter.recordRequestStatus( "ListopiaListByBooksEntryPoint",true, "")
        // processResponse appends to listItems rather than replacing its contents.
        processResponse(response, bookUrl)
        listsByBookAdapter.setData(listItems)
        listsByBookAdapter.notifyDataSetChanged()
        onSectionDataLoaded(true)
    }

    fun onFailure(errorList: List<*>?) {
        analyticsReporter.recordRequestStatus("ListopiaListByBooksEntryPoint",false, "")
        onSectionDataLoaded(false)
    }

    /**
     * A null value was already rejected by the caller's !!, so only a true value reports a
     * failure.
     */
    private fun onNetworkFailure(networkError: Boolean){
        if(networkError) {
            analyticsReporter.recordRequestStatus("ListopiaListByBooksEntryPoint", false, "No Connectivity")
            onSectionDataLoaded(false)
        }
    }

    override fun startDataLoad(taskService: Section.SectionTaskService) {
        // The view model is created lazily on the first load and reused on later loads.
        if (!::listopiaViewModel.isInitialized) {
            initViewModel()
        }

        // The fragment is the lifecycle owner, so these callbacks only run while it is active.
        listopiaViewModel
            .bookListsByBookLoadError
            .observe(this, { errorList: List<*>?  ->
                onFailure(errorList)
            })

        listopiaViewModel
            .apolloResponseForBookListsByBookQuery
            .observe(this,  { apolloResponse: ApolloResponse<BookListsByBookQuery.Data>? ->
                onResponse(apolloResponse) })

        listopiaViewModel.networkError.observe(this, {error: Boolean? -> onNetworkFailure(error!!) })

        //TODO fetching top 5 lists for book on page - can move to constants.
        listopiaViewModel.fetchBookListsByBook(bookUrl, 5)
    }

    protected fun processResponse(response: ApolloResponse<*>?, bookUrl: String?) {
        // A response with null data leaves listItems as it was.
        val iterator: Iterator<BookListsByBookQuery.Edge>? = if (response?.data != null) {
            (response.data as BookListsByBookQuery.Data?)?.bookListsByBook?.edges?.iterator()
        } else {
            return
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                val book_list = iterator.next().node
                // A node without a booksConnection is skipped; later lists in the response are
                // still read.
                val booksConnection = book_list.booksConnection ?: continue
                val bookEdgeIterator = booksConnection.edges.iterator()
                val imageUrls: MutableList<String?> = ArrayList()
                while (bookEdgeIterator.hasNext()) {
                    // Books with no node or no image URL are skipped, so imageUrls can be shorter
                    // than totalCount.
                    bookEdgeIterator.next().node?.imageURL?.let { imageUrls.add(it) }
                }
                val text = book_list.title.text
                // The first five characters of the node id are dropped before it is stored as the
                // item id.
                val id = book_list.id.substring(5)
                val totalCount = booksConnection.totalCount
                // nextInt(4) returns 0 to 3, so one of the first four layout types is picked at
                // random for each list. For example, 2 selects the third enum value.
                listItems.add(ListopiaStackedSectionUtils.generateGenericListItem(text, id, bookUrl, totalCount.toString(), imageUrls, layouts[ThreadLocalRandom.current().nextInt(4)]))
            }
        }
    }

    /**
     * This assumes the hosting activity implements NavigationListener.
     */
    private fun navigateToListopia() {
        (activity as NavigationListener).navigateTo(ListopiaListsByBookSectionListFragment.newInstance(bookUrl))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewModel() {
        // Creating the view-model factory object that can create the listopia view-model
        val factory = ListopiaViewModel.ListopiaViewModelFactory(Dispatchers.Main, mobileApolloClient, analyticsReporter)
        // Because it is scoped to the activity, other fragments in the same activity share this
        // view model. The factory is used only when the activity has no instance yet.
        listopiaViewModel = ViewModelProvider(requireActivity(), factory).get(ListopiaViewModel::class.java)
    }
}
