/*
 * Adapts ListSection to token-based paging driven by scrolling. loadData creates an
 * AutoLoadingScrollListener that forwards page requests to the subclass's three-argument loadPage.
 * The subclass reports each finished page through onPageLoaded with the token for the next page,
 * which also ends the fragment's page timer. The listener exists only after loadData, and
 * removeScrollListener clears it.
 */
package com.selvivo.kindle.ui.fragments.sectionlist

import androidx.recyclerview.widget.RecyclerView

import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.listeners.AutoLoadingScrollListener

/**
 * An abstract section that automatically loads a new page as the user scrolls through the list.
 */
abstract class AutoPaginatingSection<AdapterType: RecyclerView.Adapter<out RecyclerView.ViewHolder>>: ListSection<AdapterType>() {
    companion object {
        private const val DEFAULT_PAGE_SIZE = 10
        private const val DEFAULT_PAGINATION_THRESHOLD = 5
    }

    private var autoScrollListener: AutoLoadingScrollListener? = null

    override fun loadPage(loadingTaskService: LoadingTaskService) {
        // Paging runs only through the token-based overload, so the plain overload always throws.
        throw UnsupportedOperationException("Should use loadPage with paginationToken")
    }

    override fun loadData() {
        autoScrollListener = createScrollListener()
    }

    fun onPageLoaded(nextPageStartAfter: String?) {
        autoScrollListener?.loadingPageFinished(true, nextPageStartAfter)
        endLatencyTimerOnFirstPageLoad()
    }

    private fun endLatencyTimerOnFirstPageLoad() {
        // This runs on every page load and does nothing while no fragment is set.
        sectionListFragment?.endTimerForPage()
    }

    private fun createScrollListener(): AutoLoadingScrollListener {
        // Sizes and threshold come from the open getters below, so subclasses can override
        // them to change how this listener pages.
        return object: AutoLoadingScrollListener(getFirstPageSize(), getSubsequentPageSize(), getPaginationThreshold(), this::class.java.simpleName) {
            override fun loadPage(paginationToken: String?, pageSize: Int) {
                // Each listener page request is forwarded to the subclass implementation.
                this@AutoPaginatingSection.loadPage(paginationToken, pageSize, loadingTaskService)
            }
        }
    }

    protected abstract fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService)

    /**
     * The defaults are 10 items per page and a threshold of 5.
     */
    protected open fun getFirstPageSize() = DEFAULT_PAGE_SIZE
    protected open fun getSubsequentPageSize() = DEFAULT_PAGE_SIZE
    protected open fun getPaginationThreshold() = DEFAULT_PAGINATION_THRESHOLD

    fun getScrollListener(): RecyclerView.OnScrollListener? {
        return autoScrollListener
    }

    fun removeScrollListener() {
        // This only clears this section's reference, so getScrollListener returns null afterwards.
        autoScrollListener = null
    }
}
