/*
 * Supplies a RecyclerView with exactly one row, a section header showing the select-tags string,
 * placed above the tag list in the shelver.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.BookpageSectionHeaderBinding

/**
 * Single-row adapter: the header above the tags in the shelver.
 */
class SelectTagsAdapter : RecyclerView.Adapter<SelectTagsAdapter.HeaderViewHolder>() {
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bookpage_section_header, parent, false)
        /**
         * The header text is set once, when the holder is created; since the row never changes,
         * onBindViewHolder has nothing left to do.
         */
        BookpageSectionHeaderBinding.bind(view).headerText.setText(R.string.shelver_select_tags)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {}

    override fun getItemCount(): Int = 1
}
