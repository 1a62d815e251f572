package com.selvivo.kindle.ui.sections.selfreview

import android.widget.TextView

import com.amazon.kindle.grok.UserReview
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.ReadMoreListener
import com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment

/**
 * Any read-more or spoiler click opens the full review detail screen.
 */
internal class SelfReviewReadMoreListener(
    private val userReview: UserReview,
    private val bookId: String?,
    readMoreView: TextView, private val getNavigationListener: () -> NavigationListener
) : ReadMoreListener(readMoreView)  {

    override fun onReadMoreClicked() {
        getNavigationListener().navigateTo(
            SelfReviewDetailFragment.newInstance(
                bookId,
                userReview
            )
        )
    }

}
