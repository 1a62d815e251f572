/*
 * Shows the shelving screen as one list made by joining several adapters in a fixed order:
 * shelves, a select-tags row, tags, a create-shelf-or-tag entry and, when a shelf name was
 * supplied, a remove entry. On attach it reads that shelf name, subscribes four observers to the
 * view model and builds the tag renderer. loadPage asks the view model to load data. The view
 * model then publishes shelves, tags, the selected shelf name and a pagination token, and the
 * observers push these into the adapters, the renderer and onPageLoaded. The observers use
 * lateinit adapters that createAdapters sets, so createAdapters must run before any LiveData value
 * arrives.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.amazon.kindle.grok.GrokResourceUtils
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfDialogFragment
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfPresenter
import com.selvivo.kindle.utils.StringUtils
import com.selvivo.kindle.viewmodel.ShelvingViewModel
import javax.inject.Inject

/**
 * Both constructor values are optional, and newInstance passes neither. Until they are set, no
 * observers are registered, loadPage does nothing and shelf or tag callbacks go nowhere.
 */
class ShelverShelvesAndTagsSection(
        var shelvingViewModel: ShelvingViewModel? = null,
        var shelvingAdapterListener: ShelvingAdapterListener? = null
) : AutoPaginatingSection<MergeAdapter>() {
    internal lateinit var shelverShelfAdapter: ShelverShelfAdapter
    lateinit var tagsRecyclerViewAdapter: TagsRecyclerViewAdapter
    lateinit var shelverTagsRenderer: ShelverTagsRenderer
    /**
     * Read from the fragment arguments on attach. createAdapters uses it to decide whether the
     * remove entry appears.
     */
    private var initialShelfName: String? = null
    /**
     * Holds the most recent token published by the view model.
     */
    private var paginationToken: String? = null
    @Inject lateinit var currentProfileProvider: ICurrentProfileProvider
    @Inject lateinit var removeFromBooksListener: RemoveFromBooksListener
    @Inject lateinit var analyticsReporter: AnalyticsReporter
    private val lifecycleOwner: LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields, which only removeBookFromShelves reads.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read before the adapters are built, so the removal decision in createAdapters can use
        // it.
        initialShelfName = arguments?.getString("shelfName")
        shelvingViewModel?.let { viewModel ->
            setupShelfNameObserver(viewModel)
            setupShelvesObserver(viewModel)
            setupTagsObserver(viewModel)
            setupPaginationObserver(viewModel)
        }
        // Dimension lookup is passed as a lambda so the renderer resolves pixel sizes without
        // holding Resources itself.
        shelverTagsRenderer = ShelverTagsRenderer(layoutInflater, shelvingAdapterListener) { dimenResId: Int -> resources.getDimensionPixelSize(dimenResId) }
    }

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        // A non-null token fetches the next page of shelves. A null token, meaning the first page,
        // reloads all shelving data instead.
        if (paginationToken != null && shelvingViewModel != null) {
            shelvingViewModel?.loadShelves(paginationToken)
        } else {
            shelvingViewModel?.loadShelvingData()
        }
    }

    override fun createListAdapter(): MergeAdapter {
        val mergeAdapter = MergeAdapter()
        val inner = createAdapters()
        // Insertion order sets the row order in the merged list.
        for (adapter in inner) {
            mergeAdapter.addAdapter(adapter)
        }
        return mergeAdapter
    }

    fun createAdapters(): List<RecyclerView.Adapter<*>> {
        val adapters = ArrayList<RecyclerView.Adapter<*>>()
        // The first lambda forwards taps to the listener. The second reads the current selection,
        // defaulting to an empty string when there is no view model or value. The third writes to
        // selectedShelfName, which reaches the adapter again through setupShelfNameObserver.
        shelverShelfAdapter = ShelverShelfAdapter({ shelfName: String? -> shelvingAdapterListener?.onShelfSelected(shelfName) },
                { shelvingViewModel?.selectedShelfName?.value ?: "" },
                { shelfName: String -> shelvingViewModel?.selectedShelfName?.value = shelfName })
        adapters.add(shelverShelfAdapter)
        adapters.add(SelectTagsAdapter())
        tagsRecyclerViewAdapter = TagsRecyclerViewAdapter()
        adapters.add(tagsRecyclerViewAdapter)
        adapters.add(CreateShelfOrTagAdapter {
            // This assumes the hosting list fragment is a ShelverSectionListFragment, since the
            // cast throws otherwise. It is registered before the dialog is shown.
            CreateTagOrShelfPresenter.addListener(sectionListFragment as ShelverSectionListFragment)
            CreateTagOrShelfDialogFragment().show(parentFragmentManager, null)
        })
        // Removal is only offered when the section was opened with a shelf name
        if (initialShelfName != null && !(initialShelfName as String).isBlank()) {
            adapters.add(RemoveFromMyBooksAdapter { removeBookFromShelves() })
        }
        return adapters
    }

    fun setupShelfNameObserver(viewModel: ShelvingViewModel) {
        val shelfNameObserver = Observer<String?> { newShelfName: String? -> shelverShelfAdapter.selectedShelfChanged(newShelfName) }
        viewModel.selectedShelfName.observe(lifecycleOwner, shelfNameObserver)
    }

    fun setupShelvesObserver(viewModel: ShelvingViewModel) {
        val shelvesObserver = Observer { shelves: List<ShelfModel>? -> showShelves(shelves) }
        viewModel.shelves.observe(lifecycleOwner, shelvesObserver)
    }

    fun setupTagsObserver(viewModel: ShelvingViewModel) {
        val tagObserver = Observer { tags: List<ShelfModel>? ->
            showTagsEmptyState(tags == null || tags.isEmpty())
            showTags(tags)
        }
        viewModel.tags.observe(lifecycleOwner, tagObserver)
    }

    fun setupPaginationObserver(viewModel: ShelvingViewModel) {
        val tokenObserver = Observer { paginationToken: String? ->
            this.paginationToken = paginationToken
            onPageLoaded(this.paginationToken)
        }
        viewModel.paginationToken.observe(lifecycleOwner, tokenObserver)
    }

    private fun showShelves(shelves: List<ShelfModel>?) {
        // Null lists are ignored, keeping the shelves already shown.
        shelves ?: return
        shelverShelfAdapter.setShelves(shelves)
    }

    private fun showTags(tags: List<ShelfModel>?) {
        tags ?: return
        // Chips are drawn into the adapter's tagsList layout.
        shelverTagsRenderer.setupTagsInFlexBoxLayout(tags, tagsRecyclerViewAdapter.tagsList)
    }

    private fun showTagsEmptyState(shouldShowEmptyState: Boolean) {
        tagsRecyclerViewAdapter.showTagsEmptyState(shouldShowEmptyState)
    }

    private fun removeBookFromShelves() {
        // The source profile id is parsed from the web URL and the target id from the URI. Both
        // are sent with the member id, the section's loadingTaskService and the injected listener.
        val fromProfileId = StringUtils.getProfileId(currentProfileProvider.userProfile.webUrl)
        val authenticatedMemberId = currentProfileProvider.amazonUserId
        val toProfileId = GrokResourceUtils.parseIdFromURI(currentProfileProvider.userProfile.uri)
        shelvingViewModel?.removeBookFromShelves(fromProfileId, authenticatedMemberId, toProfileId, loadingTaskService, removeFromBooksListener)
    }

    companion object {
        fun newInstance(shelfName: String?): ShelverShelvesAndTagsSection {
            val fragment = ShelverShelvesAndTagsSection()
            // A null shelfName is stored as given, so getString returns null on attach and removal
            // is not offered.
            fragment.arguments = bundleOf("shelfName" to shelfName)
            return fragment
        }
    }
}
