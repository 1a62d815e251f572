/*
 * Builds the header for one step of content reporting: a step number, two prompts naming the
 * reported content type, and a link to the community guidelines. `newInstance` stores the step
 * number and type in the arguments. `onCreate` injects `appConfig` and reads those values back, so
 * it must run before `getView`, which reads the lateinit type name. Tapping the link opens the
 * guidelines page in `SignedOutWebviewActivity`.
 */
package com.selvivo.kindle.ui.sections

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.selvivo.kindle.R
import com.selvivo.kindle.application.IAppConfig
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.ContentReportingHeaderSectionBinding
import com.selvivo.kindle.ui.activity.SignedOutWebviewActivity
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.utils.extendTouchableArea
import javax.inject.Inject

class ContentReportingHeaderSection : StaticViewSection() {

    private var binding: ContentReportingHeaderSectionBinding? = null
    private lateinit var dataTypeDisplayName: String
    private var stepNumber: Int = 1

    @Inject
    lateinit var appConfig: IAppConfig

    companion object {
        fun newInstance(stepNum: Int, reportingType: String?) = ContentReportingHeaderSection().apply {
            arguments = bundleOf("step_num" to stepNum,
            "reporting_type" to reportingType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // The fallback of 1 applies only when there is no arguments bundle at all; a bundle
        // without "step_num" gives `getInt`'s default of 0.
        stepNumber = arguments?.getInt("step_num") ?: 1
        // A null type becomes an empty string, so the lateinit field is always set before
        // `getView` formats the prompts with it.
        dataTypeDisplayName = arguments?.getString("reporting_type") ?: ""
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val binding = ContentReportingHeaderSectionBinding.inflate(layoutInflater, parent, false)
        this.binding = binding

        binding.reportContent.text = getString(R.string.report_content, dataTypeDisplayName)
        binding.stepNumber.text = getString(R.string.step_number, stepNumber)
        binding.whyReporting.text = getString(R.string.why_are_you_reporting, dataTypeDisplayName)
        binding.reviewCommGuidelines.setOnClickListener { navigateToCommunityGuidelinesPage(it.context) }
        binding.reviewCommGuidelines.extendTouchableArea(10)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    fun navigateToCommunityGuidelinesPage(context: Context) {
        val intent = Intent(context, SignedOutWebviewActivity::class.java)
        // The page URL is the configured base URL with the guidelines path appended; `appConfig`
        // is injected in `onCreate`, so this must not be called earlier.
        intent.putExtra("webview_url", appConfig.getGrBaseUrl() + "/community/guidelines")
        intent.putExtra("toolbar_title", getString(R.string.app_name))
        ContextCompat.startActivity(context, intent, null)
    }

}
