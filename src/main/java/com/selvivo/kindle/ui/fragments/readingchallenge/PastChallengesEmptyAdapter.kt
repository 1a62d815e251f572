/*
 * Adapter for a one-row list holding the empty-state view for past challenges, with an explore
 * button wired to the given callback. The visible property shows or hides that row. Hiding sets
 * the row to GONE and does not remove it.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import kotlin.properties.Delegates

class PastChallengesEmptyAdapter(private val onExploreBooksClicked: () -> Unit)
    : RecyclerView.Adapter<PastChallengesEmptyRecyclerViewHolder>() {
    /**
     * Changing visible updates the held view holder immediately, without a rebind; before the holder
     * exists, its bind applies the value.
     */
    var visible: Boolean by Delegates.observable(false) { _, _, _ ->
        if (::concreteViewHolder.isInitialized) concreteViewHolder.itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Holds the holder most recently made in onCreateViewHolder, so that the visible observer can
     * update it without a rebind.
     */
    lateinit var concreteViewHolder: PastChallengesEmptyRecyclerViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastChallengesEmptyRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_past_reading_challenges_list, parent, false)
        concreteViewHolder = PastChallengesEmptyRecyclerViewHolder(view)
        return concreteViewHolder
    }

    override fun onBindViewHolder(holder: PastChallengesEmptyRecyclerViewHolder, position: Int) {
        holder.bind(visible, onExploreBooksClicked)
    }

    /**
     * Always exactly one row. Whether it shows is set by visible, not by the count.
     */
    override fun getItemCount() = 1
}
