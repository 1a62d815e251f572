/*
 * Holds one tag chip's binding and forwards text, selection and click setup to the file-level
 * helpers, passing its own binding so the chip's views are updated in place.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelfTagChipBinding
import com.selvivo.kindle.ui.fragments.MyBooks.ShelfModel

class TagChipViewHolder(private val binding: ShelfTagChipBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun setText(tag: ShelfModel) {
        setText(tag, binding)
    }

    fun setSelected(isSelected: Boolean) {
        setSelected(isSelected, binding)
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }
}
