/*
 * Sets the row's visibility from the flag and wires the scan button to the callback, replacing any
 * earlier listener on each bind.
 */
package com.selvivo.kindle.adapters

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R

class ScannedHistoryEmptyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(visible: Boolean, onScanBooksClick: () -> Unit) {
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
        itemView.findViewById<Button>(R.id.scan_books_button)?.setOnClickListener { onScanBooksClick() }
    }
}
