/*
 * Shows shelf models in a RecyclerView and keeps at most one of them highlighted, matching shelves
 * by their backend name. The selected name lives outside the adapter and is reached through the
 * three constructor callbacks: view holders write it, setShelves reads it, and
 * selectedShelfChanged forwards it to onShelfSelected. The highlighted position is held in
 * selectedShelfIndex and mirrored in each model's selected flag.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelverShelfItemBinding
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel

internal class ShelverShelfAdapter(
        private val onShelfSelected: (String) -> Unit,
        private val getSelectedShelfName: () -> String,
        private val setSelectedShelfName: (String) -> Unit
) : RecyclerView.Adapter<ShelfViewHolder>() {
    private var selectedShelfIndex: Int? = null
    private var shelfModels: List<ShelfModel> = ArrayList()
    private val shelfIds = HashSet<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ShelverShelfItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { ShelfViewHolder(it, setSelectedShelfName) }

    override fun onBindViewHolder(holder: ShelfViewHolder, position: Int) =
            holder.bind(shelfModels[position])

    override fun getItemCount() = shelfModels.size

    /**
     * A null name is ignored entirely; an unknown name still reaches onShelfSelected but clears
     * the highlight.
     */
    fun selectedShelfChanged(shelfName: String?) {
        if (shelfName == null) return
        onShelfSelected(shelfName)

        if (shelfModels.size > 0) {
            setSelectedShelfIndex(findShelfIndex(shelfName))
        }
    }

    fun setShelves(shelfModels: List<ShelfModel>) {
        // The old highlight is cleared while the old list is still in place, since
        // selectedShelfIndex points into it.
        setSelectedShelfIndex(null)
        this.shelfModels = shelfModels.toMutableList()
        setSelectedShelfIndex(findShelfIndex(getSelectedShelfName()))
        notifyDataSetChanged()
    }

    /**
     * Clears the previous model's flag and redraws that row, then flags and redraws the new one;
     * passing null only clears.
     */
    private fun setSelectedShelfIndex(index: Int?) {
        if (selectedShelfIndex != null) {
            shelfModels[selectedShelfIndex!!].setSelected(false)
            notifyItemChanged(selectedShelfIndex!!)
        }
        selectedShelfIndex = index
        if (selectedShelfIndex != null) {
            shelfModels[selectedShelfIndex!!].setSelected(true)
            notifyItemChanged(index!!)
        }
    }

    /**
     * Linear search returning the first match, or null when no shelf matches.
     */
    private fun findShelfIndex(shelfName: String): Int? {
        for ((i, shelfViewModel) in shelfModels.withIndex()) {
            if (shelfViewModel.name.backendShelfName == shelfName) return i
        }
        return null
    }
}
