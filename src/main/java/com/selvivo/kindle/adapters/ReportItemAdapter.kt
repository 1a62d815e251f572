/*
 * Backs a list of selectable report reasons, each row showing a reason title, description and
 * radio button, with one choice shared through a ReportingViewModel obtained from the given
 * ViewModelStoreOwner. A row click clears the previously selected item and marks the new one. It
 * stores the new index as selectedIndex in the view model and passes the reason's US English text
 * to it. Calling notifyItemChanged on both rows redraws them from the items' selected flags.
 */
package com.selvivo.kindle.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.contentreporting.ReportingReasonAndDesc
import com.selvivo.kindle.databinding.ReportListItemBinding
import com.selvivo.kindle.viewmodel.ReportingViewModel

class ReportItemAdapter constructor(viewModelOwner: ViewModelStoreOwner) :
    RecyclerView.Adapter<ReportItemAdapter.ReportViewHolder>() {
    /**
     * Callers replace this list; rows read their checked state from each item's selected flag, so
     * the flags rather than the views hold the selection.
     */
    var items: List<ReportingReasonAndDesc> = ArrayList()

    private val viewModel: ReportingViewModel = ViewModelProvider(viewModelOwner)[ReportingViewModel::class.java]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val itemBinding = ReportListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReportViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val reportReasonItem = items[position]
        holder.binding.apply {
            reportTitle.text = reportReasonItem.getReportingReason()
            reportDescription.text = reportReasonItem.getReportingDescription()
            reportRadioButton.isSelected = reportReasonItem.selected
            reportRadioButton.isChecked = reportReasonItem.selected
            root.setOnClickListener {
                // The old selection is cleared before the new one is set; otherwise two rows would
                // stay checked.
                items[viewModel.selectedIndex].selected = false
                notifyItemChanged(viewModel.selectedIndex)

                items[holder.adapterPosition - 1].selected = true
                viewModel.selectedIndex = holder.adapterPosition - 1

                notifyItemChanged(viewModel.selectedIndex)
                viewModel.updateReportReason(reportReasonItem.getReportingReasonInUSEnglish(root.context))
            }
        }
    }

    override fun getItemCount() = items.size

    fun resetSelections() {
        items.forEachIndexed { index, _ ->
            items[index].selected = false
            notifyItemChanged(index)
        }
    }

    inner class ReportViewHolder(val binding: ReportListItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
