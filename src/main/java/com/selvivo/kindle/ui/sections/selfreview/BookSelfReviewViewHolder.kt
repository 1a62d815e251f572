/*
 * Binds the user's own review of a book into a recycled list row. bind reads the review and the
 * library entry through supplier lambdas and decides whether the write-review button, section
 * header and card are shown. Only for a non-null review does it then fill the profile picture,
 * timestamp, header, edit button, review text and social footer, in that order. Visibilities are
 * set both ways rather than only shown, because a recycled row may still carry state from an
 * earlier bind.
 */
package com.selvivo.kindle.ui.sections.selfreview

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.ui.fragments.WriteReviewFragment
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.ReadMoreListener
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.ui.statecontainers.TruncatedTextContainer
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView
import com.selvivo.kindle.ui.widgets.SocialFooterWidget
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.GoodDateFormat
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.util.ResUtils

import java.util.Date

class BookSelfReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val spoilerText: TextView = UiUtils.findViewById(itemView, R.id.spoiler_text)
    private val spoilerButton: Button = UiUtils.findViewById(itemView, R.id.spoiler_button)
    private val editReviewButton: TextView = UiUtils.findViewById(itemView, R.id.edit_my_review_button)
    private val writeReviewButton: Button = UiUtils.findViewById(itemView, R.id.write_review_button)
    /**
     * The header text is looked up inside the section header view, not across the whole row.
     */
    private val headerText: TextView = UiUtils.findViewById<TextView>(
        UiUtils.findViewById<View>(itemView, R.id.bookpage_myreview_header),
        R.id.header_text
    )
    private val profilePic: CircularProfileProgressView = UiUtils.findViewById(itemView, R.id.myreview_profile_pic)
    private val reviewSocialFooter: SocialFooterWidget = UiUtils.findViewById(itemView, R.id.self_review_social_footer)
    private val timestamp: TextView = UiUtils.findViewById(itemView, R.id.myreview_timestamp)
    private val reviewTextView: ImageSupportingTextView = UiUtils.findViewById(itemView, R.id.review_textview)
    private val reviewTextReadMoreLink: TextView = UiUtils.findViewById(itemView, R.id.review_text_read_more)
    private val cardView: CardView = UiUtils.findViewById(itemView, R.id.myreview_card)
    private val sectionHeader: View = UiUtils.findViewById(itemView, R.id.bookpage_myreview_header)

    /**
     * Most inputs are suppliers called at bind time or at click time. The write button reads the
     * page metric when tapped, while the edit button gets the metric read during bind.
     */
    fun bind(
        bookId: String?, currentProfileProvider: ICurrentProfileProvider,
        analyticsReporter: AnalyticsReporter, imageDownloader: ImageDownloader,
        getAnalyticsPageMetric: () -> PageMetric,
        getActionService: () -> ActionTaskService,
        getMyReview: () -> UserReview?,
        getMyReviewActivityStateContainer: () -> ActivityStateContainer?,
        getLibraryBook : () -> LibraryBook?,
        getNavigationListener: () -> NavigationListener
    ) {
        writeReviewButton.setOnClickListener {
            // A new review starts with no review URI; the edit button passes the existing one in
            // the same position.
            val writeReviewFragment = WriteReviewFragment.newInstance(
                bookId,
                null,
                null,
                getAnalyticsPageMetric()
            )
            getNavigationListener().navigateToOverlayWithAnimation(writeReviewFragment)
        }
        val myReview : UserReview? = getMyReview()
        // The button depends only on the review text and the library entry, never on the card
        // visibility below.
        val displayReviewButton : Boolean = shouldShowReviewButton(myReview, getLibraryBook())
        writeReviewButton.visibility = if (displayReviewButton) View.VISIBLE else View.GONE

        // Show the section only when the review has text
        val visibility : Int = if (myReview?.reviewText?.text?.isBlank() == false) View.VISIBLE else View.GONE
        sectionHeader.visibility = visibility
        cardView.visibility = visibility
        // A null review stops here with the card hidden. A review with blank text carries on and
        // is bound into a card that stays hidden.
        if (myReview == null) {
            return
        }
        // user profile info
        val currentProfilePic = currentProfileProvider.userProfile.imageURL
        // The picture comes from the current profile, not from the review itself.
        loadProfilePic(currentProfilePic, imageDownloader)
        setupTimestamp(myReview.lastRevisionAt)
        headerText.text = ResUtils.getStringByResId(R.string.bf_your_review)
        setupEditReviewButton(
            bookId, myReview.reviewUri,
            getAnalyticsPageMetric(),
            getNavigationListener
        )
        setReviewText(myReview, bookId, getNavigationListener)
        updateSocialFooter(
            getMyReviewActivityStateContainer(),
            currentProfileProvider,
            analyticsReporter,
            getActionService
        )
    }


    private fun setupTimestamp(lastRevisionAtDateLong: Long) {
        // Date(Long) reads the value as milliseconds since the epoch.
        val pubDate = Date(lastRevisionAtDateLong)
        // The formatted result supplies both the shown date and a separate form for accessibility.
        val goodFormatDate = GoodDateFormat.format(itemView.context, pubDate)
        timestamp.text = goodFormatDate.date
        timestamp.contentDescription = goodFormatDate.dateForAccessibility
    }

    private fun loadProfilePic(imageURL: String, imageDownloader: ImageDownloader) {
        profilePic.loadImage(itemView.context, imageURL,
            imageDownloader, ImageConfigFactory.PROFILE.imageConfig)
    }

    private fun setupEditReviewButton(
        bookId: String?, reviewUri: String,
        analyticsPageMetric: PageMetric,
        getNavigationListener: () -> NavigationListener
    ) {
        editReviewButton.setOnClickListener {
            val writeReviewFragment = WriteReviewFragment.newInstance(
                bookId, null, reviewUri,
                analyticsPageMetric
            )
            getNavigationListener().navigateToOverlayWithAnimation(writeReviewFragment)
        }
    }

    private fun setReviewText(
        userReview: UserReview,
        bookId: String?,
        getNavigationListener: () -> NavigationListener
    ) {

        // Raw text is set first. The non-spoiler branch later replaces it with the truncation
        // container, and the spoiler branch hides the view.
        reviewTextView.setText(userReview.reviewText?.text)

        // Holds truncation state for this bind only: it starts untruncated with no truncated text,
        // and the setters just store what the caller passes. getFullText reads the review on every
        // call.
        val textContainer = object : TruncatedTextContainer {
            private var isAltTextTruncated: Boolean = false
            private var truncatedAltText: CharSequence? = null

            override fun getFullText(): CharSequence? = userReview.reviewText?.text

            override fun getTruncatedText(): CharSequence? = truncatedAltText

            override fun isTruncated(): Boolean = isAltTextTruncated

            override fun setTruncated(isAltTextTruncated: Boolean) {
                this.isAltTextTruncated = isAltTextTruncated
            }

            override fun setTruncatedText(truncatedText: CharSequence) {
                truncatedAltText = truncatedText
            }
        }

        // The detail screen gets the id parsed from the URI, while the write and edit screens get
        // bookId unchanged.
        val bookIdLong: String? = GrokResourceUtils.parseIdFromURI(bookId)
        val readMoreListener = SelfReviewReadMoreListener(
            userReview, bookIdLong,
            reviewTextReadMoreLink, getNavigationListener
        )
        AccessibilityUtils.setContentDescriptionAsLink(reviewTextReadMoreLink, reviewTextReadMoreLink.text)
        // Either the spoiler flag or spoiler tags in the text put the body behind the spoiler
        // button, with read-more set to HIDDEN.
        if (userReview.isSpoiler || UiUtils.containsSpoilerTags(userReview.reviewText?.text)) {
            readMoreListener.setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN)
            showSpoilerViews()
            hideReviewViews()
        } else {
            showReviewViews()
            hideSpoilerViews()

            reviewTextView.setReadMoreListener(readMoreListener)
            reviewTextView.setText(textContainer)
            reviewTextView.contentDescription = userReview.reviewText?.text
            // The link and the spoiler button share one listener, so both open the same detail
            // screen.
            reviewTextReadMoreLink.setOnClickListener {
                readMoreListener.onReadMoreClicked(null)
            }
        }
        // This is set outside the branch, so the spoiler button has a listener even while it is
        // hidden.
        spoilerButton.setOnClickListener {
            readMoreListener.onReadMoreClicked(null)
        }
    }

    private fun showSpoilerViews() {
        spoilerText.visibility = View.VISIBLE
        spoilerButton.visibility = View.VISIBLE
    }

    private fun showReviewViews() {
        reviewTextView.visibility = View.VISIBLE
        reviewTextReadMoreLink.visibility = View.VISIBLE
    }

    private fun hideSpoilerViews() {
        spoilerText.visibility = View.GONE
        spoilerButton.visibility = View.GONE
    }

    private fun hideReviewViews() {
        reviewTextView.visibility = View.GONE
        reviewTextReadMoreLink.visibility = View.GONE
    }

    /**
     * Example with no review: shelf "to-read" and starRating 0 gives false. The same entry rated
     * 4, or shelved "read" with rating 0, gives true. A review with non-blank text gives false
     * whatever the entry holds.
     */
    private fun shouldShowReviewButton(myReview: UserReview?, libraryEntry: LibraryBook?): Boolean {
        // An existing review hides the button unless its text is blank
        myReview?.let { if (it.reviewText?.text?.isBlank() == false) return false }
        // No library entry - don't show the button
        if (libraryEntry == null) {
            return false
        }
        // Not on the read shelf and not rated - don't show the button
        if ("read" != libraryEntry.shelfName
            && libraryEntry.starRating == 0
        ) {
            return false
        }
        return true
    }

    private fun updateSocialFooter(activityContainer: ActivityStateContainer?, currentProfileProvider: ICurrentProfileProvider,
                                   analyticsReporter: AnalyticsReporter?,
                                   activityService: () -> ActionTaskService
    ) {
        // With activity state, the footer is activated, enabled and redrawn as enabled, and then
        // liking is turned off. Passing null as the last activation argument is kept as it stands.
        activityContainer?.let {
            reviewSocialFooter.activateSocialFooter(
                    activityService(),
                activityContainer, currentProfileProvider, analyticsReporter, null
            )
            reviewSocialFooter.isEnabled = true
            reviewSocialFooter.updateEnabledUI()
            reviewSocialFooter.disableLikingFunctionality()
        } ?: run {
            // Disable social footer if there is no activity state.
            reviewSocialFooter.isEnabled = false
            reviewSocialFooter.updateDisabledUI()
        }
    }
}
