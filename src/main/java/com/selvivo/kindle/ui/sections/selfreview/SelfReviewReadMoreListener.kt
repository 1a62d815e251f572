/*
 * Read-more handler that opens the self-review detail screen for the stored review and book id on
 * every click, whatever bundle is passed.
 */
package com.selvivo.kindle.ui.sections.selfreview

import android.os.Bundle
import android.widget.TextView

import com.amazon.kindle.grok.UserReview
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.ReadMoreListener
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment

internal class SelfReviewReadMoreListener(
    private val userReview: UserReview,
    private val bookId: String?,
    readMoreView: TextView, private val getNavigationListener: () -> NavigationListener
) : ReadMoreListener(readMoreView)  {

    /**
     * The navigation listener is fetched when clicked, not at construction. readMoreView is only
     * handed to the parent class.
     */
    override fun onReadMoreClicked(bundle: Bundle?) {
        getNavigationListener().navigateTo(
            SelfReviewDetailFragment.newInstance(
                bookId,
                userReview
            )
        )
    }

}
