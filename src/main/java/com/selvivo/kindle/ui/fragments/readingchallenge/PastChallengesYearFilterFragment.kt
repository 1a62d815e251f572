/*
 * A section-list screen for one year's past reading challenges. newInstance stores the year in the
 * arguments, and onCreate reads it back. doAddSections then adds a single
 * PastChallengesYearSection for that year and the current profile's Goodreads user id. The toolbar
 * title is set in onResume and cleared in onDestroyView. The options menu is emptied so the screen
 * shows no menu items.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.activity.ToolbarController
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import java.util.Calendar

class PastChallengesYearFilterFragment : SectionListFragment() {
    /**
     * Defaults to the current calendar year until onCreate reads the arguments.
     */
    private var year = Calendar.getInstance().get(Calendar.YEAR)

    override fun onResume() {
        super.onResume()
        (activity as? ToolbarController)?.setToolbarTitle(getString(R.string.past_reading_challenges))

        // Requesting a menu leads to onCreateOptionsMenu, which then clears it.
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fallback applies only when arguments are null. A bundle without the "year" key
        // yields 0 from getInt.
        year = arguments?.getInt("year") ?: Calendar.getInstance().get(Calendar.YEAR)
    }

    // Do not show option menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item in the passed menu, including any that super just added.
        menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? ToolbarController)?.clearToolbarTitle()
    }

    override fun getAnalyticsPageName(): String = AnalyticsPage.READING_CHALLENGE_LIST.pageName

    /**
     * Reports the list page with the PAST sub-page.
     */
    override fun getAnalyticsPageMetric(): PageMetric =
        PageMetricBuilder(AnalyticsPage.READING_CHALLENGE_LIST)
                .subPage(AnalyticsSubPage.PAST)
                .build()

    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        val goodreadsUserId = currentProfileProvider.getGoodreadsUserId()

        addSection(PastChallengesYearSection.newInstance(goodreadsUserId, year), true)
        // Called once, after the only section has been added.
        onSectionAddingFinished()
    }

    companion object {
        /**
         * Builds the fragment with its year, under the key that onCreate reads.
         */
        fun newInstance(year: Int): PastChallengesYearFilterFragment {
            val fragment = PastChallengesYearFilterFragment()
            val bundle = Bundle()
            bundle.putInt("year", year)
            fragment.arguments = bundle
            return fragment
        }
    }
}
