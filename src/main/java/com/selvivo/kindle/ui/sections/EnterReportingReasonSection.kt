/*
 * Collects the free-text reason for a content report and submits it. Each text change trims the
 * input, shows its length against a resource limit, and enables the parent fragment's Next icon
 * only for valid text. Next opens a confirmation dialog. Submit writes the trimmed text into this
 * section's arguments and calls `ReportingViewModel.reportContent`. The result arrives through the
 * activity-scoped `flaggingStatus` LiveData: SUCCESS navigates to the success screen and ERROR
 * shows a toast. The parent must be a `ContentReportingBaseFragment`, because several methods cast
 * to it.
 */
package com.selvivo.kindle.ui.sections

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.databinding.ContentReportingTextBoxBinding
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.ui.fragments.contentreporting.ContentReportingBaseFragment
import com.selvivo.kindle.ui.fragments.contentreporting.EnterReportingDetailsFragmentDirections
import com.selvivo.kindle.ui.fragments.contentreporting.FlaggingStatus
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.ui.widgets.Toast
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.viewmodel.ReportingViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

open class EnterReportingReasonSection : StaticViewSection() {
    lateinit var reportingViewModel: ReportingViewModel
    private var _binding: ContentReportingTextBoxBinding? = null
    /**
     * Throws if read before `getView` inflates the layout or after `onDestroy` clears it.
     */
    private val binding get() = _binding!!
    private var maxReviewLength = 0
    @Inject
    lateinit var siriusApolloClient: SiriusApolloClient
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    companion object {
        fun newInstance(arguments: Bundle?): EnterReportingReasonSection {
            val fragment = EnterReportingReasonSection()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // This is a hard cast, so a parent of any other type, or no parent, throws here.
        val parentFragment = parentFragment as ContentReportingBaseFragment

        val navIconGoNext = parentFragment.getNavIconGoNext()
        // Next is disabled first. If a view already exists, `afterTextChanged` then re-enables it
        // only when the current text passes the checks, so after a resume Next matches the text
        // still in the box.
        parentFragment.disableNavIconGoNext()
        navIconGoNext?.setOnMenuItemClickListener {
            nextMenuItemHandler(parentFragment)
        }

        // Before the first `getView` there is no binding, and `afterTextChanged` would throw on
        // the non-null accessor.
        if (_binding != null) {
            afterTextChanged()
        }
    }

    // Strips leading and trailing characters up to and including the space character.
    private fun getTrimmedText(): String {
        val reportingReason = binding.reportingReasonInput.text.toString()
        var beginIndex = 0
        var endIndex = reportingReason.length - 1
        var isStartFound = false

        // For example, with "  ab " the start index moves past both spaces to 2, then the end
        // index drops from 4 to 3 at 'b', giving "ab". Once a non-whitespace start is found, only
        // the end is checked.
        while (beginIndex <= endIndex) {
            val whitespaceCheckIndex = if (isStartFound) endIndex else beginIndex
            val isWhiteSpace = reportingReason[whitespaceCheckIndex] <= ' '

            if(!isStartFound) {
                if(!isWhiteSpace) {
                    isStartFound = true
                } else {
                    beginIndex++
                }
            } else {
                if(!isWhiteSpace) {
                    break
                } else {
                    endIndex--
                }
            }
        }

        // Empty or all-whitespace input leaves the start index one past the end, so the result is
        // an empty string.
        return reportingReason.subSequence(beginIndex, endIndex + 1).toString()
    }

    private fun nextMenuItemHandler(parentFragment: ContentReportingBaseFragment): Boolean {
        // The type and the selected reason come from the parent's arguments, not this section's
        // own.
        val reportingDataType = parentFragment.arguments?.getParcelable<ReportingDataType>("reporting_type")
        val reportingReason = parentFragment.arguments?.getString("key_reporting_reason")
        // The dialog title uses the display name as given, while the message body uses its
        // lowercase form in the default locale.
        val reportingTypeString = reportingDataType?.displayName?.lowercase(Locale.getDefault())

        val builder = GoodDialogBuilderFactory.makeDialogBuilder(activity)
        builder
            .setTitle(getString(R.string.report_content, reportingDataType?.displayName))
            .setMessage(getString(R.string.report_submission_confirmation_text, reportingTypeString, reportingReason))
            .setPositiveButton(getString(R.string.submit)) { _, _ ->
                arguments?.putString("key_flagged_explanation", getTrimmedText())
                // The explanation was just put into this section's arguments. If this section has
                // no arguments bundle, the put is skipped and `reportContent` receives null.
                reportingViewModel.reportContent(Dispatchers.Main, siriusApolloClient, analyticsReporter, arguments)
            }
            .setNegativeButton(resources.getString(R.string.cancel), null)
            .show()

        // Returning true marks the menu click as handled.
        return true
    }

    protected fun afterTextChanged() {
        // The count uses the trimmed text, so surrounding spaces never count toward the limit: "
        // hi " shows 2 out of the maximum.
        val reportingReason = getTrimmedText()
        val charCount = reportingReason.length

        binding.charLimit.text =  "$charCount/$maxReviewLength"
        val parentFragment = parentFragment as ContentReportingBaseFragment

        // Next is enabled only for non-blank text that is within the limit.
        if (charCount > 0 && !isTextTooLong(reportingReason)) {
            parentFragment.enableNavIconGoNext()
        } else {
            parentFragment.disableNavIconGoNext()
        }

        if (isTextTooLong(reportingReason)) {
            binding.charLimit.setTextColor(ContextCompat.getColor(binding.charLimit.context, R.color.content_reporting_error_color))
            binding.charLimitExceededError.visibility = View.VISIBLE
        } else {
            binding.charLimit.setTextColor(ContextCompat.getColor(binding.charLimit.context, R.color.colorTextBodyLight))
            binding.charLimitExceededError.visibility = View.GONE
        }
    }

    /**
     * The limit is inclusive: with a maximum of 500, a 500-character reason is still allowed.
     */
    private fun isTextTooLong(reportingReason: String) = reportingReason.length > maxReviewLength

    override fun getView(convertView: View?, parentViewGroup: ViewGroup): View {
        // A reused view is returned as is; its listeners and the status observer were attached
        // when it was first inflated.
        if (convertView != null) {
            return convertView
        }

        _binding = ContentReportingTextBoxBinding.inflate(layoutInflater, parentViewGroup, false)
        // maxReviewLength stays 0 until this runs, and with 0 every non-empty text counts as too long.
        maxReviewLength = resources.getInteger(R.integer.max_char_allowed_in_review_reason)
        binding.charLimit.text = "0/$maxReviewLength"

        val parentFragment = (parentFragment as ContentReportingBaseFragment)
        binding.reportingReasonInput.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                // The soft keyboard is hidden whenever the input loses focus.
                UiUtils.hideKeyboard(view)
            }
        }

        val navIconGoNext = parentFragment.getNavIconGoNext()

        parentFragment.disableNavIconGoNext()
        navIconGoNext?.setOnMenuItemClickListener {
            nextMenuItemHandler(parentFragment)
        }

        binding.reportingReasonInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                this@EnterReportingReasonSection.afterTextChanged()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        val flaggingStatusLiveData: LiveData<FlaggingStatus> = reportingViewModel.flaggingStatus
        // The observer is tied to this fragment's lifecycle rather than the view's, and
        // `teardownViewModel` removes it in `onDestroyView`.
        flaggingStatusLiveData.observe(this) {
            if (it == FlaggingStatus.SUCCESS) {
                val navHostFragment =
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                navHostFragment.navigate(EnterReportingDetailsFragmentDirections.actionSuccess())
            } else if (it == FlaggingStatus.ERROR) {
                Toast.show(context, "Error while flagging", Toast.LENGTH_LONG)
            }
        }

        return binding.root
    }

    override fun onAttach(activityContext: Context) {
        super.onAttach(activityContext)
        // The ViewModel is scoped to the activity, so other fragments in the same activity share
        // this instance and its `flaggingStatus`.
        reportingViewModel =
            ViewModelProvider(requireActivity()).get(ReportingViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The check avoids an uninitialized-property exception if `onAttach` never assigned the
        // ViewModel.
        if (this::reportingViewModel.isInitialized) {
            teardownViewModel()
        }
    }

    private fun teardownViewModel() {
        reportingViewModel.flaggingStatus.removeObservers(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released in `onDestroy` rather than `onDestroyView`, so a returned
        // `convertView` still matches it.
        _binding = null
    }
}
