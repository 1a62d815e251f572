/*
 * Sealed base for the comment list's view holders, so a when over a holder can be exhaustive.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view)
