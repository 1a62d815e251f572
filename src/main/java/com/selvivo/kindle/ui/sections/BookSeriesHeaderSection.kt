/*
 * Shows the header of a book-series page: the series title, its counts of all works and primary
 * works, and a description with a read-more button. startDataLoad fetches the BookSeries for the
 * URI in the arguments and stores it in series before reporting the data loaded. getView builds
 * the header from that object, so it depends on a successful load having run first.
 */
package com.selvivo.kindle.ui.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.BookSeries
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.FragmentBookSeriesBinding
import com.selvivo.kindle.ui.Html
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener
import com.selvivo.kindle.ui.statecontainers.GenericExpandingTextContainer
import com.selvivo.kindle.ui.widgets.EllipsizingTextView
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.BundleUtils

class BookSeriesHeaderSection : SingleViewSection() {
    private var _binding: FragmentBookSeriesBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Set only by the load callback; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var series: BookSeries

    override fun getView(convertView: View?, parent: ViewGroup): View {
        if (convertView != null) {
            return convertView
        }
        _binding = FragmentBookSeriesBinding.inflate(LayoutInflater.from(activity), parent, false)
        val seriesDescription: EllipsizingTextView = binding.seriesDescription
        val readMoreButton: TextView = binding.readMoreButton
        binding.seriesTitle.text = getString(
            R.string.book_series_title, LString.getSafeDisplay(series.title),
        )
        // Fills the format with the size of all works first, then the size of primary works.
        binding.worksSubtitle.text = getString(
            R.string.book_series_works, series.allWorks.size(), series.primaryWorks.size(),
        )
        // The description is converted from HTML and handed to the ellipsizing view through a
        // container.
        val descriptionExpandingContainer = GenericExpandingTextContainer(
            Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(series.description)),
        )
        // One listener ties the button and the text view together: the text view reports to it,
        // and a button click calls onReadMoreClicked on it.
        val expandingListener = ExpandingReadMoreListener(readMoreButton, seriesDescription)
        seriesDescription.setReadMoreListener(expandingListener)
        readMoreButton.setOnClickListener { expandingListener.onReadMoreClicked() }
        AccessibilityUtils.setContentDescriptionAsLink(readMoreButton, readMoreButton.text)
        seriesDescription.setText(descriptionExpandingContainer)

        return binding.root
    }

    override fun startDataLoad(taskService: Section.SectionTaskService?) {
        val seriesUri = arguments?.getString(URI_PARAM)
        // With no URI, loading completes immediately without data, since series stays
        // uninitialized and getView cannot be built from it.
        if (seriesUri.isNullOrBlank()) {
            onSectionDataLoaded(false)
        } else {
            val getRequest = GetBookSeriesRequest(seriesUri)
            getRequest.sectionName = BookSeriesHeaderSection::class.java.simpleName
            taskService?.execute(
                object : SingleTask<Any?, Any?>(getRequest) {
                    override fun onSuccess(kcaResponse: KcaResponse): BaseTask.TaskChainResult<Any?, Any?>? {
                        // Stores the series before signalling, so getView finds it set.
                        series = kcaResponse.grokResource as BookSeries
                        onSectionDataLoaded(true)

                        return null
                    }
                },
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed views; the binding accessor then throws
        // until getView inflates again.
        _binding = null
    }

    companion object {
        private const val URI_PARAM = "series_uri"

        fun newInstance(seriesUri: String): BookSeriesHeaderSection {
            val args = BundleUtils.singletonBundle(URI_PARAM, seriesUri)

            val fragment = BookSeriesHeaderSection()
            fragment.arguments = args
            return fragment
        }
    }
}
