/*
 * Shows a book series as a paginated bookshelf list, backed by a single merge adapter. newInstance
 * stores the series URI in the arguments. onCreate injects dependencies and builds the bookshelf
 * adapter, which must exist before loadPage or a broadcast touches it. Each page load requests the
 * series, turns its book URIs into a book-to-library-book map and chains a fetch task whose
 * paginated books are appended to that adapter. A receiver registered between attach and detach
 * forwards want-to-read shelf updates to the same adapter.
 */
package com.selvivo.kindle.ui.sections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.coroutineScope
import com.amazon.kindle.grok.BookSeries
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.android.recyclerview.WrapperAdapter
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.adapters.BookshelfAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.listeners.WantToReadWidgetListener
import com.selvivo.kindle.model.BannerAdSupport
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.requests.FetchBookAndLibraryBookTask
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.BundleUtils
import com.selvivo.kindle.utils.UserTargetingFetcher
import com.selvivo.kindle.utils.ad.BannerAdUnit300x250
import com.selvivo.util.Paginated
import javax.inject.Inject

class BookSeriesListSection : AutoPaginatingSection<MergeAdapter>(), WantToReadWidgetListener {

    companion object {
        /**
         * Creates the section with the series URI as its only argument, which loadPage reads back
         * under SERIES_URI_KEY.
         */
        fun newInstance(seriesUri: String): BookSeriesListSection {
            val result = BookSeriesListSection()
            val args: Bundle? =
                BundleUtils.singletonBundle(SERIES_URI_KEY, seriesUri)
            result.setArguments(args)
            return result
        }

        private const val SERIES_URI_KEY = "series_uri"
    }

    @Inject
    lateinit var userTargetingFetcher: UserTargetingFetcher

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    /**
     * The list receives this adapter through createListAdapter, and onCreate adds the bookshelf
     * adapter to it once.
     */
    private val mergeAdapter = MergeAdapter("BookSeriesListSectionMergeAdapter")
    lateinit var bookshelfAdapter: BookshelfAdapter<*>
    private lateinit var series: BookSeries

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with unregistration in onDetach, so the receiver only hears
        // updates while the section is attached.
        BroadcastUtils.registerBroadcastReceiver(activity, "com.selvivo.kindle.update_wtr_shelf", wantToReadBroadcastListener)
    }

    override fun onDetach() {
        super.onDetach()
        BroadcastUtils.unregisterBroadcastReceiver(activity, wantToReadBroadcastListener)
    }

    /**
     * Instance of broadcast listener to receive want-to-read shelf update intent.
     */
    private val wantToReadBroadcastListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onWantToReadUpdated(intent, bookshelfAdapter)
        }
    }

    /**
     * Every page repeats the series request, then a chained task fetches the books that follow
     * paginationToken; pageSize is not passed to either request.
     */
    protected override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        val seriesUri = arguments?.getString(SERIES_URI_KEY)
        when (seriesUri) {
            // Without a series URI nothing is requested and the section is reported as loaded
            // straight away.
            null -> onSectionDataLoaded(true)

            else -> {
                val sectionName = BookSeriesListSection::class.java.simpleName
                val getBookSeriesRequest =
                    GetBookSeriesRequest(seriesUri)
                getBookSeriesRequest.setSectionName(sectionName)
                // The chain has two steps: onSuccess turns the series response into the follow-up
                // fetch task, and onChainSuccess receives that task's paginated books.
                loadingTaskService.execute(object : SingleTask<Any?, Paginated<Any?>>(getBookSeriesRequest) {
                    override fun onSuccess(kcaResponse: KcaResponse): BaseTask.TaskChainResult<Any?, Paginated<Any?>> {
                        series = kcaResponse.grokResource as BookSeries
                        val bookUris = series.allWorks.bookUris
                        // Builds the lookup from every book URI in the series plus the current
                        // profile's user id; the fetch task then pages through it.
                        val lookupMap = FetchBookAndLibraryBookTask.createBookToLibraryBookMap(
                            bookUris.toTypedArray(),
                            currentProfileProvider.goodreadsUserId,
                            sectionName
                        )
                        return BaseTask.TaskChainResult(
                            FetchBookAndLibraryBookTask(
                                lookupMap,
                                paginationToken,
                                sectionListFragment.getAnalyticsPageName(),
                                true
                            )
                        )
                    }

                    override fun onChainSuccess(loadedBooks: Paginated<Any?>) {
                        // The adapter is empty only before the first page lands, so the 300x250
                        // banner is placed once, ahead of any books.
                        if (bookshelfAdapter.count == 0) {
                            bookshelfAdapter.add(BannerAdUnit300x250.SERIES_PAGE)
                        }
                        bookshelfAdapter.addAll(loadedBooks.list)
                        // Passes on the response's next-page marker so the following loadPage call
                        // can start after it.
                        onPageLoaded(loadedBooks.nextPageStartAfter)
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before the adapter below is built, because it uses the injected
        // fetcher, reporter and profile provider.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        val bannerAdSupport = BannerAdSupport(
            userTargetingFetcher,
            sectionListFragment,
            sectionListFragment.getAnalyticsPageName()
        )
        // Built here rather than at declaration because it needs the injected services and the
        // section list fragment.
        bookshelfAdapter = BookshelfAdapter(
            lifecycle.coroutineScope,
            actionService,
            analyticsReporter,
            imageDownloader,
            BookshelfAdapter.BookListType.AUTHOR_BOOKS,
            null,
            currentProfileProvider,
            null,
            sectionListFragment.getAnalyticsPageName(),
            bannerAdSupport
        )
        // The wrapped bookshelf adapter is the merge adapter's only child.
        mergeAdapter.addAdapter(WrapperAdapter(bookshelfAdapter))
    }

    protected override fun createListAdapter(): MergeAdapter {
        return mergeAdapter
    }
}
