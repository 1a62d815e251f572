package com.selvivo.kindle.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of every comment row; abstract rather than sealed, so the self-review detail rows in their
 * own package extend it too.
 */
abstract class CommentViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
