/*
 * Shows a horizontal carousel of featured lists inside a section list, with the title and a
 * see-all link both opening the tags and popular lists screen. onCreate injects dependencies,
 * creates an empty adapter, registers a refresh listener and gets a view model scoped to the
 * hosting activity. startDataLoad subscribes to that view model's error, data and network-failure
 * LiveData, then starts the query. Each outcome reports its status through onSectionDataLoaded.
 * The binding exists only between getView inflating it and onDestroyView clearing it.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.apollographql.apollo3.api.Error
import com.selvivo.kindle.adapters.ListopiaListsCarouselAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.FeaturedListsEntrypointSectionBinding
import com.selvivo.kindle.ui.fragments.ListopiaTagsAndPopularListsSectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.widgets.GenericListItem
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ListopiaViewModel
import kotlinx.coroutines.Dispatchers

class ListopiaFeaturedListsEntryPointSection : SingleViewSection() {

    private var _binding: FeaturedListsEntrypointSectionBinding? = null
    /**
     * Throws if read before getView inflates the layout or after onDestroyView nulls it.
     */
    val binding: FeaturedListsEntrypointSectionBinding
        get() = _binding!!

    private lateinit var listopiaListsCarouselAdapter: ListopiaListsCarouselAdapter

    lateinit var mobileApolloClient: MobileApolloClient

    lateinit var analyticsReporter: AnalyticsReporter

    lateinit var currentProfileProvider: ICurrentProfileProvider

    private lateinit var listopiaViewModel: ListopiaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields; this must run before initViewModel, which reads
        // mobileApolloClient and analyticsReporter.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // Starts with no items so the RecyclerView has an adapter before any data arrives;
        // onResponse replaces the contents later.
        listopiaListsCarouselAdapter =
            ListopiaListsCarouselAdapter(emptyList(), imageDownloader)
        sectionListFragment.addOnRefreshListener(onRefreshListener)
        initViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A recycled view is returned unchanged, so the binding and listeners from the first
        // inflation stay in place.
        if (convertView != null) return convertView

        _binding = FeaturedListsEntrypointSectionBinding.inflate(
            LayoutInflater.from(activity),
            parent,
            false
        )

        setUpListeners()
        return binding.root
    }

    private fun setUpListeners() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.featuredListSectionRecyclerView.layoutManager = layoutManager
        binding.featuredListSectionRecyclerView.adapter = listopiaListsCarouselAdapter
        // The cast throws ClassCastException unless the hosting activity implements
        // NavigationListener.
        binding.seeAllLists.setOnClickListener {
            (activity as NavigationListener).navigateTo(ListopiaTagsAndPopularListsSectionListFragment.newInstance())
        }
        binding.featuredListTitle.setOnClickListener {
            (activity as NavigationListener).navigateTo(ListopiaTagsAndPopularListsSectionListFragment.newInstance())
        }
    }

    fun onResponse(response: List<GenericListItem>) {
        analyticsReporter.recordRequestStatus("ListopiaFeaturedList", true, "")
        // The whole list is replaced and redrawn, not merged with earlier items.
        listopiaListsCarouselAdapter.setData(response)
        listopiaListsCarouselAdapter.notifyDataSetChanged()
        onSectionDataLoaded(true)
    }

    fun onFailure(errorList: List<Error>?) {
        // A null list still marks the section as failed but records no request status.
        if (errorList != null) {
            analyticsReporter.recordRequestStatus("ListopiaFeaturedList", false, "")
        }
        onSectionDataLoaded(false)
    }

    private fun onNetworkFailure(networkError: Boolean) {
        // A false value is ignored, so only a reported network error ends loading here.
        if (networkError) {
            analyticsReporter.recordRequestStatus("ListopiaFeaturedList", false, "No Connectivity")
            onSectionDataLoaded(false)
        }
    }

    private val onRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            // Only clears the Apollo cache; this listener starts no new fetch itself.
            mobileApolloClient.clearCache()
        }
    }

    override fun startDataLoad(taskService: Section.SectionTaskService) {
        // Covers a call to startDataLoad that comes before onCreate has set up the view model.
        if (!::listopiaViewModel.isInitialized) initViewModel()
        listopiaViewModel.featuredListLoadError.observe(this) { onFailure(it) }
        // An empty list is dropped without calling onSectionDataLoaded, and a null value throws
        // through !!.
        listopiaViewModel.featuredLists.observe(this) { data ->
            if (data!!.isNotEmpty()) {
                onResponse(data)
            }
        }
        // A null value posted here throws through !!.
        listopiaViewModel.networkError.observe(this) { onNetworkFailure(it!!) }
        listopiaViewModel.apply {
            // The observers are registered first, so the observers attached above receive the
            // query's results.
            fetchFeaturedListsQuery()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Runs after the binding is cleared; the view model itself outlives this section because
        // the activity owns it.
        teardownViewModel()
    }

    private fun teardownViewModel() {
        listopiaViewModel.apply {
            // Detaches this section only from these two LiveData; observers on the other LiveData
            // are left in place.
            featuredListLoadError.removeObservers(this@ListopiaFeaturedListsEntryPointSection)
            apolloResponseForPopularBookListsQuery.removeObservers(this@ListopiaFeaturedListsEntryPointSection)
        }
    }

    private fun initViewModel() {
        val viewModelFactory = ListopiaViewModel.ListopiaViewModelFactory(
            Dispatchers.Main,
            mobileApolloClient,
            analyticsReporter
        )
        // Because the provider is scoped to the activity, the factory builds a view model only
        // when the activity has none yet; otherwise the existing one is returned.
        listopiaViewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(ListopiaViewModel::class.java)
    }

    companion object {
        fun newInstance(): ListopiaFeaturedListsEntryPointSection {
            return ListopiaFeaturedListsEntryPointSection()
        }
    }
}
