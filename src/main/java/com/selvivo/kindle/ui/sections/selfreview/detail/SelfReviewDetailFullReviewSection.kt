/*
 * Shows a user's written review as HTML and offers an edit button that opens the review-writing
 * screen as an overlay. newInstance stores the review text and the book and review URIs in the
 * arguments, onCreate copies them into fields, and getView builds the view from those fields, so
 * the section must come from newInstance and onCreate must run before getView.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.selvivo.kindle.R
import com.selvivo.kindle.ui.fragments.WriteReviewFragment
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.HtmlImageSupportingTextContainer
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.UiUtils

/**
 * A section that displays the full text of a user's written review for a particular book. It is not
 * extensible.
 */
class SelfReviewDetailFullReviewSection : StaticViewSection() {
    private lateinit var reviewTextView: ImageSupportingTextView
    private lateinit var editButton: Button
    private lateinit var readMoreTextView: TextView

    /**
     * Filled from the arguments in onCreate; a missing argument leaves the empty string, so these
     * are never null.
     */
    private var review: String = ""
    private var bookUri: String = ""
    private var reviewUri: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        review = arguments?.getString(ARG_REVIEW) ?: ""
        bookUri = arguments?.getString(ARG_BK_URI) ?: ""
        reviewUri = arguments?.getString(ARG_REVIEW_URI) ?: ""
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A non-null convertView is handed back untouched, with no rebinding of text or listeners,
        // and the lateinit view fields keep pointing at the views of the first inflate.
        convertView?.let {
            return convertView
        }
        val inflater = LayoutInflater.from(parent.context)
        val selfReviewFullReviewSectionView =
            inflater.inflate(R.layout.self_review_detail_full_review_layout, parent, false)

        reviewTextView = UiUtils.findViewById(selfReviewFullReviewSectionView, R.id.review_textview)
            as ImageSupportingTextView
        editButton = UiUtils.findViewById(selfReviewFullReviewSectionView, R.id.edit_button) as Button
        readMoreTextView = UiUtils.findViewById(selfReviewFullReviewSectionView, R.id.read_more_textview)
            as TextView

        val htmlImageSupportingTextContainer = HtmlImageSupportingTextContainer(review)
        // The read-more listener wraps the separate read-more text view and is attached before the
        // HTML is set; imageDownloader is not declared in this class.
        reviewTextView.setReadMoreListener(NoOpReadMoreListener(readMoreTextView))
        reviewTextView.setHtml(htmlImageSupportingTextContainer, imageDownloader)

        editButton.setOnClickListener {
            // Only an activity that implements NavigationListener can open the editor; in any
            // other activity the tap does nothing.
            val navigationListener = activity as? NavigationListener
            navigationListener ?: return@setOnClickListener
            // Passes the book and review URIs with null in the second slot, plus the page metric
            // of the hosting section list fragment.
            val updateSelfReviewFragment = WriteReviewFragment.newInstance(
                bookUri,
                null,
                reviewUri,
                sectionListFragment.analyticsPageMetric
            )
            navigationListener.navigateToOverlayWithAnimation(updateSelfReviewFragment)
        }

        // Marks the read-more text as a link for accessibility services, reusing its visible text
        // as the description.
        AccessibilityUtils.setContentDescriptionAsLink(readMoreTextView, readMoreTextView.text)

        return selfReviewFullReviewSectionView
    }

    companion object {
        private const val ARG_REVIEW = "review"
        private const val ARG_BK_URI = "bookUri"
        private const val ARG_REVIEW_URI = "reviewUri"

        fun newInstance(
            review: String,
            bookUri: String,
            reviewUri: String
        ): SelfReviewDetailFullReviewSection {
            return SelfReviewDetailFullReviewSection().apply {
                arguments = Bundle().apply {
                    putString(ARG_REVIEW, review)
                    putString(ARG_BK_URI, bookUri)
                    putString(ARG_REVIEW_URI, reviewUri)
                }
            }
        }
    }
}
