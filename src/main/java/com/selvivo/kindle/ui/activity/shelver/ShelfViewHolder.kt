/*
 * Binds one shelf row: it shows the display name, a pluralised book count and a radio button
 * mirroring selection. Tapping the row reports the shelf's backend name to the callback.
 */
package com.selvivo.kindle.ui.activity.shelver

import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.ShelverShelfItemBinding
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel
import com.selvivo.util.ResUtils

class ShelfViewHolder(private val binding: ShelverShelfItemBinding,
                      private val setSelectedShelfName: (shelfName: String) -> Unit)
    : RecyclerView.ViewHolder(binding.root) {
    fun bind(shelf: ShelfModel) {
        binding.shelfName.text = shelf.name.frontEndShelfName
        // bookCount goes in twice, once to pick the plural form and once as the format argument,
        // e.g. 3 selects the plural form and fills in 3.
        binding.shelfCount.text =
            ResUtils.getQuantityString(R.plurals.shelf_books_count,
                shelf.bookCount, shelf.bookCount)

        binding.radioButton.isChecked = shelf.isSelected

        binding.root.setOnClickListener { setSelectedShelfName(shelf.name.backendShelfName) }
    }
}
