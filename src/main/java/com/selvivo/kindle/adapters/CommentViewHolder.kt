package com.selvivo.kindle.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Sealed so every kind of comment row is declared in this module and a when over them can be
 * exhaustive.
 */
sealed class CommentViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
