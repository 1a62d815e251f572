package com.selvivo.kindle.ui.sections

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.ReportingConfirmationSectionBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.viewmodel.ReportingViewModel

/**
 * Last step of reporting: thanks the user and names what was reported and why, from the
 * activity's reporting view model.
 */
class ReportingConfirmationSection : StaticViewSection() {

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val binding = ReportingConfirmationSectionBinding.inflate(layoutInflater, parent, false)
        val viewModel = ViewModelProvider(requireActivity()).get(ReportingViewModel::class.java)
        binding.reportingConfirmationTitle.text = getString(R.string.feedback_received)
        binding.reportingConfirmationBody.text = getString(R.string.report_submission_confirmation_text,
            viewModel.reportType?.displayName ?: "", viewModel.reportReason.value)
        return binding.root
    }
}
