/*
 * A fragment that lists the books on one shelf as stacked sections, configured entirely by the
 * argument bundle that newInstance builds. The bundle is read on demand rather than cached, so any
 * rewrite of it (as onShelfUpdated does with the shelf name) shows up in later title, menu,
 * analytics and dialog calls. A broadcast receiver, registered from onAttach to onDetach, only
 * raises a flag, and onResume turns that flag into one refresh. Edit and delete actions go through
 * dialogs whose callbacks land back on this fragment. After a successful change it sends
 * library-update broadcasts and invalidates cached library data.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.discovery.data.GrokCacheManager
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.restricted.webservices.grok.DeleteShelfLegacyWebviewRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.google.android.material.snackbar.Snackbar
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.ui.SnackbarPresenter
import com.selvivo.kindle.ui.activity.MainActivity
import com.selvivo.kindle.ui.activity.ToolbarController
import com.selvivo.kindle.ui.fragments.MyBooks.DeleteTagConfirmationDialog.DeleteTagDialogListener
import com.selvivo.kindle.ui.fragments.MyBooks.EditTagOrShelfPresenter.EditShelfDialogListener
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel.ShelfName
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.ShelfUtils
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch

class BooksOnShelfSectionListFragment : SectionListFragment(), DeleteTagDialogListener, EditShelfDialogListener {
    @JvmField
    @Inject
    var authenticationType: AuthenticationType? = null
    /**
     * Set by updateMyBooksReceiver and cleared in onResume, so several broadcasts while paused
     * still cause only one onRefresh.
     */
    private var shouldRefresh = false
    /**
     * Holds this fragment weakly, so registering it with EditTagOrShelfPresenter does not by
     * itself keep the fragment reachable after it is gone.
     */
    private val editShelfDialogListener = WeakReference<EditShelfDialogListener>(this)
    private val updateMyBooksReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            shouldRefresh = true
        }
    }

    private fun getShelfName(): ShelfName {
        // Throws if there are no arguments, or if "shelfName" is absent or not a ShelfName;
        // newInstance is the only place shown that sets it.
        return requireArguments().getSerializable("shelfName") as ShelfName
    }

    /**
     * The edit and delete menu is offered only when the viewer is looking at their own shelves and
     * the shelf is not one of the defaults that ShelfUtils recognises.
     */
    private fun showOverflowMenu(): Boolean {
        val isFirstPersonView = requireArguments().getBoolean("is_first_person")
        val isNotDefaultShelf = ShelfUtils.isNotDefaultShelf(getShelfName().backendShelfName)
        return isFirstPersonView && isNotDefaultShelf
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val goodreadsAppComponent = MyApplication.getInstance().goodreadsAppComponent
        goodreadsAppComponent.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? ToolbarController)?.clearToolbarTitle()
    }

    override fun onResume() {
        super.onResume()
        (activity as? ToolbarController)?.setToolbarTitle(getShelfName().frontEndShelfName)
        // Called on every resume, so onCreateOptionsMenu runs again and re-evaluates
        // showOverflowMenu for the current arguments.
        setHasOptionsMenu(true)
        if (shouldRefresh) {
            shouldRefresh = false
            onRefresh()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears first, so a shelf that fails showOverflowMenu ends up with no items rather than
        // leftovers from an earlier inflation.
        menu.clear()
        if (showOverflowMenu()) {
            inflater.inflate(R.menu.menu_shelf_overflow, menu)
            if (menu is MenuBuilder) {
                // MenuBuilder is the AppCompat implementation class; this makes icons show next to
                // the overflow entries.
                menu.setOptionalIconsVisible(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit_details -> {
                editShelf()
                return true
            }
            R.id.delete_shelf -> {
                deleteShelf()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The filter action is the same one broadcastShelfUpdate sends, so a shelf change made
        // here also flags this fragment for refresh while it is attached.
        BroadcastUtils.registerBroadcastReceiver(activity, IntentFilter("com.selvivo.kindle.update_my_books_and_stats"), updateMyBooksReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        BroadcastUtils.unregisterBroadcastReceiver(activity, updateMyBooksReceiver)
    }

    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        // The sort option is stored per shelf, keyed by the backend shelf name, while the sort
        // order uses one shared key for all shelves.
        val sortOption = preferenceManager.getString(getShelfName().backendShelfName, MyBooksShelfUtils.DEFAULT_SORT_OPTION)
        val sortOrder = preferenceManager.getString("books_shelf_sort_order", MyBooksShelfUtils.DEFAULT_SORT_ORDER)
        val isFirstPersonView = requireArguments().getBoolean("is_first_person")
        val bookCount = requireArguments().getInt("shelf_book_count")
        // With a count of 0 in first-person view only the empty section is shown; with a count of
        // 0 on someone else's shelf the header and list are still added, and so are any shelf with
        // at least one book.
        if (bookCount > 0 || !isFirstPersonView) {
            addSection(
                    BooksOnShelfHeaderSection.newInstance(sortOption, sortOrder, getShelfName().backendShelfName, isFirstPersonView),
                    true
            )
            addSection(
                    BooksOnShelfSection.newInstance(
                            requireArguments().getString("profile_id")!!,
                            getShelfName().backendShelfName,
                            sortOption,
                            sortOrder,
                            analyticsPageName,
                            requireArguments().getBoolean("exclusive_shelf"),
                            isFirstPersonView
                    ),
                    true
            )
        } else {
            addSection(EmptyBooksOnShelfSection.newInstance(), true)
        }
        // Called after either branch, so the base class is told that adding has finished whether
        // the list or the empty state was added.
        onSectionAddingFinished()
    }

    override fun getAnalyticsPageName(): String {
        return AnalyticsPage.SHELF.pageName
    }

    override fun getAnalyticsPageMetric(): PageMetric {
        return PageMetricBuilder(AnalyticsPage.SHELF)
                .subPage(AnalyticsSubPage.SHOW)
                .pageTypeID(getShelfName().getBackendShelfName())
                .build()
    }

    private fun deleteShelf() {
        // The confirmation dialog calls back onDialogPositiveClick on this fragment, which
        // setListener registers.
        val deleteTagConfirmationDialog = DeleteTagConfirmationDialog.newInstance(getShelfName().frontEndShelfName, requireArguments().getBoolean("exclusive_shelf"))
        deleteTagConfirmationDialog.setListener(this)
        deleteTagConfirmationDialog.show(requireFragmentManager(), null)
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        // The action task service is built for this fragment and the current activity, and it
        // carries out the delete request.
        val actionService = ActionTaskService.newInstance(
                baseKcaService,
                activity,
                this,
                analyticsPageName
        )
        // The simple class name is attached to the request as its section name.
        val sectionName = BooksOnShelfSectionListFragment::class.java.simpleName
        makeKcaWebViewLegacyApiRequest(
                actionService,
                sectionName
        )
    }

    private fun onDeleteShelfSuccess() {
        // The event is reported even when the fragment is stopped; only the UI steps below are
        // skipped then.
        analyticsReporter.reportEvent(PageMetricBuilder("shelf").build(), "delete_shelf")
        if (!isStopped) {
            (activity as? SnackbarPresenter)?.showSnackbarWithDismissWidget(getString(R.string.delete_shelf_success, getShelfName().frontEndShelfName), true, Snackbar.LENGTH_LONG)
            // Broadcasts before navigating back, so the screens beneath are told to reload before
            // they become visible.
            broadcastShelfUpdate()
            (activity as? NavigationListener)?.navigateToPreviousFragment()
        }
    }

    private fun makeKcaWebViewLegacyApiRequest(taskService: TaskService, sectionName: String) {
        // Scoped to the view lifecycle, so the request coroutine is cancelled if the view is
        // destroyed; viewLifecycleOwner itself throws if called when there is no view.
        viewLifecycleOwner.lifecycleScope.launch {
            val shelfId = requireArguments().getString("shelfId")
            val profileId = requireArguments().getString("profile_id")
            // If either id is missing, nothing is sent and no error is shown.
            if (shelfId != null && profileId != null) {
                val request: GrokServiceRequest = DeleteShelfLegacyWebviewRequest(shelfId, profileId)
                request.setSectionName(sectionName)
                // The first callback handles success and the second failure; failure shows an
                // error snackbar only when the host is a MainActivity.
                taskService.awaitRequestForKcaResponse(
                        request,
                        null,
                        { _, _ ->
                            onDeleteShelfSuccess()
                        },
                        { _, _ ->
                            (activity as? MainActivity)?.showSnackbarWithDismissWidget(getString(R.string.delete_shelf_error), true, Snackbar.LENGTH_LONG)
                        }
                )
            }
        }
    }

    private fun editShelf() {
        val editTagDialogFragment = EditTagOrShelfDialogFragment.newInstance(
                requireArguments().getString("shelfId"),
                getShelfName().frontEndShelfName,
                requireArguments().getBoolean("exclusive_shelf")
        )
        // Registered before showing the dialog, so onShelfUpdated can be delivered once the edit
        // is saved.
        EditTagOrShelfPresenter.addListener(editShelfDialogListener)
        editTagDialogFragment.show(requireFragmentManager(), null)
    }

    override fun onShelfUpdated(shelfName: String) {
        val frontEndShelfName = ShelfName(shelfName).frontEndShelfName
        (activity as SnackbarPresenter?)?.showSnackbarWithDismissWidget(getString(R.string.edit_shelf_success, frontEndShelfName), true, Snackbar.LENGTH_LONG)
        // Rewriting the argument makes later getShelfName calls (toolbar title on resume, page
        // metric, delete dialog) use the new name.
        requireArguments().putSerializable("shelfName", ShelfName(shelfName));
        (activity as ToolbarController?)?.setToolbarTitle(frontEndShelfName)
        broadcastShelfUpdate()
    }

    /**
     * Sends a stats refresh and a My Books refresh, then drops cached library book entries
     * matching LIBRARY_BOOK_KEY_FORMAT so later loads are fetched again.
     */
    private fun broadcastShelfUpdate() {
        // Force reload of My Books and stats views
        BroadcastUtils.sendBroadcast(activity, "com.selvivo.kindle.request_updated_library_stats")
        BroadcastUtils.sendBroadcast(activity, "com.selvivo.kindle.update_my_books_and_stats")
        GrokCacheManager.invalidateByFormat(GrokResourceUtils.LIBRARY_BOOK_KEY_FORMAT, 2)
    }

    override fun shouldReportPageView(): Boolean {
        return false
    }

    companion object {
        fun newInstance(
                profileId: String,
                shelfName: ShelfName,
                shelfId: String,
                isExclusiveShelf: Boolean,
                shelfBookCount: Int,
                isFirstPersonView: Boolean
        ): BooksOnShelfSectionListFragment {
            // All configuration travels in the arguments bundle rather than in constructor fields,
            // so it is kept when the system re-creates the fragment.
            val booksOnShelfSectionListFragment = BooksOnShelfSectionListFragment()
            val bundle = Bundle().apply {
                putSerializable("shelfName", shelfName)
                putString("shelfId", shelfId)
                putInt("shelf_book_count", shelfBookCount)
                putBoolean("is_first_person", isFirstPersonView)
                putString("profile_id", profileId)
                putBoolean("exclusive_shelf", isExclusiveShelf)
            }
            booksOnShelfSectionListFragment.arguments = bundle
            return booksOnShelfSectionListFragment
        }
    }
}
