/*
 * Drives a RecyclerView whose first row is always a title showing the comment count. That row is
 * followed either by one row per comment or, when no comments have ever been added, by a single
 * empty row. Nothing is shown until setHasFetched(true). That setter does not notify, so the flag
 * takes effect at the next addComments or replaceComment. Comment rows are bound with the image
 * downloader, user URI and removal callback passed in at construction. Each change calls
 * notifyDataSetChanged, which rebinds the whole list.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selvivo.kindle.R
import com.selvivo.kindle.adapters.CommentViewHolder
import com.selvivo.kindle.adapters.CommentsAdapter
import com.selvivo.kindle.adapters.EmptyCommentViewHolder
import com.selvivo.kindle.adapters.TitleCommentViewHolder
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData
import com.selvivo.kindle.imagehandler.ImageDownloader

/**
 * Adapter rendering list of comments.
 * If the comments list observed by this adapter is null the adapter will display a empty view holder.
 */
class SelfReviewDetailCommentsAdapter(private val imageDownloader: ImageDownloader,
                                      private val currentUserUri: String?,
                                      private val removeComment: (CommentData) -> Unit)
    : RecyclerView.Adapter<CommentViewHolder>() {

    /**
     * Null means no comments were ever added, and that is what selects the empty row. Adding an
     * empty list instead creates an empty list, which gives a title row only.
     */
    private var commentsDataList: MutableList<CommentData>? = null
    private var hasFetched = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            TYPE_TITLE -> createTitleViewHolder(inflater, parent)
            TYPE_EMPTY -> createEmptyViewHolder(inflater, parent)
            else -> createCommentViewHolder(inflater, parent)
        }
    }

    override fun getItemCount(): Int {
        when {
            // For example, after 3 comments are added the count is 4: the title at position 0 and
            // the comments at positions 1 to 3.
            !hasFetched -> return NO_ITEMS
            commentsDataList != null -> return commentsDataList!!.size + 1
            // Title row plus the empty row
            else -> return 2
        }
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // The title shows a count of 0 when the list is null.
        when (holder) {
            is EmptyCommentViewHolder -> holder.bind()
            is TitleCommentViewHolder -> holder.bind(commentsDataList?.size ?: 0)
            is SelfReviewDetailCommentViewHolder -> {
                // Position 0 holds the title, so a comment's index in the list is its position
                // minus one.
                holder.bind(commentsDataList!![position - 1],
                        imageDownloader,
                        currentUserUri,
                        removeComment
                )
            }
        }
    }

    /**
     * Adds the given comments to the old ones. If the given list is null, the existing comments
     * are kept and only redrawn.
     */
    fun addComments(commentsToAdd: List<CommentsAdapter.CommentData>?) {
        // A null argument skips this block, but the adapter is still redrawn.
        commentsToAdd?.run {
            if (commentsDataList == null) {
                commentsDataList = ArrayList()
            }
            commentsDataList?.addAll(commentsToAdd)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces a [CommentsAdapter.CommentData] with another one having a different comment.
     * @param initialComment The initial comment is removed.
     * @param toReplaceComment The new comment is added on the place of the initial comment.
     */
    fun replaceComment(initialComment: CommentData, toReplaceComment: CommentData) {
        // indexOf relies on CommentData equality, and only the first match is replaced. If nothing
        // matches, indexOf returns -1, so nothing changes and no redraw happens.
        commentsDataList?.let { commentsList ->
            val replacementIndex = commentsList.indexOf(initialComment)
            if (replacementIndex != ITEM_INVALID_POSITION) {
                commentsList[replacementIndex] = toReplaceComment
                notifyDataSetChanged()
            }
        }
    }

    private fun createTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup?): TitleCommentViewHolder {
        val layoutRes = R.layout.counts_section_header
        val view = inflater.inflate(layoutRes, parent, false)
        return TitleCommentViewHolder(view)
    }

    private fun createEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup?): EmptyCommentViewHolder {
        val layoutRes = R.layout.list_item_comment_empty
        val view = inflater.inflate(layoutRes, parent, false)
        return EmptyCommentViewHolder(view)
    }

    private fun createCommentViewHolder(inflater: LayoutInflater, parent: ViewGroup?): SelfReviewDetailCommentViewHolder {
        val layoutRes = R.layout.self_review_detail_comment_row
        val view = inflater.inflate(layoutRes, parent, false)
        return SelfReviewDetailCommentViewHolder(view)
    }

    /**
     * This must agree with getItemCount: when the list is null, position 1 is the empty row.
     */
    override fun getItemViewType(position: Int): Int {
        when {
            position == 0 -> return TYPE_TITLE
            commentsDataList == null -> return TYPE_EMPTY
            else -> return TYPE_COMMENT
        }
    }

    fun setHasFetched(hasFetched: Boolean) {
        this.hasFetched = hasFetched
    }
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_EMPTY = 1
        private const val TYPE_COMMENT = 2

        private const val NO_ITEMS = 0
        private const val ITEM_INVALID_POSITION = -1
    }
}
