/*
 * Shows the reading challenge card for the current calendar year as one section of a list. The
 * profile id is read in onCreate. On startDataLoad the section creates its view model once, then
 * fetches through a background task service, and the observer stores each result. getView builds
 * the header and then renders from the last stored result. A receiver that lives from attach to
 * detach refetches, skipping the cache, when a challenge is updated or deleted. The reload flag
 * tells a user-started retry apart from a normal load.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import com.amazon.security.DataClassification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amazon.kindle.grok.GrokResourceUtils
import com.selvivo.android.log.Log
import com.selvivo.kindle.R
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.ReadingChallengeSectionBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionHeaderBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionUserActionsBinding
import com.selvivo.kindle.platform.BackgroundTaskService
import com.selvivo.kindle.ui.fragments.readingchallenge.ReadingChallengeTabbedFragment
import com.selvivo.kindle.ui.fragments.readingchallenge.addBottomMarginToProfileView
import com.selvivo.kindle.ui.fragments.readingchallenge.renderCardUi
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.addRippleBackground
import com.selvivo.kindle.viewmodel.ReadingChallengeCardViewModel
import com.selvivo.kindle.viewmodel.ReadingChallengeCardViewModelFactory
import com.selvivo.kindle.viewmodel.ReadingChallengeEmpty
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchError
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchResult
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchSuccess
import com.selvivo.util.ResUtils

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

/**
 * Reading Challenge Section.
 * Uses an instance of [ReadingChallengeCardViewModel] which fetches and shows the success, empty or error state
 */
class MyBooksReadingChallengeSection: SingleViewSection() {

    companion object {
        val LOG = Log(javaClass.simpleName)

        /**
         * Bundle key under which newInstance stores the profile id that onCreate reads back.
         */
        private const val PROFILE_ID_BUNDLE_KEY = "profile_uri"

        /**
         * Passing the id through fragment arguments keeps it if the system recreates the fragment;
         * without arguments, onCreate falls back to the current profile.
         */
        fun newInstance(profileId: String): MyBooksReadingChallengeSection {
            return MyBooksReadingChallengeSection().apply {
                arguments = bundleOf(PROFILE_ID_BUNDLE_KEY to profileId)
            }
        }
    }

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    /**
     * Stays empty until onCreate assigns it, and every fetch sends whatever value it holds at that
     * time.
     */
    private var profileId: String = ""

    /**
     * Lazy because requireActivity and sectionListFragment need an attached fragment. The service
     * is first built when a fetch passes it, which only happens after the view model exists. The
     * error callback logs the exception message, or a fixed text when the message is null, and
     * passes the failure to the view model.
     */
    private val taskService by lazy {
        BackgroundTaskService(
            baseKcaService, requireActivity(), sectionListFragment.analyticsPageName,
        ) { exception, task ->
            LOG.e(DataClassification.NONE, false, exception.message ?: "Exception while fetching reading challenge data")
            readingChallengeCardViewModel?.handleThrownException()
        }
    }

    private var readingChallengeUpdateReceiver: BroadcastReceiver? = null
    private var myBooksReadingChallengeSectionBinding: ReadingChallengeSectionBinding? = null

    /**
     * The setter is private, so only createViewModel assigns it; outside code can only read it.
     */
    var readingChallengeCardViewModel: ReadingChallengeCardViewModel? = null
        private set

    /**
     * Holds the latest result from the observer; renderUi does nothing while it is still null.
     */
    private var readingChallengeFetchResult: ReadingChallengeFetchResult? = null

    /**
     * Set only by the retry callback in renderUi. It makes the next result re-render the existing
     * binding in place instead of reporting the section as loaded.
     */
    private var reload: Boolean = false

    /**
     * The receiver follows attach and detach rather than the view, so broadcasts can arrive when
     * no view exists; the handler only starts a fetch.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerReceivers()
    }

    override fun onDetach() {
        super.onDetach()
        unregisterReceivers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        // A profile id from the arguments wins; otherwise the id is parsed from the current user's
        // URI.
        profileId = arguments?.getString(PROFILE_ID_BUNDLE_KEY)
            ?: GrokResourceUtils.parseIdFromURI(currentProfileProvider.goodreadsUserUri)
    }

    override fun getView(
        convertView: View?,
        parent: ViewGroup
    ): View {
        // convertView is never reused: each call inflates a new binding.
        val viewToInflate = ReadingChallengeSectionBinding.inflate(layoutInflater, parent, false)
        val readingChallengeSectionHeader = viewToInflate.readingChallengeSectionHeader
        val readingChallengeSectionUserActions = viewToInflate.readingChallengeSectionUserActions
        setHeaderValues(readingChallengeSectionHeader)
        hideUserActions(readingChallengeSectionUserActions)
        // If no result has arrived yet, this returns at once and the card stays as inflated.
        renderUi(viewToInflate)
        // Kept so that results after a retry can re-render in place; onDestroyView clears it, and
        // the handlers then skip rendering through the ?.let.
        myBooksReadingChallengeSectionBinding = viewToInflate
        return viewToInflate.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        myBooksReadingChallengeSectionBinding = null
    }

    override fun startDataLoad(service: Section.SectionTaskService) {
        // The guard means repeated loads reuse one view model and one observer. The fetch uses
        // this section's taskService, not the passed service.
        setupViewModelIfNeeded()
        readingChallengeCardViewModel?.fetchReadingChallengeData(profileId, taskService)
    }

    private fun registerReceivers() {
        readingChallengeUpdateReceiver = createReadingChallengeUpdatedReceiver()
        val filter =
            IntentFilter("com.selvivo.kindle.challenge_updated")
        filter.addAction("com.selvivo.kindle.challenge_deleted")
        // Both actions share one receiver and lead to the same refetch.
        BroadcastUtils.registerBroadcastReceiver(activity, filter, readingChallengeUpdateReceiver)
    }

    private fun unregisterReceivers() {
        BroadcastUtils.unregisterBroadcastReceiver(activity, readingChallengeUpdateReceiver)
        readingChallengeUpdateReceiver = null
    }

    private fun createReadingChallengeUpdatedReceiver(): BroadcastReceiver {
        return object: BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                // Skipping the cache makes the refetch pick up the change. Does nothing if no load
                // has created the view model yet. Because reload is false here, the result ends in
                // onSectionDataLoaded(true).
                readingChallengeCardViewModel?.fetchReadingChallengeData(
                    profileId, taskService, shouldSkipCache = true)
            }
        }
    }

    private fun renderUi(readingChallengeSectionBinding: ReadingChallengeSectionBinding) {
        val currentReadingChallengeFetchResult = readingChallengeFetchResult ?: return
        val readingChallengeSectionProgress = readingChallengeSectionBinding.readingChallengeSectionProgress
        val readingChallengeSectionError = readingChallengeSectionBinding.readingChallengeSectionError
        val readingChallengeProgressContainer = readingChallengeSectionProgress.progressContainer

        // The ripple is added on every render, whatever the result state.
        readingChallengeProgressContainer.addRippleBackground()

        // Only a successful result makes the card clickable. Other states clear the listener, so a
        // listener left from an earlier success cannot still navigate.
        if (currentReadingChallengeFetchResult is ReadingChallengeFetchSuccess) {
            val readingChallengeNavigationDescription = readingChallengeSectionProgress.circularProfileView.context.getString(
                R.string.navigate_to_reading_challenge
            )
            readingChallengeSectionProgress.progressContainer.contentDescription =
                readingChallengeNavigationDescription
            navigateToReadingChallengeOnRootClick(readingChallengeSectionProgress.progressContainer)
        } else {
            readingChallengeSectionProgress.progressContainer.setOnClickListener(null)
        }

        val dimension =
            readingChallengeSectionProgress.circularProfileView.context.resources.getDimension(R.dimen.spacing_small)
                .toInt()
        // Bottom margin under the profile view, using the small spacing dimension converted to
        // whole pixels.
        addBottomMarginToProfileView(readingChallengeSectionProgress, dimension)

        // The trailing lambda is the retry action. It sets reload, swaps the reload button for the
        // spinner, and refetches without skipping the cache.
        renderCardUi(
            true,
            imageDownloader,
            currentProfileProvider,
            currentReadingChallengeFetchResult,
            readingChallengeSectionBinding,
            readingChallengeSectionProgress,
            readingChallengeSectionError,
        ) {
            reload = true
            readingChallengeSectionError.reloadButton.visibility = View.GONE
            readingChallengeSectionError.loadingSpinner.visibility = View.VISIBLE
            readingChallengeCardViewModel?.fetchReadingChallengeData(profileId, taskService)
        }
    }

    private fun navigateToReadingChallengeOnRootClick(readingChallengeProgressContainer: ConstraintLayout) {
        readingChallengeProgressContainer.setOnClickListener {
            val readingChallengeTabbedFragment =
                ReadingChallengeTabbedFragment.newInstance()

            // The host activity must implement NavigationListener; this cast throws otherwise.
            val navigationListener = activity as NavigationListener
            navigationListener.navigateTo(readingChallengeTabbedFragment)
        }
    }

    private fun setHeaderValues(myBooksReadingChallengeHeaderBinding: ReadingChallengeSectionHeaderBinding) {
        // The title takes the device calendar's year at the time the view is inflated.
        val readingChallengeSectionTitle = ResUtils.getStringByResId(
            R.string.reading_challenge_title, Calendar.getInstance().get(Calendar.YEAR)
        )
        myBooksReadingChallengeHeaderBinding.headerText.text = readingChallengeSectionTitle
        myBooksReadingChallengeHeaderBinding.headerViewDivider.visibility = View.GONE
    }

    private fun hideUserActions(myBooksReadingChallengeUserActionsBinding: ReadingChallengeSectionUserActionsBinding) {
        myBooksReadingChallengeUserActionsBinding.userActionsContainer.visibility = View.GONE
    }

    private fun setupViewModelIfNeeded() {
        // The null check keeps the observer from being added twice; duplicates would run every
        // handler once per observer.
        if(readingChallengeCardViewModel == null) {
            createViewModel()
            addViewModelObserver()
        }
    }

    private fun createViewModel() {
        val viewModelFactory =
            ReadingChallengeCardViewModelFactory(
                Dispatchers.Main,
                MyBooksReadingChallengeSection::class.java.simpleName
            )
        // The provider is scoped to this fragment, so it returns the same instance for as long as
        // the fragment's ViewModelStore lives.
        readingChallengeCardViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(ReadingChallengeCardViewModel::class.java)
    }

    private fun addViewModelObserver() {
        // The fragment is the lifecycle owner, so updates arrive only while it is at least
        // started.
        readingChallengeCardViewModel?.readingChallengeFetchResultLiveData?.observe(
            this,
            viewModelObserver
        )
    }

    /**
     * The getter builds a new Observer on each access; the setup guard means it is registered only
     * once. Any value that is not a ReadingChallengeFetchResult makes the cast throw.
     */
    val viewModelObserver
        get() = Observer<Any> { value ->
            val readingChallengeFetchResult = value as ReadingChallengeFetchResult
            // Stored before dispatch, so both the in-place re-render and any later getView render
            // this result.
            this.readingChallengeFetchResult = readingChallengeFetchResult
            when (readingChallengeFetchResult) {
                is ReadingChallengeEmpty -> {
                    onReadingChallengeEmpty()
                }

                is ReadingChallengeFetchError -> {
                    onReadingChallengeFetchError()
                }

                is ReadingChallengeFetchSuccess -> {
                    onReadingChallengeFetchSuccessful()
                }
            }
        }

    /**
     * The three handlers behave the same. After a retry they clear reload and re-render the
     * current binding, if there is one; otherwise they call onSectionDataLoaded(true).
     */
    fun onReadingChallengeFetchSuccessful() {
        if (reload) {
            reload = false
            myBooksReadingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }

    /**
     * An empty challenge follows the same reload path as success and error; renderCardUi gets the
     * empty result to draw.
     */
    fun onReadingChallengeEmpty() {
        if (reload) {
            reload = false
            myBooksReadingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }

    /**
     * An error also reports the section as loaded, not failed. renderCardUi later draws the error
     * state with its reload button.
     */
    fun onReadingChallengeFetchError() {
        if (reload) {
            reload = false
            myBooksReadingChallengeSectionBinding?.let { renderUi(it) }
        } else {
            onSectionDataLoaded(true)
        }
    }
}
