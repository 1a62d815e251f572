/*
 * Shows a book's social stats in a social footer widget and keeps the widget in step with a
 * ViewModel. onCreate injects the profile provider and analytics reporter, reads the book URI and
 * gets a ViewModel owned by this section. getView inflates the layout and starts observing the
 * ViewModel's LiveData, while startDataLoad and refreshSocialStats ask the ViewModel to fetch.
 * Each posted value runs updateSocialFooter, which activates and enables the widget for a
 * container or disables it for null. socialWidget is assigned only in getView, so
 * updateSocialFooter must not be called before the view exists.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer
import com.selvivo.kindle.ui.widgets.SocialFooterWidget
import com.selvivo.kindle.utils.UiUtils

import javax.inject.Inject

/**
 * A section that displays the social stats and actions for a book.
 */
open class SelfReviewDetailSocialStatsSection: SingleViewSection() {
    private lateinit var selfReviewDetailSocialStatsViewModel: SelfReviewDetailSocialStatsViewModel
    private var bookUri: String? = null
    lateinit var socialWidget: SocialFooterWidget

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because currentProfileProvider and analyticsReporter are
        // lateinit and are read by every fetch.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        bookUri = arguments?.getString(ARG_BOOK_URI)
        // With this section as owner, the provider returns the same ViewModel on every request, so
        // the LiveData and a running fetch are shared by startDataLoad and refreshSocialStats.
        selfReviewDetailSocialStatsViewModel =
            ViewModelProvider(this)[SelfReviewDetailSocialStatsViewModel::class.java]
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        convertView?.let {
            return convertView
        }

        val inflater = LayoutInflater.from(parent.context)
        val selfReviewSocialStatsSectionView = inflater.inflate(
            R.layout.self_review_detail_social_stats_layout, parent, false
        )
        socialWidget = UiUtils.findViewById(selfReviewSocialStatsSectionView, R.id.self_review_social_footer)
            as SocialFooterWidget

        // Registered only when a new view is inflated and after socialWidget is set, so observer
        // callbacks find the widget already assigned.
        setupViewModelObserver()
        return selfReviewSocialStatsSectionView
    }

    override fun startDataLoad(taskService: Section.SectionTaskService) {
        selfReviewDetailSocialStatsViewModel.fetchSocialStats(
            bookUri,
            currentProfileProvider.goodreadsUserUri,
            currentProfileProvider.goodreadsUserId,
            SelfReviewDetailSocialStatsSection::class.java.simpleName,
            taskService,
            analyticsReporter
        )
        // The section reports its data as loaded as soon as the fetch is launched, not when the
        // stats arrive; the footer fills in later through the observer.
        onSectionDataLoaded(true)
    }

    private fun setupViewModelObserver() {
        selfReviewDetailSocialStatsViewModel.activityStateContainerLiveData.observe(this) {
            activityStateContainer -> updateSocialFooter(activityStateContainer)
        }
    }

    fun updateSocialFooter(activityStateContainer: ActivityStateContainer?) {
        // A null container, whether posted or passed in directly, leaves the footer disabled
        // instead of activated.
        activityStateContainer?.let {
            activateSocialFooter(it)
            socialWidget.isEnabled = true
            socialWidget.updateEnabledUI()
        } ?: run {
            socialWidget.isEnabled = false
            socialWidget.updateDisabledUI()
        }
    }

    /**
     * Open so subclasses can change how the widget is wired; this section's actionService is
     * passed along with the profile provider and reporter, and the final argument is null.
     */
    open fun activateSocialFooter(activityStateContainer: ActivityStateContainer) {
        socialWidget.activateSocialFooter(
            actionService,
            activityStateContainer,
            currentProfileProvider,
            analyticsReporter,
            null
        )
    }

    /**
     * Same request as startDataLoad but run on actionService and without reporting the section as
     * loaded; if a fetch is still running, the ViewModel drops this call.
     */
    fun refreshSocialStats() {
        selfReviewDetailSocialStatsViewModel.fetchSocialStats(
            bookUri,
            currentProfileProvider.goodreadsUserUri,
            currentProfileProvider.goodreadsUserId,
            SelfReviewDetailSocialStatsSection::class.java.simpleName,
            actionService,
            analyticsReporter,
        )
    }

    companion object {
        private const val ARG_BOOK_URI = "bookUri"

        /**
         * bookUri may be null; it is stored as given and later handed to the ViewModel, which
         * parses the book id from it.
         */
        fun newInstance(bookUri: String?): SelfReviewDetailSocialStatsSection {
            return SelfReviewDetailSocialStatsSection().apply {
                arguments = Bundle().apply {
                    putString(ARG_BOOK_URI, bookUri)
                }
            }
        }
    }
}
