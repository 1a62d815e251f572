/*
 * Draws tag models as selectable chip views inside a FlexboxLayout and toggles their selection on
 * tap. setupTagsInFlexBoxLayout keeps the given list as shelfModels, sets the layout to wrapping
 * rows, clears it and inflates one chip per tag. Each chip stores its index in its view tag. A tap
 * reports the change to the listener, flips isSelected on the matching model and restyles that
 * chip. shelfModels is the caller's own list, so selection changes are written into the caller's
 * models.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.View
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.ShelfTagChipBinding
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager.LayoutParams
import com.google.android.flexbox.JustifyContent

class ShelverTagsRenderer(private val layoutInflater: LayoutInflater,
                          private val shelvingAdapterListener: ShelvingAdapterListener?,
                          private val getDimensionPixelSize: (Int) -> Int) {
    private var shelfModels: List<ShelfModel> = ArrayList()
    fun setupTagsInFlexBoxLayout(tags: List<ShelfModel>, layout: FlexboxLayout?) {
        // The list is stored even when the layout is null, so later index lookups still work
        // although nothing is drawn.
        this.shelfModels = tags
        if (layout != null) {
            layout.flexDirection = FlexDirection.ROW
            layout.flexWrap = FlexWrap.WRAP
            layout.justifyContent = JustifyContent.CENTER
            layout.alignContent = AlignContent.FLEX_START
            layout.alignItems = AlignItems.FLEX_START
            // Clearing first makes repeated calls replace the chips rather than add to them.
            layout.removeAllViews()
            for ((index, model) in tags.withIndex()) {
                val shelfTagChipBinding = ShelfTagChipBinding.inflate(layoutInflater, layout, false)
                val shelfTagChipView = shelfTagChipBinding.root
                shelfTagChipView.layoutParams = flexItemLayoutParams
                // The click handler reads this index back to find the model.
                shelfTagChipView.tag = index
                shelfTagChipView.setOnClickListener { v: View ->
                    setSelectedTag(model.name.backendShelfName, v.tag as Int, !model.isSelected, shelfTagChipBinding)
                }
                setText(model, shelfTagChipBinding)
                setSelected(model.isSelected, shelfTagChipBinding)
                layout.addView(shelfTagChipBinding.root)
            }
        }
    }

    private fun setSelectedTag(selectedTag: String?, indexParam: Int?, tagAdded: Boolean, shelfTagChipBinding: ShelfTagChipBinding) {
        // The listener is told before local state changes. A null index parameter falls back to a
        // name lookup, and with no match nothing is restyled.
        shelvingAdapterListener?.onTagSelected(selectedTag, tagAdded)
        val index: Int? = indexParam ?: findTagIndex(selectedTag)
        if (index != null) {
            val shelfToBeSelected = shelfModels[index]
            shelfToBeSelected.isSelected = tagAdded
            setSelected(shelfToBeSelected.isSelected, shelfTagChipBinding)
        }
    }

    /**
     * For duplicate backend names the first match wins. It returns null when no name matches.
     */
    private fun findTagIndex(selectedTag: String?): Int? {
        for ((index, shelfModel) in shelfModels.withIndex()) {
            val backendShelfName = shelfModel.name.backendShelfName
            if (backendShelfName == selectedTag) {
                return index
            }
        }
        return null
    }

    private val flexItemLayoutParams: LayoutParams
        get() {
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.height = getDimensionPixelSize(R.dimen.chip_height_material)
            params.width = LayoutParams.WRAP_CONTENT
            params.flexGrow = 0.0f
            params.flexShrink = 1.0f
            val spacing = getDimensionPixelSize(R.dimen.spacing_xsmall)
            // Only left and top margins are set, so neighbouring chips are spaced by one margin
            // and not two.
            params.setMargins(spacing, spacing, 0, 0)
            return params
        }
}
