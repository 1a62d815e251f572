/*
 * Lists the current user's books in a paginated section so that one can be picked for a reading
 * progress update. loadPage asks AddProgressUpdateViewModel for a page, and the observer set up in
 * onCreate turns each result into adapter updates and section callbacks. The three results it
 * handles are a failure, an empty library, or a page of books. With no books, the host dialog is
 * closed and a prompt offers a search instead. Clicking a book opens BookProgressFragment as an
 * overlay through the parent of the section list fragment.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.BookItemClickListener
import com.selvivo.kindle.adapters.BookProgressAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.BookProgressFragment
import com.selvivo.kindle.ui.fragments.SearchFragment
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class AddProgressUpdateSection : AutoPaginatingSection<MergeAdapter>(), BookItemClickListener {

  private lateinit var bookProgressAdapter: BookProgressAdapter
  private lateinit var addProgressUpdateViewModel: AddProgressUpdateViewModel
  /**
   * Read from arguments and passed on unchanged to BookProgressFragment when a book is clicked.
   */
  private var enableRefreshOnExit: Boolean = false
  private var pageReferrer: String = ""

  private var paginationToken: String? = null

  @Inject
  lateinit var currentProfileProvider: ICurrentProfileProvider

  @Inject
  lateinit var analyticsReporter: AnalyticsReporter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val appComponent = MyApplication.getInstance().goodreadsAppComponent
    appComponent.inject(this)

    enableRefreshOnExit = arguments?.getBoolean("enableSwipeRefreshOnExit") ?: false
    pageReferrer = arguments?.getString("page_referrer") ?: ""
    // This section is the click listener, so clicks come back to onBookClicked. It is built here
    // because createListAdapter reads this lateinit field.
    bookProgressAdapter = BookProgressAdapter(this, imageDownloader)

    addProgressUpdateViewModel = createViewModel()
    addProgressUpdateViewModel.booksFetchResult.observe(this) { fetchResult ->
      when (fetchResult) {
        is FetchBooksFailure -> {
          // Marks the section loaded with false and adds nothing to the adapter.
          onSectionDataLoaded(false)
        }
        is FetchBookSuccessWithNoBooks -> {
          handleSuccessWithNoBooks()
        }
        is FetchBookSuccessWithBooks -> {
          handleSuccessWithBooks(fetchResult)
        }
      }
    }
  }

  override fun createListAdapter(): MergeAdapter {
    // Each call returns a new MergeAdapter, and every one of them wraps the same
    // bookProgressAdapter.
    return MergeAdapter().apply { addAdapter(bookProgressAdapter) }
  }

  override fun loadPage(
      paginationToken: String?,
      pageSize: Int,
      loadingTaskService: LoadingTaskService
  ) {
    val goodreadsUserId = currentProfileProvider.goodreadsUserId

    // Sends the token handed in by the pagination base, not the paginationToken field.
    addProgressUpdateViewModel.fetchBooks(
        goodreadsUserId,
        paginationToken,
        loadingTaskService,
        analyticsReporter
    )
  }

  /**
   * The parent of the section list fragment must implement NavigationListener, because the
   * unchecked cast throws otherwise.
   */
  override fun onBookClicked(webBookId: String, bookUri: String) {
    (sectionListFragment.parentFragment as NavigationListener).navigateToOverlayWithAnimation(
            BookProgressFragment.newInstance(webBookId, bookUri, enableRefreshOnExit, pageReferrer)
    )
  }

  override fun onDestroy() {
    // Observers were registered with the fragment itself as owner, so they are removed here
    // explicitly when the fragment goes away.
    addProgressUpdateViewModel.booksFetchResult.removeObservers(this)
    super.onDestroy()
  }

  private fun createViewModel(): AddProgressUpdateViewModel {
    val factory = AddProgressUpdateViewModelFactory(Dispatchers.Main)
    return ViewModelProvider(this, factory).get(AddProgressUpdateViewModel::class.java)
  }

  /**
   * Dismisses the parent only when it is a DialogFragment, then reports the section as loaded with
   * true either way.
   */
  private fun handleSuccessWithNoBooks() {
    (sectionListFragment.parentFragment as? DialogFragment)?.dismiss()

    // A null activity gives a null listener, so the search button then does nothing; a non-null
    // activity that does not implement the helper makes this cast throw.
    val listener = activity as SearchFragment.SearchFragmentHelper?
    GoodDialogBuilderFactory.makeDialogBuilder(activity)
        .setTitle(R.string.reading_progress_empty_title)
        .setMessage(R.string.reading_progress_empty_message)
        .setPositiveButton(R.string.dismiss, null)
        .setNegativeButton(getString(R.string.search_for_books)) { _, _ ->
          if (listener != null) {
            listener.onSearch()
          }
        }
        .show()
    onSectionDataLoaded(true)
  }

  private fun handleSuccessWithBooks(fetchResult: FetchBookSuccessWithBooks) {
    // For example, a token of "p2" is passed to onPageLoaded so another page can be requested,
    // while a blank token "" also ends the section through onSectionDataLoaded(true).
    paginationToken = fetchResult.nextPageToken
    bookProgressAdapter.addBooks(fetchResult.books)
    onPageLoaded(paginationToken)
    if (fetchResult.nextPageToken.isBlank()) {
      onSectionDataLoaded(true)
    }
  }

  companion object {
    /**
     * These keys must match the ones read in onCreate.
     */
    fun newInstance(enableRefreshOnExit: Boolean, pageReferrer: String): AddProgressUpdateSection {
      return AddProgressUpdateSection().apply {
        val args = Bundle().apply {
          putBoolean("enableSwipeRefreshOnExit", enableRefreshOnExit)
          putString("page_referrer", pageReferrer)
        }
        arguments = args
      }
    }
  }

}
