package com.selvivo.kindle.ui.activity.shelver

import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.RemoveFromMyBooksBinding

/** The "remove from my books" row. */
class RemoveFromMyBooksViewHolder(val binding: RemoveFromMyBooksBinding) : RecyclerView.ViewHolder(binding.root)
