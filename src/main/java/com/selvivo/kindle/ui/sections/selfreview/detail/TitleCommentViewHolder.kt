/*
 * Binds the title row above a comment list. A count of 0 shows the plain title, and any other
 * count fills the counted format, so 3 yields the counted string with 3.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.view.View
import android.widget.TextView

import com.selvivo.kindle.R
import com.selvivo.kindle.utils.UiUtils

class TitleCommentViewHolder(view: View) : CommentViewHolder(view, null) {

    private val titleTextView: TextView = UiUtils.findViewById(itemView, R.id.counts_textview)

    fun bind(count: Int) {
        titleTextView.text = if (count == 0) {
            itemView.context.getString(R.string.comments_view_title)
        } else {
            itemView.context.getString(R.string.comments_view_title_counted, count)
        }
    }
}
