/*
 * Shows one Reading Challenge card inside a section list, for a profile, challenge id and year
 * taken from the fragment arguments. startDataLoad creates a view model owned by this section once
 * and asks it to fetch. Its LiveData feeds viewModelObserver, which stores the result. It then
 * either reports the first load to the section list or, after a reload, re-renders into the
 * binding kept from getView. getView inflates a fresh binding and renders from the stored result,
 * drawing nothing until a result exists. The reload flag links the error view's reload button to
 * the observer, so only a refetch started from that button redraws in place.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import com.amazon.security.DataClassification
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amazon.kindle.grok.GrokResourceUtils
import com.selvivo.android.log.Log
import com.selvivo.kca.BaseTask
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.ReadingChallengeSectionBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionProgressBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionUserActionsBinding
import com.selvivo.kindle.platform.BackgroundTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.utils.addRippleBackground
import com.selvivo.kindle.viewmodel.ReadingChallengeCardViewModel
import com.selvivo.kindle.viewmodel.ReadingChallengeCardViewModelFactory
import com.selvivo.kindle.viewmodel.ReadingChallengeEmpty
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchError
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchResult
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchSuccess
import com.selvivo.util.ReadingChallengeUtils
import java.lang.ref.WeakReference
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Section containing the Reading Challenge Card
 */
class ChallengeCardSection : SingleViewSection() {
    /**
     * Supplied by the injection in onCreate; used when the share action is tapped.
     */
    @Inject
    lateinit var analyticsReporter: AnalyticsReporter
    /**
     * Also injected in onCreate; gives the fallback profile URI and decides whether a profile is
     * the user's own.
     */
    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider
    /**
     * Created on the first startDataLoad and kept; until then the reload handler's safe call does
     * nothing.
     */
    var readingChallengeCardViewModel: ReadingChallengeCardViewModel? = null
        private set
    /**
     * Binding from the latest getView, kept so a reload result can be drawn into the view already
     * shown; cleared in onDestroyView.
     */
    private var readingChallengeSectionBinding: ReadingChallengeSectionBinding? = null
    /**
     * Holds the parsed id, not the URI; set to empty in the init block and replaced in onCreate.
     */
    private var profileId: String
    private lateinit var challengeId: String
    private var year: Long = Calendar.getInstance()[Calendar.YEAR].toLong()
    private var isLatestYear = false
    /**
     * Last value delivered by the view model; renderUi and setupUserActions read it, and it stays
     * null until the first fetch finishes.
     */
    private var readingChallengeFetchResult: ReadingChallengeFetchResult? = null
    /**
     * True only between a reload button tap and the next result, whose handler resets it.
     */
    private var reload = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, which reads currentProfileProvider.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // An explicit profile_uri argument wins; otherwise the signed-in user's Goodreads URI is
        // used, and either way only the parsed id is kept.
        profileId = GrokResourceUtils.parseIdFromURI(
            arguments?.getString("profile_uri") ?: currentProfileProvider.getGoodreadsUserUri())
        challengeId = arguments?.getString("key_challenge_id") ?: ""
        // With no arguments bundle the year becomes the current calendar year minus one, not the
        // current year used by the field default.
        year = arguments?.getLong("key_challenge_year") ?: Calendar.getInstance()[Calendar.YEAR] - 1.toLong()
        isLatestYear = arguments?.getBoolean("is_latest_year") ?: false
    }

    /**
     * Ignores convertView and inflates a new binding on every call, replacing the stored one.
     */
    override fun getView(
        convertView: View?,
        parent: ViewGroup): View {
        val readingChallengeSectionBinding =
            ReadingChallengeSectionBinding.inflate(layoutInflater, parent, false)
        hideHeader(readingChallengeSectionBinding)
        renderUi(readingChallengeSectionBinding)
        this.readingChallengeSectionBinding = readingChallengeSectionBinding
        return readingChallengeSectionBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        readingChallengeSectionBinding = null
    }

    private fun renderUi(readingChallengeSectionBinding: ReadingChallengeSectionBinding) {
        val progressUi = readingChallengeSectionBinding.readingChallengeSectionProgress
        // Returns before wiring any view when no fetch result has arrived, so a view made before
        // data loads keeps its layout defaults.
        val readingChallengeFetchResult = readingChallengeFetchResult ?: return
        val errorUi = readingChallengeSectionBinding.readingChallengeSectionError
        val userActionsUi = readingChallengeSectionBinding.readingChallengeSectionUserActions
        // Runs before handleUserActionsVisibility, so visibility set there for the edit and
        // past-challenges actions overrides what is set here.
        setupUserActions(userActionsUi)
        // The trailing lambda is the reload action: it flags the reload, swaps the reload button
        // for a spinner and refetches with the same ids; the result returns through
        // viewModelObserver, which redraws because reload is set.
        renderCardUi(
            true,
            imageDownloader,
            currentProfileProvider,
            readingChallengeFetchResult, readingChallengeSectionBinding,
            progressUi,
            errorUi) {
            // Handle reload by refetching data for the card
            reload = true
            errorUi.reloadButton.visibility = View.GONE
            errorUi.loadingSpinner.visibility = View.VISIBLE
            readingChallengeCardViewModel?.fetchReadingChallengeData(
                challengeId,
                profileId,
                taskService,
            )
        }
        handleUserActionsVisibility(
            progressUi,
            readingChallengeSectionBinding.readingChallengeSectionUserActions,
            readingChallengeFetchResult)
    }

    private fun handleUserActionsVisibility(
        readingChallengeCardBinding: ReadingChallengeSectionProgressBinding,
        readingChallengeUserActionsBinding: ReadingChallengeSectionUserActionsBinding,
        result: ReadingChallengeFetchResult,
    ) {
        // Any result other than a success gives an empty URL before the first-person check.
        val profileUrl = (result as? ReadingChallengeFetchSuccess)?.profile?.uri ?: ""
        val firstPersonProfile: Boolean = currentProfileProvider.isFirstPersonProfile(profileUrl)
        // The action row shows only for a non-error result on the user's own profile.
        readingChallengeUserActionsBinding.userActionsContainer.visibility =
            if ((result is ReadingChallengeFetchError) || !firstPersonProfile) View.GONE else View.VISIBLE
        // Another user's profile gets a small bottom spacing under the progress view; the user's
        // own profile gets zero.
        val progressBarContainerMarginBottom =
            if (!firstPersonProfile) {
                readingChallengeCardBinding.progressBar.context.resources.getDimension(R.dimen.spacing_small)
                    .toInt()
            } else 0
        addBottomMarginToProfileView(readingChallengeCardBinding,
            progressBarContainerMarginBottom)
        // Past years keep these two actions' space but hide them; since this runs after
        // setupUserActions, INVISIBLE is the state that remains.
        if (!isLatestYear) {
            readingChallengeUserActionsBinding.editGoal.visibility = View.INVISIBLE
            readingChallengeUserActionsBinding.pastChallenges.visibility = View.INVISIBLE
        }
    }

    private fun hideHeader(readingChallengeSectionBinding: ReadingChallengeSectionBinding) {
        readingChallengeSectionBinding.readingChallengeSectionHeader.headerContainer.visibility =
            View.GONE
    }

    private fun setupUserActions(
        readingChallengeSectionUserActionsBinding: ReadingChallengeSectionUserActionsBinding,
    ) {
        // Nothing is wired unless the last result was a success, since every action needs the
        // user's challenge.
        val resultSuccess = readingChallengeFetchResult as? ReadingChallengeFetchSuccess ?: return
        if (isLatestYear) {
            // Captured now, so the edit callback sends the goal from this render even if a later
            // result changes it.
            val denominator = resultSuccess.userChallenge.denominator
            readingChallengeSectionUserActionsBinding.editGoal.addRippleBackground()
            // The safe cast makes the tap do nothing when the activity does not implement the
            // listener.
            readingChallengeSectionUserActionsBinding.editGoal.setOnClickListener {
                (activity as? ReadingChallengeTabbedFragment.ReadingChallengeListener)?.onEditChallenge(
                    challengeId, denominator)
            }
            readingChallengeSectionUserActionsBinding.pastChallenges.addRippleBackground()
            readingChallengeSectionUserActionsBinding.pastChallenges.setOnClickListener {
                // The filter starts at this card's year; the next line's cast assumes the activity
                // is a NavigationListener.
                val fragment = PastChallengesYearFilterFragment.newInstance(year.toInt())
                (activity as NavigationListener).navigateTo(fragment)
            }
        } else {
            readingChallengeSectionUserActionsBinding.editGoal.visibility = View.GONE
            readingChallengeSectionUserActionsBinding.pastChallenges.visibility = View.GONE
        }
        readingChallengeSectionUserActionsBinding.share.addRippleBackground()
        readingChallengeSectionUserActionsBinding.share.setOnClickListener {
            // Share is wired for every year; the activity is passed weakly, with year and
            // isLatestYear, to the share helper.
            ReadingChallengeUtils.shareReadingChallenge(resultSuccess.userChallenge,
                analyticsReporter,
                year,
                isLatestYear,
                WeakReference<Context?>(activity),
                sectionListFragment.analyticsPageName)
        }
    }

    /**
     * Called by the section list to start loading; setup runs once, so later calls only fetch
     * again.
     */
    override fun startDataLoad(taskService: Section.SectionTaskService) {
        setupViewModelIfNeeded()
        readingChallengeCardViewModel?.fetchReadingChallengeData(challengeId, profileId, taskService)
    }

    private fun setupViewModelIfNeeded() {
        // The observer is added only together with creation, so it is attached once per view model
        // in this section.
        if (readingChallengeCardViewModel == null) {
            createViewModel()
            addViewModelObserver()
        }
    }

    private fun createViewModel() {
        val viewModelFactory = ReadingChallengeCardViewModelFactory(Dispatchers.Main,
            """${ChallengeCardSection::class.java.simpleName}""".trimIndent())
        // A ViewModelProvider owned by this section returns the same view model for later requests
        // from the same owner.
        readingChallengeCardViewModel =
            ViewModelProvider(this, viewModelFactory).get(
                ReadingChallengeCardViewModel::class.java)
    }

    private fun addViewModelObserver() {
        // Observed with this section as lifecycle owner, so results arrive only while it is
        // active.
        readingChallengeCardViewModel?.readingChallengeFetchResultLiveData?.observe(this, viewModelObserver)
    }

    /**
     * The getter builds a new Observer on every read; addViewModelObserver reads it once. A value
     * that is not a ReadingChallengeFetchResult throws at the cast.
     */
    val viewModelObserver: Observer<Any>
        get() = Observer { value: Any ->
            val result = value as ReadingChallengeFetchResult
            // Stored before dispatch so renderUi, called by the handlers or a later getView, sees
            // this result.
            readingChallengeFetchResult = result
            when (result) {
                is ReadingChallengeEmpty -> onReadingChallengeEmpty()
                is ReadingChallengeFetchError -> onReadingChallengeFetchError()
                is ReadingChallengeFetchSuccess -> onReadingChallengeFetchSuccessful()
            }
        }

    /**
     * The initial load reports to the section list; a reload redraws into the current binding, and
     * nothing is drawn if the view was destroyed meanwhile.
     */
    fun onReadingChallengeFetchSuccessful() {
        // hide IO/loading screen & display update UI on every reload of the section
        if (reload) {
            reload = false
            readingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }


    /**
     * Same flow as a success; an empty result leaves the action buttons without click handlers.
     */
    fun onReadingChallengeEmpty() {
        // hide IO/loading screen & display update UI on every reload of the section
        if (reload) {
            reload = false
            readingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }

    /**
     * Same flow again; after an error the action row is hidden by handleUserActionsVisibility.
     */
    fun onReadingChallengeFetchError() {
        // hide IO/loading screen & display update UI on every reload of the section
        if (reload) {
            reload = false
            readingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }

    companion object {
        private val LOG = Log(Companion::class.java.simpleName)

        fun newInstance(
            profileId: String,
            challengeId: String,
            year: Long,
            isLatestYear: Boolean): ChallengeCardSection {
            val section = ChallengeCardSection()
            // Keys must match those read in onCreate; profileId is stored under profile_uri and
            // parsed there.
            val args = bundleOf(
                "profile_uri" to profileId,
                "key_challenge_id" to challengeId,
                "key_challenge_year" to year,
                "is_latest_year" to isLatestYear)
            section.setArguments(args)
            return section
        }
    }

    init {
        // Needed because profileId has no initializer and is not lateinit.
        profileId = ""
    }

    /**
     * Created on first use, where requireActivity throws if the section is not attached; failures
     * are logged, with a fixed message when the exception has none.
     */
    private val taskService: BackgroundTaskService by lazy {
        BackgroundTaskService(baseKcaService, requireActivity(),
            sectionListFragment.analyticsPageName) { exception: Exception, _: BaseTask<*, *>? ->
            LOG.e(DataClassification.NONE, false, exception.message ?: "Exception while fetching reading challenge data")
        }
    }
}
