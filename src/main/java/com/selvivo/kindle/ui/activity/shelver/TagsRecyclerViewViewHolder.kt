package com.selvivo.kindle.ui.activity.shelver

import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelverTagsRecyclerViewBinding

/** The one row that holds the tag chips, or the empty view in their place. */
class TagsRecyclerViewViewHolder(val binding: ShelverTagsRecyclerViewBinding) : RecyclerView.ViewHolder(binding.root)
