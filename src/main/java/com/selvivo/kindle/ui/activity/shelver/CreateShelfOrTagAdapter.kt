/*
 * A RecyclerView adapter with a single "create new" row, whose taps are forwarded to the callback
 * given by the caller, so the adapter itself holds no state and opens no dialog.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.databinding.ShelverCreateNewTagBinding

class CreateShelfOrTagAdapter(private val showCreateTagOrShelfDialog: () -> Unit) :
    RecyclerView.Adapter<CreateShelfOrTagViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CreateShelfOrTagViewHolder {
        val createNewTagBinding = ShelverCreateNewTagBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false)
        return CreateShelfOrTagViewHolder(createNewTagBinding)
    }

    override fun getItemCount(): Int {
        // Exactly one row, so the position passed to onBindViewHolder is never read.
        return 1
    }

    override fun onBindViewHolder(
        holder: CreateShelfOrTagViewHolder,
        position: Int,
    ) {
        holder.binding.createNewTagOrShelf.setOnClickListener {
            showCreateTagOrShelfDialog()
        }
    }
}
