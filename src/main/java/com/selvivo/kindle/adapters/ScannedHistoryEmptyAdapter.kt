/*
 * An adapter that always shows exactly one row: the empty scan-history layout, whose button calls
 * onScanBooksClick. It keeps the last created view holder so that changing visible can hide or
 * show that row straight away. onBindViewHolder applies the same flag whenever the row is bound,
 * so either path leaves the row matching the current value.
 */
package com.selvivo.kindle.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import kotlin.properties.Delegates

class ScannedHistoryEmptyAdapter(private val onScanBooksClick: () -> Unit) :
    RecyclerView.Adapter<ScannedHistoryEmptyRecyclerViewHolder>() {
    private lateinit var concreteViewHolder: ScannedHistoryEmptyRecyclerViewHolder

    /**
     * Setting this before onCreateViewHolder has run only records the flag, which the bind step
     * applies; after that it toggles the one row directly.
     */
    var visible: Boolean by Delegates.observable(false) { _, _, _ ->
        if (::concreteViewHolder.isInitialized) concreteViewHolder.itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScannedHistoryEmptyRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.empty_scan_history, parent, false)
        concreteViewHolder = ScannedHistoryEmptyRecyclerViewHolder(view)
        return concreteViewHolder
    }

    override fun onBindViewHolder(holder: ScannedHistoryEmptyRecyclerViewHolder, position: Int) {
        holder.bind(visible, onScanBooksClick)
    }

    /**
     * The count stays 1 even when visible is false, because the row is hidden with GONE rather
     * than removed from the list.
     */
    override fun getItemCount() = 1
}
