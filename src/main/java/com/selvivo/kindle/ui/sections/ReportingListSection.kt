/*
 * Shows a fixed list of reporting reasons for one ReportingDataType. newInstance stores the type
 * in the arguments bundle, and onCreate reads it back to fill a ReportItemAdapter wrapped in a
 * MergeAdapter, which createListAdapter returns. Nothing is fetched, so loading finishes at once.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle

import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.adapters.ReportItemAdapter
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.contentreporting.ReportingReasonAndDesc
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.ListSection

/**
 * ListSection for reporting various items.
 */
class ReportingListSection : ListSection<MergeAdapter>() {
    private val mergeAdapter = MergeAdapter("ReportingListSectionMergeAdapter")
    private var reportItemAdapter: ReportItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is built from the parent fragment's activity, so the section must already be
        // attached to a parent fragment when onCreate runs.
        reportItemAdapter = ReportItemAdapter(requireParentFragment().requireActivity())
        mergeAdapter.addAdapter(reportItemAdapter!!)

        // Read under the same "reporting_type" key that newInstance writes.
        val datatype: ReportingDataType? = arguments?.getParcelable("reporting_type")
        val reasonAndDescList = datatype?.reportingReasonAndDescForDataType
        reportItemAdapter?.items = reasonAndDescList as MutableList<ReportingReasonAndDesc>
    }

    override fun loadPage(loadingTaskService: LoadingTaskService) {
        // The items are already in memory from onCreate, so the page is reported as loaded without
        // using loadingTaskService.
        onSectionDataLoaded(true)
    }

    override fun createListAdapter(): MergeAdapter {
        return mergeAdapter
    }

    fun resetSelections() {
        reportItemAdapter?.resetSelections()
    }

    companion object {
        fun newInstance(reportingDataType: ReportingDataType?): ReportingListSection {
            val reportingListSection = ReportingListSection()
            val bundle = Bundle()
            bundle.putParcelable("reporting_type", reportingDataType)

            reportingListSection.arguments = bundle
            return reportingListSection
        }
    }
}
