/*
 * Fills a recycled comment row from a ReviewCommentStateContainer. It sets the author's name and
 * avatar, the comment text with a read more toggle, a timestamp and a report button. For the
 * current user's own comments it also shows a remove link behind a confirmation dialog. Because
 * the same holder is rebound to other comments, setupCommentData resets what an earlier comment
 * may have changed, such as listeners, text color, line limits and visibility, using values
 * captured from the inflated layout at construction.
 */
package com.selvivo.kindle.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amazon.ebook.util.text.LString
import com.selvivo.kindle.R
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.ui.fragments.ProfileSectionedFragment
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.statecontainers.ReviewCommentStateContainer
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.ui.widgets.ContentFlaggingMoreButtonWidget
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.GoodDateFormat
import com.selvivo.kindle.utils.compareWebUrlEquality
import com.selvivo.kindle.utils.UiUtils
import java.text.SimpleDateFormat
import java.util.Locale

class ReviewCommentViewHolder(view: View) : CommentViewHolder(view) {
    private val deletedCommentDataContainer: View = UiUtils.findViewById(itemView, R.id.deleted_comment_data_container)
    private val commentDataContainer: View = UiUtils.findViewById(itemView, R.id.comment_data_container)
    private val actorName: TextView = UiUtils.findViewById(itemView, R.id.actor_name)
    private val actorThumb: CircularProfileProgressView = UiUtils.findViewById(itemView, R.id.actor_thumbnail)
    private val commentText: TextView = UiUtils.findViewById(itemView, R.id.comment_text)
    private val removeCommentLink: TextView = UiUtils.findViewById(itemView, R.id.remove_comment_link)
    private val dotSeparator: View = UiUtils.findViewById(itemView, R.id.comment_timestamp_separator)
    private val timestamp: TextView = UiUtils.findViewById(itemView, R.id.timestamp)

    /**
     * Kept so a named author's color can be restored after an anonymous comment turned this view
     * black.
     */
    private val originalActorNameColor: ColorStateList = actorName.textColors

    /**
     * The inflated line limit and ellipsis are captured so a row expanded by read more can be
     * restored when the holder is bound to another comment.
     */
    private val originalCommentMaxLines: Int = commentText.maxLines
    private val originalCommentEllipsize = commentText.ellipsize

    private val readMoreButton: TextView = UiUtils.findViewById(itemView, R.id.read_more_button)

    private val reportButton = UiUtils.findViewById<ContentFlaggingMoreButtonWidget>(itemView, R.id.ic_content_flagging_more)

    fun bind(
        commentData: ReviewCommentStateContainer,
        imageDownloader: ImageDownloader,
        currentUserUri: String?,
        removeComment: (ReviewCommentStateContainer) -> Unit
    ) {
        // A recycled row may have shown the deleted layout, so the live comment layout is switched
        // back on first.
        deletedCommentDataContainer.visibility = View.GONE
        commentDataContainer.visibility = View.VISIBLE

        setupCommentData(commentData, imageDownloader, currentUserUri, removeComment)
    }

    private fun setupCommentData(
        commentData: ReviewCommentStateContainer,
        imageDownloader: ImageDownloader,
        currentUserUri: String?,
        removeComment: (ReviewCommentStateContainer) -> Unit
    ) {
        val context = itemView.context

        // An empty creator web URL marks an anonymous comment: it gets a placeholder name and
        // default avatar, no profile navigation and no remove link.
        if (commentData.creatorWebUrl == "") {
            val anonymousUser = context.getString(R.string.anonymous_user_title)
            setActorName(actorName, anonymousUser)
            actorName.setTextColor(ContextCompat.getColor(context, R.color.gr_black))
            actorName.setOnClickListener(null)
            actorName.contentDescription = anonymousUser

            setActorThumb(actorThumb, imageDownloader, context, null, anonymousUser)
            actorThumb.setOnClickListener(null)
            actorThumb.contentDescription = anonymousUser

            hideRemoveCommentLink()
        } else {
            val safeDisplayName = LString.getStrippedSafeDisplay(LString(commentData.creatorDisplayName))
            setActorName(actorName, safeDisplayName)
            actorName.setTextColor(originalActorNameColor)

            // Navigation happens only when the view's context implements NavigationListener;
            // otherwise the click does nothing.
            val handleActorClick = View.OnClickListener { view ->
                (view.context as? NavigationListener)?.let {
                    val profileFragment = ProfileSectionedFragment.newInstanceWithProfileUrl(commentData.creatorWebUrl)
                    it.navigateTo(profileFragment)
                }
            }
            actorName.setOnClickListener(handleActorClick)
            actorThumb.setOnClickListener(handleActorClick)

            setActorThumb(actorThumb, imageDownloader, context, commentData.creatorImageUrl, safeDisplayName)
            // The remove link is offered only when the signed-in user's URI matches the comment's
            // creator URL; removal runs through the callback after the user picks the positive
            // dialog button.
            if (currentUserUri != null && currentUserUri.compareWebUrlEquality(commentData.creatorWebUrl)) {
                removeCommentLink.setOnClickListener { view ->
                    val dialog = GoodDialogBuilderFactory.makeDialogBuilder(view.context)
                            .setTitle(R.string.remove_comment_ask)
                            .setMessage(R.string.remove_comment_alert_body)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.remove_comment) { _, _ -> removeComment(commentData) }
                    dialog.show()
                }
                showRemoveCommentLink()

                AccessibilityUtils.setContentDescriptionAsLink(removeCommentLink, removeCommentLink.text)
            } else {
                hideRemoveCommentLink()
            }
        }

        // Undoes any earlier read more expansion before the new text is set, so every bound row
        // starts collapsed.
        commentText.maxLines = originalCommentMaxLines
        commentText.ellipsize = originalCommentEllipsize
        setCommentText(commentText, commentData.fullText)

        // Without updatedAt the timestamp is cleared, so a recycled row shows no stale time.
        commentData.updatedAt?.let { setTimestamp(timestamp, it, context) } ?: run {
            timestamp.text = null
            timestamp.contentDescription = null
        }

        // Decided after the text is set; the button appears only when the text is cut off by the
        // line limit.
        readMoreButton.visibility = if (isAtMaxLength(commentText)) View.VISIBLE else View.GONE
        readMoreButton.setOnClickListener { expandView(readMoreButton, commentText) }
        AccessibilityUtils.setContentDescriptionAsLink(readMoreButton, readMoreButton.text)

        setupContentFlagging(reportButton, commentData.commentId)
    }

    private fun setupContentFlagging(
        reportButton: ContentFlaggingMoreButtonWidget,
        commentId: String,
    ) {
        reportButton.visibility = View.VISIBLE
        // The report button is always shown and is tied to this comment's id.
        reportButton.setReportingData(ReportingDataType.COMMENT, commentId)
    }

    private fun setActorName(view: TextView, name: String) {
        view.text = name
        AccessibilityUtils.setContentDescriptionAsLink(view, name)
    }

    private fun setActorThumb(view: CircularProfileProgressView, imageDownloader: ImageDownloader, context: Context, url: String?, description: String) {
        view.loadImage(context, url, imageDownloader, ImageConfigFactory.ACTORTHUMBNAIL.imageConfig)
        view.contentDescription = description
        AccessibilityUtils.setContentDescriptionAsLink(view, description)
    }

    private fun setCommentText(view: TextView, text: CharSequence?) {
        view.text = text
        view.contentDescription = text
    }

    private fun setTimestamp(view: TextView, updatedAt: String, context: Context) {
        // updatedAt is parsed with a date, time, milliseconds and zone offset pattern, then
        // formatted into display text plus a spoken form for accessibility.
        val date = GoodDateFormat.format(context, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()).parse(updatedAt))

        view.text = date.date
        view.contentDescription = date.dateForAccessibility
    }

    private fun isAtMaxLength(textView: TextView): Boolean {
        // Without a layout, before the view has been measured, no truncation can be seen and false
        // is returned.
        textView.layout?.let {
            if (it.lineCount != 0) {
                // Truncation shows on the last laid out line: with an ellipsizing layout capped at
                // three lines, text needing five lines has ellipsized characters on line index 2,
                // giving true.
                val maxEllipsisLines = it.lineCount - 1
                return it.getEllipsisCount(maxEllipsisLines) > 0
            }
        }

        return false
    }

    private fun expandView(expandButton: TextView, textView: TextView) {
        expandButton.visibility = View.GONE
        // Lifts the line limit and ellipsis; both are restored from the captured originals on the
        // next bind.
        textView.maxLines = Integer.MAX_VALUE
        textView.ellipsize = null
    }

    private fun hideRemoveCommentLink() {
        // The dot separator sits next to the link, so it follows the link's visibility.
        removeCommentLink.visibility = View.GONE
        dotSeparator.visibility = View.GONE
    }

    private fun showRemoveCommentLink() {
        removeCommentLink.visibility = View.VISIBLE
        dotSeparator.visibility = View.VISIBLE
    }
}
