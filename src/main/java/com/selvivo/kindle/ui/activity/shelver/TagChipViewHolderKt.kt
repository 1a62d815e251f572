/*
 * Top-level helpers that fill and style a tag chip binding: setText writes the name, the count
 * label and a spoken description, and setSelected toggles the root's selected state and swaps the
 * name and count text colors to match.
 */
@file:JvmName("TagChipViewHolderKt")

package com.selvivo.kindle.ui.activity.shelver

import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.ShelfTagChipBinding
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel
import com.selvivo.util.ResUtils

internal fun setText(
    tag: ShelfModel,
    binding: ShelfTagChipBinding
) {
    val countText = binding.root.context.getString(R.string.tag_count_text, tag.bookCount)
    binding.shelfTagItemCount.text = countText
    binding.shelfTagName.text = tag.name.frontEndShelfName

    // bookCount both picks the plural form and fills the format argument, so a count of 1 and a
    // count of 3 can read differently.
    val tagItemCountText =
        binding.root.context.resources.getQuantityString(
            R.plurals.shelf_books_count, tag.bookCount, tag.bookCount)

    binding.root.contentDescription = "${tag.name.frontEndShelfName}, $tagItemCountText"
}

internal fun setSelected(
    isSelected: Boolean,
    binding: ShelfTagChipBinding
) {
    binding.root.setSelected(isSelected)

    val textColor = if (isSelected) {
        R.color.tag_chip_selected_title_color
    } else {
        R.color.tag_chip_unselected_title_color
    }
    binding.shelfTagName.setTextColor(ResUtils.getColor(textColor))

    val colorResCount = if (isSelected) {
        R.color.tag_chip_selected_count_color
    } else {
        R.color.tag_chip_unselected_count_color
    }
    binding.shelfTagItemCount.setTextColor(ResUtils.getColor(colorResCount))
}
