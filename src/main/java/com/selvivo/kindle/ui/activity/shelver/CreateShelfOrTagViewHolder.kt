package com.selvivo.kindle.ui.activity.shelver

import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelverCreateNewTagBinding

/** The "create a new tag or shelf" row. */
class CreateShelfOrTagViewHolder(val binding: ShelverCreateNewTagBinding) : RecyclerView.ViewHolder(binding.root)
