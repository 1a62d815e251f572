/*
 * Final screen of the reporting flow, filled from the ReportingViewModel scoped to the activity,
 * so it sees the type and reason chosen on earlier steps.
 */
package com.selvivo.kindle.ui.sections

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.ReportingConfirmationSectionBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.viewmodel.ReportingViewModel

/**
 * Last reporting step: thanks the member and names the reported content type and reason, read from
 * the activity's ReportingViewModel.
 */
class ReportingConfirmationSection : StaticViewSection() {

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val binding = ReportingConfirmationSectionBinding.inflate(layoutInflater, parent, false)
        val viewModel = ViewModelProvider(requireActivity())[ReportingViewModel::class.java]
        binding.reportingConfirmationTitle.text = getString(R.string.feedback_received)
        // A missing report type becomes an empty string; the reason is the live data's current
        // value, which may be null. The view is inflated fresh on every call, and convertView is
        // ignored.
        binding.reportingConfirmationBody.text = getString(R.string.report_submission_sent_text,
            viewModel.reportType?.displayName ?: "", viewModel.reportReason.value)
        return binding.root
    }
}
