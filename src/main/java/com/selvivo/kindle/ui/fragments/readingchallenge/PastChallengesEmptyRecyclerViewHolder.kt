package com.selvivo.kindle.ui.fragments.readingchallenge

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R

/**
 * The RecyclerView Holder for the empty past reading challenges empty view.
 *
 */
class PastChallengesEmptyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Binds data to the view
     */
    fun bind(
            visible: Boolean,
            onExploreBooksClicked: () -> Unit
    ) {
        // GONE takes the empty view out of layout entirely, so it leaves no blank space.
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
        // Replaces the listener on every bind, so a rebound holder never stacks extra click
        // handlers.
        itemView.findViewById<Button>(R.id.explore_button)!!.setOnClickListener {
            onExploreBooksClicked()
        }
    }
}
