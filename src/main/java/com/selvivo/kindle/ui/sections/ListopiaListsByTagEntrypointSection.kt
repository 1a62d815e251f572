/*
 * Shows popular list tags as a two-column grid inside a section list, at first with only the first
 * six tags and a button that expands it to all of them. startDataLoad sets up an activity-scoped
 * view model and its three observers once, then asks it for 50 tags on every load. Each successful
 * response passes through processResponse into categoryItems, and onResponse hands the short or
 * full list to the adapter. categoryItemsCompressed and categoryItemsAll both point into
 * categoryItems rather than holding their own items. A refresh of the section list clears the
 * Apollo client's cache.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.amazonaws.PopularBookListTagsQuery
import com.apollographql.apollo3.api.ApolloResponse
import com.selvivo.kindle.adapters.ListopiaListsByTagEntryPointSectionAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.MobileApolloClient
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.ListopiaListsByTagEntrypointSectionLayoutBinding
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.widgets.ListopiaListsByTagCategoryItem
import com.selvivo.kindle.utils.OnRefreshListener
import com.selvivo.kindle.viewmodel.ListopiaViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class ListopiaListsByTagEntrypointSection : SingleViewSection() {

    /**
     * Set in getView and nulled in onDestroyView, so it is only valid while the view exists.
     */
    private var _binding: ListopiaListsByTagEntrypointSectionLayoutBinding? = null
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter
    @Inject
    lateinit var mobileApolloClient: MobileApolloClient
    private lateinit var listopiaViewModel: ListopiaViewModel
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var listopiaListsByTagEntryPointSectionAdapter: ListopiaListsByTagEntryPointSectionAdapter
    /**
     * Cleared and refilled by processResponse on each response; the adapter is constructed with
     * this same list.
     */
    private var categoryItems = mutableListOf<ListopiaListsByTagCategoryItem>()
    private var categoryItemsCompressed = mutableListOf<ListopiaListsByTagCategoryItem>()
    private var categoryItemsAll = mutableListOf<ListopiaListsByTagCategoryItem>()
    /**
     * Starts true and becomes false once "see all" is tapped; it is never set back to true.
     */
    private var collapsed = true

    /**
     * Throws if read before getView inflates the layout or after onDestroyView.
     */
    val binding: ListopiaListsByTagEntrypointSectionLayoutBinding get() = _binding!!

    companion object {
        fun newInstance(): ListopiaListsByTagEntrypointSection {
            val args: Bundle = Bundle()
            val fragment = ListopiaListsByTagEntrypointSection()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the refresh listener or initViewModel use the injected
        // client and reporter.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this)
        listopiaListsByTagEntryPointSectionAdapter = ListopiaListsByTagEntryPointSectionAdapter(categoryItems)
        // Paired with the removal in onDestroy, so the listener is registered for this section's
        // lifetime.
        sectionListFragment.addOnRefreshListener(onRefreshListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        sectionListFragment.removeOnRefreshListener(onRefreshListener)
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A recycled view is returned unchanged, because its adapter and click listener were set
        // when it was inflated.
        convertView?.let {
            return it
        }
        val layoutInflater = LayoutInflater.from(activity)
        _binding = ListopiaListsByTagEntrypointSectionLayoutBinding.inflate(layoutInflater, parent, false)
        setUpListeners()
        return binding.root
    }

    private fun setUpListeners() {
        gridLayoutManager = GridLayoutManager(context, 2)
        binding.listopiaListsByTagRecyclerView.apply {
            layoutManager = gridLayoutManager
            adapter = listopiaListsByTagEntryPointSectionAdapter
        }

        // When the view is inflated again after expansion, this keeps the button hidden.
        binding.seeAllLists.visibility = if (collapsed) View.VISIBLE else View.GONE
        binding.seeAllLists.setOnClickListener {
            // Switches the grid to every tag, for example from 6 cells to 50.
            listopiaListsByTagEntryPointSectionAdapter.setData(categoryItemsAll)
            listopiaListsByTagEntryPointSectionAdapter.notifyDataSetChanged()
            binding.seeAllLists.visibility = View.GONE
            collapsed = false
        }
    }

    private val onRefreshListener = object : OnRefreshListener {
        override fun onRefresh() {
            mobileApolloClient.clearCache()
        }
    }

    fun onResponse(response: ApolloResponse<PopularBookListTagsQuery.Data>) {
        // Success is recorded before the data is checked, so a response with no tags still counts
        // as successful here.
        analyticsReporter.recordRequestStatus("ListopiaListByTagEntryPoint", true, "")
        // Replaces the tags held in categoryItems with the ones from this response.
        processResponse(response)

        // we add all the items to categoryItemsAll so that when we expand the list, all items are present
        if (categoryItems.isNotEmpty()) {
            // subList gives a view of the first items, not a copy: 50 tags give 6 cells, and 4
            // tags give all 4.
            categoryItemsCompressed = categoryItems.subList(0, minOf(6, categoryItems.size))
            // Refers to the same list object as categoryItems.
            categoryItemsAll = categoryItems
            listopiaListsByTagEntryPointSectionAdapter.setData(categoryItemsCompressed)
            listopiaListsByTagEntryPointSectionAdapter.notifyDataSetChanged()
            // The section reports that it has data only when at least one tag came back.
            onSectionDataLoaded(true)
        } else {
            onSectionDataLoaded(false)
        }
    }

    fun onFailure() {
        analyticsReporter.recordRequestStatus("ListopiaListByTagEntryPoint", false, "")
        onSectionDataLoaded(false)
    }

    private fun onNetworkFailure(networkError: Boolean) {
        // A false value is ignored, and no status is recorded for it.
        if (networkError) {
            analyticsReporter.recordRequestStatus("ListopiaListByTagEntryPoint", false, "No Connectivity")
            onSectionDataLoaded(false)
        }
    }


    override fun startDataLoad(taskService: Section.SectionTaskService) {
        // The view model's initialization marks the first load, so the observers are attached only
        // once.
        if (!(this::listopiaViewModel.isInitialized)) {
            initViewModel()
            // Observers are added only when the view model is set up, so repeated loads reuse the
            // same observers on the same LiveData.
            listopiaViewModel.popularBookListTagsLoadError.observe(this) {
                onFailure()
            }
            listopiaViewModel.apolloResponseForPopularBookListTagsQuery.observe(this) { response ->
                onResponse(response)
            }
            listopiaViewModel.networkError.observe(this@ListopiaListsByTagEntrypointSection) { networkError ->
                onNetworkFailure(networkError)
            }
        }
        // The fetch runs on every load, including the first, and results arrive through the
        // observers above.
        listopiaViewModel.fetchPopularBookListTagsQuery(50)
    }

    protected fun processResponse(response: ApolloResponse<PopularBookListTagsQuery.Data>?) {
        // A missing payload, tag list or edge list returns before the clear, so the previously
        // loaded tags stay in place.
        if (response?.data == null) return
        var popularListsByTagCategoryItem : ListopiaListsByTagCategoryItem
        val popularBookListTags = response.data?.popularBookListTags ?: return
        val popularBookTagEdges = popularBookListTags.edges ?: return
        categoryItems.clear()
        for (edge in popularBookTagEdges) {
            val node = edge.node
            var tagName = node.name.text
            // The match is case-sensitive, and the whole name is uppercased: "Lgbt Fiction"
            // becomes "LGBT FICTION".
            if (tagName.contains("Lgbt")) {
                tagName = tagName.uppercase(Locale.getDefault())
            }
            popularListsByTagCategoryItem = ListopiaListsByTagCategoryItem(tagName, node.id)
            categoryItems.add(popularListsByTagCategoryItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initViewModel() {
        val viewModelFactory = ListopiaViewModel.ListopiaViewModelFactory(Dispatchers.Main, mobileApolloClient, analyticsReporter)
        // Because the view model is scoped to the activity, other components of the same activity
        // that request ListopiaViewModel receive this same instance.
        listopiaViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ListopiaViewModel::class.java)
    }
}
