/*
 * Shows the comments title and adds the count only when it is nonzero: a count of 0 gives the
 * plain title, while a count of 3 formats the counted string with 3.
 */
package com.selvivo.kindle.adapters

import android.view.View
import android.widget.TextView
import com.selvivo.kindle.R
import com.selvivo.kindle.utils.UiUtils

class TitleCommentViewHolder(view: View) :
    CommentViewHolder(view) {
    private val titleTextView: TextView = UiUtils.findViewById(itemView, R.id.counts_textview)
    fun bind(count: Int) {
        titleTextView.text = if (count == 0) itemView.context.getString(R.string.comments_view_title)
        else itemView.context.getString(R.string.comments_view_title_counted, count)
    }
}
