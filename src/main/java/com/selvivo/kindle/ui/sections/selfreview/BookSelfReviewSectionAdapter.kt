/*
 * Adapter for a list that always has exactly one row, inflated from the self-review layout. It
 * keeps no review data of its own. Each bind hands the view holder the fixed collaborators plus
 * supplier lambdas, so the holder reads the current review, library book, activity state and host
 * listener at that moment. The owning section refreshes it with notifyDataSetChanged or
 * notifyItemChanged(0).
 */
package com.selvivo.kindle.ui.sections.selfreview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer

class BookSelfReviewSectionAdapter(
    private val bookUri: String?,
    private val currentProfileProvider: ICurrentProfileProvider,
    private val analyticsReporter: AnalyticsReporter,
    private val imageDownloader: ImageDownloader,
    private val getAnalyticsPageMetric: () -> PageMetric,
    private val getActionService: () -> ActionTaskService,
    private val getMyReview: () -> UserReview?,
    private val getMyReviewActivityStateContainer: () -> ActivityStateContainer?,
    private val getLibraryBook: () -> LibraryBook?,
    private val getNavigationListener: () -> NavigationListener
) :
    RecyclerView.Adapter<BookSelfReviewViewHolder>() {

    /**
     * The view type is ignored because there is only one kind of row.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, unused: Int): BookSelfReviewViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bookpage_self_review_kt, parent, false)
        return BookSelfReviewViewHolder(view)
    }

    /**
     * The position is ignored because position 0 is the only one.
     */
    override fun onBindViewHolder(holder: BookSelfReviewViewHolder, unused: Int) {
        holder.bind(bookUri, currentProfileProvider, analyticsReporter, imageDownloader,
            getAnalyticsPageMetric, getActionService, getMyReview, getMyReviewActivityStateContainer,
            getLibraryBook, getNavigationListener
        )
    }

    /**
     * The count stays at one even before a review loads, so the row first binds with a null review
     * and book until a fetch succeeds.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
