/*
 * Comment row shown when there are no comments; bind sets its text to the no-comments string
 * resource.
 */
package com.selvivo.kindle.adapters

import android.view.View
import android.widget.TextView

import com.selvivo.kindle.R
import com.selvivo.kindle.utils.UiUtils

class EmptyCommentViewHolder(view: View) : CommentViewHolder(view) {

    private val emptyTextView: TextView = UiUtils.findViewById(itemView, R.id.text)

    fun bind() {
        emptyTextView.setText(R.string.comment_no_comments)
    }

}
