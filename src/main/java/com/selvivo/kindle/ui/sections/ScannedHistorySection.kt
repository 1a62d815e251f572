/*
 * Lists the books the user has scanned, newest first, and shows an empty-state row when there are
 * none. onCreate injects dependencies, captures the scanned URIs and builds a MergeAdapter holding
 * the bookshelf adapter and the empty-state adapter. loadPage then fetches book data for those
 * URIs one page at a time through a FetchBookAndLibraryBookTask. While the section is resumed, it
 * listens to ScannedBooksDal and refreshes the parent list fragment when the scanned history
 * changes.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle

import androidx.lifecycle.coroutineScope

import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.android.recyclerview.WrapperAdapter
import com.selvivo.kindle.adapters.BookshelfAdapter
import com.selvivo.kindle.adapters.ScannedHistoryEmptyAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.dataaccess.ScannedBooksDal
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.requests.FetchBookAndLibraryBookTask
import com.selvivo.kindle.ui.fragments.ScannedHistorySectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.util.Paginated

import java.util.Collections

import javax.inject.Inject

class ScannedHistorySection : AutoPaginatingSection<MergeAdapter>(), ScannedBooksDal.OnScannedHistoryChangeListener {

    @Inject
    lateinit var booksDal: ScannedBooksDal

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    private var mergeAdapter = MergeAdapter("ScannedHistorySectionMergeAdapter")
    private lateinit var bookUris: List<String>
    /**
     * Created on first use. Its click handler casts parentFragment, so this section must be hosted
     * by a ScannedHistorySectionListFragment.
     */
    private val scannedHistoryEmptyAdapter by lazy {
        ScannedHistoryEmptyAdapter {(parentFragment as ScannedHistorySectionListFragment).onScanBooksClick()}
    }
    lateinit var bookshelfAdapter: BookshelfAdapter<*>

    override fun createListAdapter(): MergeAdapter = mergeAdapter

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        // Uses the URIs captured in onCreate, so onCreate must run before any page is loaded.
        val supplier =
            FetchBookAndLibraryBookTask.createBookToLibraryBookMap(
                bookUris.toTypedArray(),
                currentProfileProvider.goodreadsUserId,
                this::class.java.simpleName
            )
        val fetchBookAndLibraryBookTask = object :
            FetchBookAndLibraryBookTask(supplier, paginationToken, sectionListFragment.analyticsPageName,true) {
            override fun onChainSuccess(result: Paginated<*>) {
                super.onChainSuccess(result)
                bookshelfAdapter.addAll(result.list)

                // Setup empty page if necessary
                if (bookshelfAdapter.isEmpty()) {
                    onSectionDataLoaded(true)
                    scannedHistoryEmptyAdapter.visible = true
                } else {
                    onPageLoaded(result.nextPageStartAfter)
                }
            }
        }

        loadingTaskService.execute(fetchBookAndLibraryBookTask)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because getUrisForDisplay reads the lateinit booksDal, which
        // throws if it is accessed before inject.
        MyApplication.getInstance()
            .goodreadsAppComponent
            .inject(this)

        bookUris = getUrisForDisplay()

        bookshelfAdapter = BookshelfAdapter(
            lifecycle.coroutineScope,
            actionService,
            analyticsReporter,
            imageDownloader,
            BookshelfAdapter.BookListType.MY_SHELVES,
            currentProfileProvider.goodreadsUserId,
            currentProfileProvider,
            null,
            sectionListFragment.analyticsPageName,
            null
        )

        mergeAdapter.addAdapter(WrapperAdapter(bookshelfAdapter))
        mergeAdapter.addAdapter(scannedHistoryEmptyAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and removing in onPause means change callbacks arrive only while
        // the section is resumed, and each registration is paired with a removal.
        booksDal.registerListener(this)
    }

    override fun onPause() {
        super.onPause()
        booksDal.unregisterListener(this)
    }

    override fun dataChanged(event: Int) {
        // Only event code 1 triggers a refresh. Any other code is ignored.
        if (event == 1) {
            pageDataInit()
        }
    }

    fun getUrisForDisplay(): List<String> {
        val list = booksDal.getUris()
        // Reverses the list in place, so the last URI from the DAL comes first: [a, b, c] becomes
        // [c, b, a].
        Collections.reverse(list)
        return list
    }

    fun pageDataInit() {
        getUrisForDisplay()
        sectionListFragment.onRefresh()
    }
}
