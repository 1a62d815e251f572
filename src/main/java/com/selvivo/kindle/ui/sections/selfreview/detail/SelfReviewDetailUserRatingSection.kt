/*
 * Renders the signed-in user's own rating of a review as one header row with a profile thumbnail,
 * a rating title and a timestamp. newInstance puts the rating and timestamp in the arguments
 * bundle, and onCreate injects the profile provider and reads both values back. getView inflates
 * the social-action header layout, hides its body text and fills the three parts from the provider
 * and those values. The view fields are only assigned in getView, so the setup helpers must run
 * after inflation.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.content.Context
import android.os.Bundle
import android.text.style.CharacterStyle
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Profile
import com.selvivo.kindle.R
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.feed.ActivityType
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.ui.TypefaceManager
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan
import com.selvivo.kindle.ui.widgets.TouchFeedbackTextView
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.GoodDateFormat
import com.selvivo.kindle.utils.RatingUtils
import com.selvivo.kindle.utils.UiUtils

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import javax.inject.Inject

class SelfReviewDetailUserRatingSection : StaticViewSection() {
    /* Fields */
    private lateinit var userProfileProgressView: CircularProfileProgressView
    private lateinit var titleTextView: TouchFeedbackTextView
    private lateinit var timestampTextView: TextView

    private var rating: Long? = null
    private var timestamp: Long? = null

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    /* Lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // Bundle.getLong returns 0 for a missing key, so these stay null only when there are no
        // arguments at all.
        rating = arguments?.getLong(RATING_KEY)
        timestamp = arguments?.getLong(TIMESTAMP_KEY)
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A non-null convertView is returned as it is, and its children are not bound again.
        if (convertView != null) {
            return convertView
        }

        var view = LayoutInflater.from(parent.context).inflate(R.layout.update_social_action_header, parent, false)

        // search the children
        userProfileProgressView = UiUtils.findViewById(view, R.id.social_actor_thumbnail)
        titleTextView = UiUtils.findViewById(view, R.id.social_action_title)
        timestampTextView = UiUtils.findViewById(view, R.id.social_action_timestamp)
        // This header has no body text; only the title and timestamp rows are shown.
        UiUtils.findViewById<TextView>(view, R.id.social_action_text).visibility = View.GONE

        setupProfileImage()
        setupTitle()
        setupTimeStamp()

        return view
    }

    /* Private API */
    private fun setupProfileImage() {
        val userProfile = currentProfileProvider.userProfile
        // With no current profile the URL is null and is passed on as null.
        val imageUrl = userProfile?.imageURL
        userProfileProgressView.loadImage(context, imageUrl, imageDownloader, ImageConfigFactory.ACTORTHUMBNAIL.imageConfig)
    }

    private fun setupTitle() {
        if (rating == null)
            return

        // A rating of 0 or less takes the "no rating" title, which needs a non-null profile; without
        // one the title is left empty.
        val actualRating = rating!!.toInt()
        val profile = currentProfileProvider.userProfile
        // For example, a rating of 4 builds the rating title from the stripped display name, the
        // profile URI and 4. A rating of 0 with a profile takes the custom title from
        // buildTitleForNoRating.
        val title = if (actualRating > 0) RatingUtils.buildActivityTitleRating(context, LString.getStrippedSafeDisplay(profile?.displayName), profile?.uri, actualRating, null) else if (profile != null) buildTitleForNoRating(context, profile) else null
        titleTextView.text = title
        // When the rating is positive, the spoken text is built separately from the unstripped
        // display name. Otherwise it reuses the text set just above, so this step must come after
        // that assignment.
        val contentDescription = if (actualRating > 0) {
            RatingUtils.buildActivityTitleRatingAccessibility(context, LString.getSafeDisplay(profile?.displayName), actualRating)
        } else {
            titleTextView.text
        }
        AccessibilityUtils.setContentDescriptionAsLink(titleTextView, contentDescription)
    }

    private fun setupTimeStamp() {
        timestamp?.let {
            // The stored Long is read as epoch milliseconds. A missing-key value of 0 therefore
            // formats as the epoch itself.
            val date = Date(it)
            val dateFormat = GoodDateFormat.format(context, date)
            timestampTextView.text = dateFormat.date
            timestampTextView.contentDescription = dateFormat.dateForAccessibility
        }
    }

    // on no rating, we want to show a specific view. So calculate it here
    private fun buildTitleForNoRating(context: Context?, actor: Profile): CharSequence? {
        // The format string comes from the review activity type and is expected to hold the
        // <actor> and <update_name> tokens. A null context leaves it null.
        val title = context?.getString(ActivityType.GOODREADS_REVIEW.updateActionFormatStringId)

        val spanArguments: MutableList<CharacterStyle> = ArrayList()
        spanArguments.add(RatingUtils.getUpdateClickableSpan(context, actor))
        spanArguments.add(CustomTextAppearanceSpan(context, R.style.subheader_link_bold, TypefaceManager.getLinkedUsernameFont()))

        // Token keys must be identical in this map, in tokenSpanMap and in the format string. A
        // key that is present in only one of them gets no matching text or style.
        val tokens: MutableMap<String, String> = HashMap()
        tokens["<actor>"] = LString.getStrippedSafeDisplay(actor.displayName)
        tokens["<update_name>"] = context?.getString(R.string.update_name_review) ?: ""

        val tokenSpanMap: MutableMap<String, List<CharacterStyle>> = HashMap()
        // The actor name carries both a clickable span for the profile and the bold link
        // appearance, while the update name only gets the subheader style.
        tokenSpanMap["<actor>"] = spanArguments
        tokenSpanMap["<update_name>"] = listOf(TextAppearanceSpan(context, R.style.subheader))
        return UiUtils.replaceTokensWithSpans(title, tokens, tokenSpanMap)
    }

    companion object {
        /**
         * Both values are always written, so a section made here never reaches onCreate with a
         * null rating or timestamp.
         */
        fun newInstance(rating: Long, timestamp: Long): SelfReviewDetailUserRatingSection {
            val newSection = SelfReviewDetailUserRatingSection()
            val bundle = Bundle()
            bundle.putLong(RATING_KEY, rating)
            bundle.putLong(TIMESTAMP_KEY, timestamp)
            newSection.arguments = bundle

            return newSection
        }

        private const val RATING_KEY = "rating"
        private const val TIMESTAMP_KEY = "timestamp"
    }
}
