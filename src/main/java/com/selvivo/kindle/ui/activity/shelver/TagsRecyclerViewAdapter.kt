/*
 * Adapter with exactly one item whose layout holds a flex tag container and an empty-state view,
 * and it shows one or the other. The container is exposed through tagsList, which is set only when
 * onCreateViewHolder runs, so callers see null before then and the most recently inflated
 * container after any re-creation.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelverTagsRecyclerViewBinding
import com.google.android.flexbox.FlexboxLayout

class TagsRecyclerViewAdapter : RecyclerView.Adapter<TagsRecyclerViewViewHolder>() {

    var tagsList: FlexboxLayout? = null
        private set // Private setter but public getter
    private var shouldShowEmptyState = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsRecyclerViewViewHolder {
        val binding = ShelverTagsRecyclerViewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        tagsList = binding.tagsList // Assign to public property `tagsList`
        return TagsRecyclerViewViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TagsRecyclerViewViewHolder, position: Int) = with(holder) {
        binding.emptyTagsView.visibility = if (shouldShowEmptyState) View.VISIBLE else View.GONE
        binding.tagsList.visibility = if (shouldShowEmptyState) View.GONE else View.VISIBLE
    }

    override fun getItemCount() = 1 // Only one view for this Recyclerview

    /**
     * Returns early when the flag is unchanged, so the single item is rebound only on a real
     * switch.
     */
    fun showTagsEmptyState(show: Boolean) {
        if (this.shouldShowEmptyState == show) {
            return
        }
        this.shouldShowEmptyState = show
        notifyDataSetChanged()
    }
}
