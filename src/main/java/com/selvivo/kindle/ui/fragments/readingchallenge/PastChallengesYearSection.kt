/*
 * Lists a user's past reading challenges year by year. Paging runs backward from the year before
 * the current one, or from an earlier year given in the arguments. onCreate injects dependencies,
 * merges the year list and empty-state adapters, reads the arguments and then observes the view
 * model. Each loadPage fetches challenges for currentLatestYear. Results are appended from
 * pastReadingChallenges, while pageLoadToken returns a year that becomes both the new
 * currentLatestYear and the next pagination token.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.selvivo.android.recyclerview.MergeAdapter
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.DiscoverSectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import java.util.Calendar

class PastChallengesYearSection : AutoPaginatingSection<MergeAdapter>() {
    /**
     * Set by goodreadsComponent.inject in onCreate, and needed before the view model factory is
     * built.
     */
    lateinit var analyticsReporter: AnalyticsReporter
    private lateinit var pastChallengesYearFilterViewModel: PastChallengesYearFilterViewModel
    private val mergeAdapter = MergeAdapter("PastChallengesYearSectionMergeAdapter")
    override fun createListAdapter(): MergeAdapter = mergeAdapter
    /**
     * Stays empty unless the arguments carry a "goodreadsUserId" entry; it is sent with every
     * fetch.
     */
    private var goodreadsUserId: String = ""
    private val pastChallengesYearAdapter: PastChallengesYearAdapter by lazy {
        // A click opens the challenge's tabbed detail screen; the cast throws ClassCastException
        // if the host activity is not a NavigationListener.
        PastChallengesYearAdapter { pastReadingChallenge ->
            val activity = this.activity as NavigationListener
            activity.navigateTo(
                PastReadingChallengeTabbedFragment.newInstance(
                    pastReadingChallenge.year.toLong(),
                    pastReadingChallenge.uri,
                    pastReadingChallenge.userChallenge
                )
            )
        }
    }
    private val pastChallengesEmptyAdapter: PastChallengesEmptyAdapter by lazy {
        PastChallengesEmptyAdapter {
            val activity = this.activity as NavigationListener
            activity.navigateTo(DiscoverSectionListFragment.newInstance())
        }
    }

    // Index starting from the most previous year a past reading challenge might exist in.
    var currentLatestYear = Calendar.getInstance()[Calendar.YEAR] - 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val goodreadsComponent = MyApplication.getInstance().goodreadsAppComponent
        goodreadsComponent.inject(this)

        mergeAdapter.addAdapter(pastChallengesYearAdapter)
        mergeAdapter.addAdapter(pastChallengesEmptyAdapter)
        // Arguments are read before the view model exists, so the first loadPage already uses the
        // requested user id and year.
        parseArguments(arguments)

        val factory = PastChallengesYearFilterViewModelFactory(analyticsReporter)
        pastChallengesYearFilterViewModel = ViewModelProvider(this, factory).get(PastChallengesYearFilterViewModel::class.java)
        pastChallengesYearFilterViewModel.pastReadingChallenges.observe(this) { pastReadingChallenges ->
            pastChallengesYearAdapter.addPastReadingChallenges(pastReadingChallenges)
            // Rechecked on every delivery, so the empty state hides as soon as any challenge has
            // been added.
            pastChallengesEmptyAdapter.visible = pastChallengesYearAdapter.itemCount == 0
        }

        pastChallengesYearFilterViewModel.pageLoadToken.observe(this) { currentLatestYear ->
            this.currentLatestYear = currentLatestYear
            // For example, a token of 2019 sets currentLatestYear to 2019 and reports "2019" to
            // onPageLoaded.
            onPageLoaded(currentLatestYear.toString())
        }
    }

    override fun loadPage(paginationToken: String?, pageSize: Int, loadingTaskService: LoadingTaskService) {
        // No past challenges are fetched for 2011 or earlier.
        if (currentLatestYear <= 2011) {
            // At the year limit, the section reports true to onSectionDataLoaded and skips the
            // fetch.
            onSectionDataLoaded(true)
            if(pastChallengesYearAdapter.itemCount == 0) { // If user has no past challenge, show empty state.
                pastChallengesEmptyAdapter.visible = true
            }
            return
        }
        pastChallengesYearFilterViewModel.fetchPastReadingChallenges(
            loadingTaskService,
            goodreadsUserId,
            currentLatestYear
        )
    }

    fun parseArguments(arguments: Bundle?) {
        arguments?.let {
            goodreadsUserId = it.getString("goodreadsUserId", "")
            currentLatestYear = it.getInt("year", currentLatestYear)
            // A requested year equal to or after the current year is pulled back to the previous
            // year, so only past years are requested.
            if (currentLatestYear >= Calendar.getInstance()[Calendar.YEAR]) {
                currentLatestYear = Calendar.getInstance()[Calendar.YEAR] - 1
            }
        }
    }

    companion object {
        fun newInstance(goodreadsUserId: String, year: Int): PastChallengesYearSection {
            val pastChallengesYearSection = PastChallengesYearSection()
            val arguments = Bundle()
            arguments.putString("goodreadsUserId", goodreadsUserId)
            arguments.putInt("year", year)
            pastChallengesYearSection.arguments = arguments
            return pastChallengesYearSection
        }
    }
}
