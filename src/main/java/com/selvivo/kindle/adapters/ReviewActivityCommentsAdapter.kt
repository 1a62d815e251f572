/*
 * Lays out a review's comments as a title row showing totalCommentCount, followed by either the
 * fetched comments or a single empty-state row, and shows nothing until hasFetched is set.
 * Comments arrive in pages through addComments and leave through removeComment(String?), each
 * followed by a full refresh. The count in the title is kept separately through
 * incrementTotalCommentCount. The removeComment callback given to the constructor is only handed
 * to comment rows, which call it once the user confirms removal.
 */
package com.selvivo.kindle.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.ui.statecontainers.ReviewCommentStateContainer

class ReviewActivityCommentsAdapter(
        private val imageDownloader: ImageDownloader,
        private val currentUserUri: String?,
        private val removeComment: (ReviewCommentStateContainer) -> Unit
) : RecyclerView.Adapter<CommentViewHolder>() {
    private var commentsDataList: MutableList<ReviewCommentStateContainer>? = null
    /**
     * Shown in the title row and not derived from the list, so callers adjust it when comments are
     * added or removed.
     */
    var totalCommentCount: Int = 0
    var hasFetched: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TITLE_VIEW_TYPE -> createTitleViewHolder(layoutInflater, parent)
            EMPTY_VIEW_TYPE -> createEmptyViewHolder(layoutInflater, parent)
            else -> createCommentViewHolder(layoutInflater, parent)
        }
    }

    override fun onBindViewHolder(viewHolder: CommentViewHolder, position: Int) {
        when (viewHolder) {
            is EmptyCommentViewHolder -> viewHolder.bind()
            is TitleCommentViewHolder -> viewHolder.bind(totalCommentCount)
            is ReviewCommentViewHolder -> commentsDataList?.let {
                // Row 0 is the title, so comment rows are shifted by one: position 3 shows the
                // comment at index 2.
                viewHolder.bind(it[position - 1], imageDownloader, currentUserUri, removeComment)
            }
        }
    }

    // The title row comes first, followed by either the comments or a single empty row
    override fun getItemCount(): Int =
            if (hasFetched) {
                // With 3 comments this gives 4 rows; with a null or empty list it gives 2, the
                // title and the empty row.
                if ((commentsDataList != null) && (commentsDataList!!.size == 0)) 2 else commentsDataList?.size?.let { it + 1 } ?: 2
            } else {
                0
            }

    /**
     * Every row after the title is the empty row when there are no comments, and a comment row
     * (type 2) otherwise.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                (position == 0) -> TITLE_VIEW_TYPE
                (commentsDataList == null) || (commentsDataList!!.size == 0) -> EMPTY_VIEW_TYPE
                else -> 2
            }

    fun addComments(listOfComments: List<ReviewCommentStateContainer>?) {
        listOfComments?.let {
            // The list is created lazily, so null means no page has arrived and empty means pages
            // arrived without comments; both show the empty row.
            if (commentsDataList == null) {
                commentsDataList = ArrayList()
            }
            commentsDataList?.addAll(listOfComments)
            notifyDataSetChanged()
        }
    }

    fun removeComment(commentId: String?) {
        if (commentsDataList != null) {
            // Only the first comment with a matching id is dropped; an unknown id leaves the list
            // and the view untouched.
            val index = commentsDataList?.indexOfFirst { it.commentId == commentId }
                    ?: -1
            if (index != -1) {
                commentsDataList?.removeAt(index)
                notifyDataSetChanged()
            }
        }
    }

    fun incrementTotalCommentCount(incrementAmount: Int) {
        // A negative amount lowers the count.
        totalCommentCount += incrementAmount
        notifyDataSetChanged()
    }

    private fun createTitleViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): TitleCommentViewHolder {
        val view: View = layoutInflater.inflate(R.layout.counts_section_header, parent, false)
        return TitleCommentViewHolder(view)
    }

    private fun createEmptyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): EmptyCommentViewHolder {
        val view: View = layoutInflater.inflate(R.layout.list_item_comment_empty, parent, false)
        return EmptyCommentViewHolder(view)
    }

    private fun createCommentViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ReviewCommentViewHolder {
        val view: View = layoutInflater.inflate(R.layout.self_review_detail_comment_row, parent, false)
        return ReviewCommentViewHolder(view)
    }

    companion object {
        private const val TITLE_VIEW_TYPE = 0
        private const val EMPTY_VIEW_TYPE = 1
    }
}
