/*
 * Binds one comment row, showing either a placeholder for a deleted comment or the commenter's
 * name, avatar, text, timestamp and a read-more control. For the current user's own comments it
 * also shows a remove link. bind picks one of the two containers and passes non-deleted data to
 * setCommentData, which sets every view on each call because rows are recycled across comments.
 * Max lines, ellipsize and name color are captured once at construction, so each bind can restore
 * them after an earlier row expanded its text or recolored an anonymous name. Removal is confirmed
 * in a dialog and then handed to the caller's removeComment callback.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.Layout
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amazon.ebook.util.text.LString
import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.CommentViewHolder
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.GoodDateFormat
import com.selvivo.kindle.utils.UiUtils

import java.util.Date

class SelfReviewDetailCommentViewHolder(view: View) : CommentViewHolder(view) {
    /**
     * Captured in init from the inflated layout. Named actors get this color back because the
     * anonymous branch overwrites it.
     */
    private val originalActorNameColor: ColorStateList
    private val deletedCommentDataContainer: View =
            UiUtils.findViewById(itemView, R.id.deleted_comment_data_container)
    private val commentDataContainer: View =
            UiUtils.findViewById(itemView, R.id.comment_data_container)
    private val actorName: TextView =
            UiUtils.findViewById(itemView, R.id.actor_name) as TextView
    private val actorThumb: CircularProfileProgressView =
            UiUtils.findViewById(itemView, R.id.actor_thumbnail) as CircularProfileProgressView
    private val commentText: TextView =
            UiUtils.findViewById(itemView, R.id.comment_text) as TextView
    private val removeCommentLink: TextView =
            UiUtils.findViewById(itemView, R.id.remove_comment_link) as TextView
    private val dotSeparator: View =
            UiUtils.findViewById(itemView, R.id.comment_timestamp_separator)
    private val timestamp: TextView =
            UiUtils.findViewById(itemView, R.id.timestamp) as TextView
    private val readMoreButton: TextView =
            UiUtils.findViewById(itemView, R.id.read_more_button) as TextView
    private val deletedTextView: TextView =
            UiUtils.findViewById(itemView, R.id.text) as TextView
    /**
     * Layout values are read once, before any bind. expandView changes them, so setCommentData
     * resets them to these values on every bind.
     */
    private val originalCommentMaxLines = commentText.maxLines
    private val originalCommentEllipsize = commentText.ellipsize

    init {
        originalActorNameColor = actorName.textColors
    }

    fun bind(
            commentData: CommentData,
            imageDownloader: ImageDownloader,
            currentUserUri: String?,
            removeComment: (CommentData) -> Unit) {
        // Exactly one of the two containers is visible after this. The deleted branch leaves the
        // other views as an earlier bind set them.
        if (commentData.isDeleted) {
            deletedCommentDataContainer.visibility = View.VISIBLE
            commentDataContainer.visibility = View.GONE
            deletedTextView.setText(R.string.comment_deleted)
        } else {
            deletedCommentDataContainer.visibility = View.GONE
            commentDataContainer.visibility = View.VISIBLE
            setCommentData(commentData, imageDownloader, currentUserUri, removeComment)
        }
    }

    private fun setCommentData(
            commentData: CommentData,
            imageDownloader: ImageDownloader,
            currentUserUri: String?,
            removeComment: (CommentData) -> Unit) {
        val context = itemView.context!!
        val actor = commentData.commentator
        when (actor) {
            // A null commentator is shown as anonymous, with a fixed name in black, no click
            // targets, an avatar loaded with a null URL and no remove link.
            null -> {
                val anonymousName = context.getString(R.string.anonymous_user_title)!!
                setActorName(actorName, anonymousName)
                actorName.setTextColor(ContextCompat.getColor(context, R.color.gr_black))
                actorName.setOnClickListener(null)
                actorName.setContentDescription(anonymousName)
                setActorThumb(actorThumb, imageDownloader, context, null, anonymousName)
                actorThumb.setOnClickListener(null)
                actorThumb.setContentDescription(anonymousName)
                hideRemoveCommentLink()
            }
            else -> {
                val strippedSafeDisplayName = LString.getStrippedSafeDisplay(actor.displayName)
                setActorName(actorName, strippedSafeDisplayName)
                actorName.setTextColor(originalActorNameColor)
                // Opens the actor's profile only when the view's context implements
                // ResourceOnClickListener; otherwise the tap does nothing. The name and the
                // thumbnail share this one listener.
                val actorClickListener = View.OnClickListener { view: View ->
                    val activity = view.context
                    if (activity is ResourceOnClickListener) {
                        (activity as ResourceOnClickListener).onResourceClicked(actor)
                    }
                }
                actorName.setOnClickListener(actorClickListener)
                actorThumb.setOnClickListener(actorClickListener)
                setActorThumb(actorThumb,
                        imageDownloader,
                        context,
                        actor.imageURL,
                        strippedSafeDisplayName)
                // Kotlin equality is used here, so the link appears only when the signed-in user's
                // URI equals the commenter's, and two null values also count as equal.
                if (currentUserUri == actor.uri) {
                    // removeComment runs only from the dialog's positive button. Cancel just
                    // dismisses the dialog.
                    removeCommentLink.setOnClickListener(View.OnClickListener { view ->
                        GoodDialogBuilderFactory.makeDialogBuilder(view.context)
                                .setTitle(R.string.remove_comment_ask)
                                .setMessage(R.string.remove_comment_alert_body)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.remove_comment,
                                        DialogInterface.OnClickListener { dialogInterface, i ->
                                            removeComment.invoke(commentData)
                                        })
                                .show()
                    })
                    showRemoveCommentLink()
                    AccessibilityUtils.setContentDescriptionAsLink(
                            removeCommentLink, removeCommentLink.text)
                } else {
                    hideRemoveCommentLink()
                }
            }
        }
        // Restoring the limits before setting text matters for recycled rows, because a row
        // expanded earlier would otherwise show this comment in full and never offer read more.
        commentText.maxLines = originalCommentMaxLines
        commentText.ellipsize = originalCommentEllipsize
        val commentTextSpanned = commentData.formattedHtmlContent
        setCommentText(commentText, commentTextSpanned)
        setTimestamp(timestamp, commentData.comment.createdAt, context)
        // Depends on commentText.layout. If there is no layout yet, for example before the view is
        // measured, isAtMaxLength returns false and the button stays hidden.
        readMoreButton.visibility = if (isAtMaxLength(commentText)) View.VISIBLE else View.GONE
        // A tap hides the button and lifts the line limit until the next bind.
        readMoreButton.setOnClickListener { expandView(readMoreButton, commentText) }
        AccessibilityUtils.setContentDescriptionAsLink(readMoreButton, readMoreButton.text)
    }

    private fun setActorName(actorName: TextView, displayName: String) {
        actorName.text = displayName
        AccessibilityUtils.setContentDescriptionAsLink(actorName, displayName)
    }

    private fun setActorThumb(actorThumb: CircularProfileProgressView,
                              imageDownloader: ImageDownloader,
                              context: Context,
                              imageUrl: String?,
                              contentDescription: String?) {
        actorThumb.loadImage(context,
                imageUrl,
                imageDownloader,
                ImageConfigFactory.ACTORTHUMBNAIL.imageConfig)
        actorThumb.setContentDescription(contentDescription)
        AccessibilityUtils.setContentDescriptionAsLink(actorThumb, contentDescription)
    }

    private fun setCommentText(textView: TextView, text: CharSequence) {
        textView.text = text
        textView.contentDescription = text
    }

    /**
     * GoodDateFormat supplies separate forms of the date: one to display and one for accessibility
     * services to read aloud.
     */
    private fun setTimestamp(timestamp: TextView, date: Date, context: Context) {
        val formattedDate = GoodDateFormat.format(context, date)
        timestamp.text = formattedDate.date
        timestamp.contentDescription = formattedDate.dateForAccessibility
    }

    /**
     * Truncation is judged from the last laid-out line. With maxLines 3 and text that needs 5
     * lines, line index 2 reports ellipsized characters, so the result is true. With no ellipsize
     * set, getEllipsisCount stays 0 and this returns false.
     */
    private fun isAtMaxLength(textView: TextView): Boolean {
        val layout = textView.layout
        var isAtMaxLength = false
        if (layout != null) {
            val lineCount = layout.lineCount
            if (lineCount != 0) {
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
                if (ellipsisCount > 0) {
                    isAtMaxLength = true
                }
            }
        }
        return isAtMaxLength
    }

    private fun expandView(readMoreTextView: TextView, commentTextView: TextView) {
        readMoreTextView.visibility = View.GONE
        // Lifting maxLines and clearing ellipsize shows the full text. The next bind sets them
        // back to the layout's original values.
        commentTextView.maxLines = Int.MAX_VALUE
        commentTextView.ellipsize = null
    }

    /**
     * The dot separator is toggled together with the link, so it is never shown without it.
     */
    private fun hideRemoveCommentLink() {
        removeCommentLink.visibility = View.GONE
        dotSeparator.visibility = View.GONE
    }

    private fun showRemoveCommentLink() {
        removeCommentLink.visibility = View.VISIBLE
        dotSeparator.visibility = View.VISIBLE
    }
}
