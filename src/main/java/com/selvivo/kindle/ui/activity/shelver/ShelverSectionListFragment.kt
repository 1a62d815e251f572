/*
 * Builds the shelving screen from two sections, a book view and a shelves-and-tags list, both
 * bound to one shared ShelvingViewModel, and turns the accept menu item into a single
 * updateShelves request. Selection callbacks from the shelves-and-tags section and shelf creation
 * write into the view model and switch accept on; this code never switches it off again. Accepting
 * hands the view model the loading, result, analytics, success and failure callbacks, while home
 * cancels through the result handler. shelvingViewModel must be assigned before sections are added
 * or the menu is built, since both read it and a lateinit read before assignment throws.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.amazon.kindle.grok.ShelvesLegacy
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfPresenter
import com.selvivo.kindle.utils.ShelfUtils
import com.selvivo.kindle.viewmodel.ShelvingViewModel
import javax.inject.Inject
import kotlin.properties.Delegates

class ShelverSectionListFragment : SectionListFragment(), CreateTagOrShelfPresenter.CreateShelfDialogListener,
    ShelvingAdapterListener {
    lateinit var shelvingViewModel: ShelvingViewModel
    private var acceptButton: MenuItem? = null
    /**
     * Every assignment runs the observer: setting it to true while the view model has shelves or
     * tags pending enables accept, and setting it to false changes nothing here.
     */
    var isShowingError by Delegates.observable(false) { _, _, isShowing ->
        if (anyShelvesOrTagsForRequest && isShowing) {
            enableAccept()
        }
    }
    private var initialShelfName: String? = null
    lateinit var loadingTaskService: LoadingTaskService

    @Inject lateinit var updateShelvesResultHandler: UpdateShelvesResultHandler
    @Inject lateinit var currentProfileProvider: ICurrentProfileProvider
    @Inject lateinit var analyticsReporter: AnalyticsReporter
    @Inject lateinit var removeFromBooksListener: RemoveFromBooksListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // Null when there are no arguments or no "shelfName" key; the value is handed to the
        // shelves-and-tags section in doAddSections.
        initialShelfName = arguments?.getString("shelfName")
    }

    override fun getAnalyticsPageName(): String {
        return AnalyticsPage.SHELVER.getPageName()
    }

    override fun getAnalyticsPageMetric(): PageMetric {
        return PageMetricBuilder(analyticsPageName).build()
    }

    /**
     * Adds the book view first, then the shelves-and-tags section with this fragment as its
     * selection listener, and only after both signals that adding is finished.
     */
    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        val bookViewSection = BookViewSection.newInstance()
        bookViewSection.setViewModel(shelvingViewModel)
        addSection(bookViewSection, true)

        val shelvesAndTagsSection = ShelverShelvesAndTagsSection.newInstance(initialShelfName)
        shelvesAndTagsSection.shelvingViewModel = shelvingViewModel
        shelvesAndTagsSection.shelvingAdapterListener = this
        shelvesAndTagsSection.removeFromBooksListener = removeFromBooksListener
        addSection(shelvesAndTagsSection, true)
        onSectionAddingFinished()
    }

    override fun isSwipeToRefreshEnabled(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_shelver, menu)
        // The item is kept so later selections can enable it; until this runs, enableAccept does
        // nothing because acceptButton is still null.
        acceptButton = menu.findItem(R.id.shelver_accept)
        // Accept starts enabled only when something is pending and no error is shown.
        if (anyShelvesOrTagsForRequest && !isShowingError) {
            enableAccept()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home cancels with no result data and sends no update.
                updateShelvesResultHandler.finishWithResult(Activity.RESULT_CANCELED, null)
                true
            }
            R.id.shelver_accept -> {
                // The view model drives the update; the two reporting lambdas bind this fragment's
                // reporter and page name into reportTagEvents and reportShelfEvent.
                shelvingViewModel.updateShelves(
                    currentProfileProvider.profileId,
                    currentProfileProvider.libraryId,
                    loadingTaskService,
                    updateShelvesResultHandler::showLoading,
                    updateShelvesResultHandler::finishWithResult,
                    { removedTags, addedTags ->
                        reportTagEvents(
                            analyticsReporter,
                            analyticsPageName,
                            removedTags,
                            addedTags
                        )
                    },
                    { shelf, isRemoveAction ->
                        reportShelfEvent(
                            analyticsReporter,
                            analyticsPageName,
                            shelf,
                            isRemoveAction
                        )
                    },
                    { updateShelvesResultHandler.onUpdateShelvesSuccess(it) },
                    { updateShelvesResultHandler.onUpdateShelvesFailure() })
                true
            }
            else -> false
        }
    }

    /**
     * True when a shelf is set for the request or either list of the tag pair is non-empty; for
     * example, no shelf, an empty first list and a one-tag second list gives true.
     */
    val anyShelvesOrTagsForRequest: Boolean
        get() {
            val shelvesForRequest = shelvingViewModel.getShelvesForRequest()
            val tagsForRequest = shelvingViewModel.getTagsForRequest()
            return shelvesForRequest != null || tagsForRequest.first.isNotEmpty() || tagsForRequest.second.isNotEmpty()
        }

    /**
     * Any tag toggle enables accept, even one that undoes an earlier toggle.
     */
    override fun onTagSelected(tagName: String, isSelected: Boolean) {
        enableAccept()
        shelvingViewModel.markTagAsSelected(tagName, isSelected)
    }

    fun enableAccept() {
        acceptButton?.isEnabled = true
    }

    override fun onShelfSelected(shelfName: String?) {
        // The shelf name is not used; accept is enabled only when the view model reports the shelf
        // as changed.
        if (shelvingViewModel.shelfIsModified()) {
            enableAccept()
        }
    }

    override fun onShelfCreated(shelf: ShelvesLegacy.ShelfLegacy) {
        shelvingViewModel.addCreatedShelf(shelf)
        enableAccept()
    }

    fun reportTagEvents(
        analyticsReporter: AnalyticsReporter,
        pageName: String,
        removedTags: List<String>,
        addTags: List<String>
    ) {
        // Removals send one event per tag without its name, additions one event per tag carrying
        // the name; removed [a, b] with added [c] sends three events.
        for (i in 0 until removedTags.size) {
            analyticsReporter.reportEvent(PageMetricBuilder(pageName).build(), "remove_from_custom_non_exclusive")
        }
        for (tag in addTags) {
            analyticsReporter.reportEvent(
                PageMetricBuilder(pageName).build(),
                "add_to_custom_non_exclusive",
                "add_to_shelf",
                tag,
                0
            )
        }
    }

    /**
     * Shelf "read" with isRemoveAction false reports an add event; with true it falls to the
     * second branch and reports a removal; a blank shelf or "unshelved" reports nothing.
     */
    fun reportShelfEvent(analyticsReporter: AnalyticsReporter, pageName: String, shelf: String, isRemoveAction: Boolean) {
        if (isBookBeingAddedToShelf(isRemoveAction, shelf)) {
            analyticsReporter.reportEvent(
                PageMetricBuilder(pageName).build(),
                ShelfUtils.getAnalyticsNameFromShelf(shelf),
                shelvingViewModel.legacyBookId
            )
        } else if (isBookBeingRemoved(shelf)) {
            analyticsReporter.reportEvent(
                PageMetricBuilder(pageName).build(),
                ShelfUtils.getAnalyticsNameFromShelfForRemoveAction(shelf),
                shelvingViewModel.legacyBookId
            )
        }
    }

    private fun isBookBeingAddedToShelf(isRemoveAction: Boolean, shelf: String): Boolean {
        return !isRemoveAction && !shelf.isBlank() && shelf != "unshelved"
    }

    private fun isBookBeingRemoved(shelf: String): Boolean {
        return !shelf.isBlank() && shelf != "unshelved"
    }

    override fun shouldReportPageView() = false
}
