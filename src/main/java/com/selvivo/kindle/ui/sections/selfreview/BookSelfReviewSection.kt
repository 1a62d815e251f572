/*
 * Shows the current user's own review of one book as a one-row list section, with a view model
 * doing the fetch and publishing results as LiveData. onCreate injects dependencies, reads the
 * book URI, id and ref token from the arguments, builds the adapter, then creates the view model
 * and subscribes to it. The section framework's initial load goes through startDataLoad with the
 * final flag true. Broadcasts received between onAttach and onDetach refetch with that flag false.
 * A result marked first-time reports the section's load state, while any other result only rebinds
 * row 0.
 */
package com.selvivo.kindle.ui.sections.selfreview

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview
import com.selvivo.kca.BaseTask
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.utils.BroadcastUtils
import javax.inject.Inject

open class BookSelfReviewSection : Section<BookSelfReviewSectionAdapter>() {
    var bookUri: String? = null
        private set
    var bookId: String? = null
        private set

    var keyRefToken: String? = null
        private set
    private lateinit var bookSelfReviewSectionAdapter: BookSelfReviewSectionAdapter
    /**
     * These fields hold the latest fetch results and activity state. The adapter reads them
     * through lambdas, so they must be set before the adapter is notified.
     */
    private var userReview: UserReview? = null
    private var libraryBook: LibraryBook? = null
    lateinit var bookSelfReviewSectionViewModel: BookSelfReviewSectionViewModel
    private var myReviewActivityStateContainer: ActivityStateContainer? = null
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter
    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @SuppressLint("InvalidBroadcastReceiver")
    private val shelfAndReviewUpdateListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Copies the property into a local so the null check smart-casts it.
            val bookUri: String? = bookUri
            // Both registered actions are handled alike, and only intents whose book_uri extra
            // equals this section's URI trigger a refetch.
            if (bookUri != null && bookUri == intent?.getStringExtra("book_uri")) {

                // Not a first-time load: this refresh responds to a broadcast
                bookSelfReviewSectionViewModel.fetchReview(
                    bookId,
                    bookUri,
                    currentProfileProvider.goodreadsUserId,
                    currentProfileProvider.getGoodreadsUserUri(),
                    keyRefToken,
                    BookSelfReviewSection::class.java.simpleName,
                    object : TaskService(
                        baseKcaService,
                        activity,
                        true,
                        sectionListFragment.analyticsPageName
                    ) {
                        // A failed refresh is passed as not first-time, so it only rebinds row 0
                        // and leaves the section's load state alone.
                        override fun defaultHandleException(
                            e: Exception?,
                            task: BaseTask<*, *>?
                        ) {
                            dataLoaded(false, false)
                        }
                    },
                    false
                )
            }
        }
    }

    @SuppressLint("InvalidBroadcastReceiver")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the adapter is built, because the adapter receives
        // currentProfileProvider and analyticsReporter.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        bookUri = arguments?.getString("book_uri")
        bookId = arguments?.getString("book_id")
        keyRefToken = arguments?.getString("ref_token")
        val imageDownloader: ImageDownloader = imageDownloader
        // The lambdas defer reading the page metric, action service, review, state container,
        // library book and host activity until a row binds. This lets the adapter see values
        // assigned after construction.
        bookSelfReviewSectionAdapter = BookSelfReviewSectionAdapter(
            bookUri,
            currentProfileProvider,
            analyticsReporter,
            imageDownloader,
            {
                sectionListFragment.analyticsPageMetric
            },
            {
                actionService
            },
            {
                userReview
            },
            {
                myReviewActivityStateContainer
            },
            {
                libraryBook
            },
            {
                activity as NavigationListener
            }
        )
        // The view model must exist before setViewModelObservers runs, since that method
        // dereferences this lateinit property.
        bookSelfReviewSectionViewModel = createViewModel()
        setViewModelObservers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers one receiver for both the shelf-update and self-review-update actions.
        // onDetach unregisters it.
        val filter = IntentFilter("com.selvivo.kindle.update_wtr_shelf")
        filter.addAction("com.selvivo.kindle.update_self_review")
        BroadcastUtils.registerBroadcastReceiver(context, filter, shelfAndReviewUpdateListener)
    }

    override fun onDetach() {
        super.onDetach()
        BroadcastUtils.unregisterBroadcastReceiver(context, shelfAndReviewUpdateListener)
    }

    public override fun getAdapter(): BookSelfReviewSectionAdapter {
        return bookSelfReviewSectionAdapter
    }

    override fun startDataLoad(service: Section.SectionTaskService) {
        fetchReview(service)
    }

    fun createViewModel(): BookSelfReviewSectionViewModel {
        val bookSelfReviewSectionViewModelFactory =
            BookSelfReviewSectionViewModelFactory(analyticsReporter)
        // A provider scoped to this fragment returns the same view model across configuration
        // changes and uses the factory only when none exists yet.
        return ViewModelProvider(
            this,
            bookSelfReviewSectionViewModelFactory
        )[BookSelfReviewSectionViewModel::class.java]
    }

    open fun setViewModelObservers() {
        // Observers for Self Review
        bookSelfReviewSectionViewModel.selfReviewFetchResult.observe(this
        ) { selfReviewFetchStateHolder ->
            if (selfReviewFetchStateHolder is SelfReviewFetchSuccess) {
                // The book and review are stored before notifyDataSetChanged, so the adapter's
                // lambdas return the new values when the row rebinds.
                libraryBook = selfReviewFetchStateHolder.libraryBook
                userReview = selfReviewFetchStateHolder.userReview
                dataLoaded(result = true, firstTimeLoading = selfReviewFetchStateHolder.firstTimeLoading)
                bookSelfReviewSectionAdapter.notifyDataSetChanged()
            } else if (selfReviewFetchStateHolder is SelfReviewFetchFailure) {
                // On failure the previously stored review and book stay in place.
                dataLoaded(result = false, firstTimeLoading = selfReviewFetchStateHolder.firstTimeLoading)
            }
        }
        // Each new activity state replaces the stored container and rebinds the row so the holder
        // can reflect it.
        bookSelfReviewSectionViewModel.selfReviewActivityStateContainer.observe(this
        ) { loadingViewStateContainer ->
            myReviewActivityStateContainer = loadingViewStateContainer
            bookSelfReviewSectionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Unlike the broadcast refresh, this passes true as the final argument.
     */
    open fun fetchReview(service: TaskService) {
        bookSelfReviewSectionViewModel.fetchReview(
            bookId,
            bookUri,
            currentProfileProvider.goodreadsUserId,
            currentProfileProvider.getGoodreadsUserUri(),
            keyRefToken,
            BookSelfReviewSection::class.java.simpleName,
            service,
            true
        )
    }

    /**
     * Example: a failed startup fetch calls onSectionDataLoaded(false), while a successful
     * broadcast refresh calls only notifyItemChanged(0).
     */
    private fun dataLoaded(result: Boolean, firstTimeLoading: Boolean) {
        if (firstTimeLoading) {
            onSectionDataLoaded(result)
        } else {
            bookSelfReviewSectionAdapter.notifyItemChanged(0)
        }
    }

    companion object {
        /**
         * bookId may be null, and no ref_token is put into the arguments.
         */
        fun newInstance(bookUri: String, bookId: String?): BookSelfReviewSection {
            val args = Bundle()
            args.putString("book_uri", bookUri)
            args.putString("book_id", bookId)
            val fragment = BookSelfReviewSection()
            fragment.arguments = args
            return fragment
        }
    }
}
