/*
 * A screen for writing, editing or clearing the signed-in user's text review of one book,
 * identified by the "book_uri" argument. When attached it reads its arguments, listens for shelf
 * and rating broadcasts, and builds a view model. Its loading task batches three requests (book,
 * library book, existing review), packs the results into a WriteReviewStateContainer and hands it
 * to doDisplayData, which fills the views and prefills the old review and spoiler flag. The
 * toolbar's menu item runs postReview, which checks the length, sends a PostReviewRequest, then
 * broadcasts the update and navigates back. hasUnsavedChanges compares the current trimmed text
 * and spoiler box with the loaded values.
 */
package com.selvivo.kindle.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview
import com.amazon.kindle.restricted.grok.UserReviews
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest
import com.amazon.kindle.restricted.webservices.grok.PostReviewRequest
import com.amazon.kindle.restricted.webservices.grok.PostReviewsByUserBookPairs
import com.selvivo.kca.BaseTask
import com.selvivo.kca.BatchTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.SingleTask
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.LatencyMetric
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.WriteReviewFragmentBinding
import com.selvivo.kindle.factories.GoodDialogBuilderFactory
import com.selvivo.kindle.ui.SnackbarPresenter
import com.selvivo.kindle.ui.activity.MainActivity
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener
import com.selvivo.kindle.ui.statecontainers.WriteReviewStateContainer
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.StringUtils
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.viewmodel.WriteReviewViewModel
import com.selvivo.util.ResUtils
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * As an UnsavedChangesListener, the host can ask hasUnsavedChanges before leaving;
 * unsavedConfirmed lets a confirmed discard or a successful post skip that check.
 */
class WriteReviewFragment : GoodFragment<Any?>(true, false), UnsavedChangesListener {
    /**
     * Work ID in case we need to update the whole work.
     */
    private lateinit var workId: String

    /**
     * Book that is being reviewed.
     */
    internal lateinit var bookUri: String

    /**
     * Flag verifying that we have already reported page view once.
     * Using AtomicBoolean for convenience in order to change value and check it at the same time.
     */
    private var alreadyReportedPageView = AtomicBoolean(false)

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws
     * IllegalStateException when read outside that window.
     */
    private var _binding: WriteReviewFragmentBinding? = null
    /**
     * Assigned only in doDisplayData; reportPageView and reportReviewSubmissionAction read its
     * webURL, so they throw UninitializedPropertyAccessException if they run before data is
     * displayed.
     */
    private lateinit var bookDetails: Book
    /**
     * Built in onAttach; used here only for the auto-shelve-as-read option.
     */
    private var viewModel: WriteReviewViewModel? = null
    /**
     * Filled by the inject call in onAttach, which must run before the view model is built from
     * it.
     */
    lateinit var siriusApolloClient: SiriusApolloClient

    /**
     * Text of the user's existing review from the loading task, or null when there is none; drives
     * isNewReview and hasUnsavedChanges.
     */
    private var preexistingReview: String? = null

    /**
     * Used in postReview().
     */
    private var maxReviewLength = 0
    /**
     * Read from arguments; when false, the menu item refuses to post blank text.
     */
    private var allowEmptyReview = false
    /**
     * May be null when the load returned no library book; passed as-is to PostReviewRequest.
     */
    private var libraryBook: LibraryBook? = null

    /**
     * To check if user already changed the checkbox.
     */
    private var hasCheckboxChanged = false

    /**
     * Checks if the original review (previously saved in database) has been marked as spoiler.
     */
    private var wasSpoiler = false

    /**
     * Indicates if the changes can be discarded.
     */
    internal var unsavedConfirmed = false

    /**
     * Used to report review state update.
     */
    private var sourcePage: PageMetric? = null

    /**
     * Access point for navigation related actions.
     */
    internal var navigationListener: NavigationListener? = null
    /**
     * Order matters: arguments are read first, then dependencies are injected, and only then is
     * the view model built. A missing "book_uri" becomes an empty string, which setupListeners
     * shows as the error page.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host activity is non-null but not a
        // NavigationListener.
        navigationListener = getActivity() as NavigationListener?
        maxReviewLength = resources.getInteger(R.integer.max_review_length)
        bookUri = requireArguments().getString("book_uri") ?: ""
        workId = requireArguments().getString("work_id") ?: ""
        allowEmptyReview = requireArguments().getBoolean("allow_empty_review")
        // Registered here and unregistered in onDetach, so the receiver is live for the whole time
        // the fragment is attached, including while no view exists.
        BroadcastUtils.registerBroadcastReceiver(
            activity, IntentFilter("com.selvivo.kindle.update_wtr_shelf"),
            ratingUpdateListener
        )
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        viewModel = WriteReviewViewModel(
            siriusApolloClient, bookUri, workId, analyticsReporter,
            activity.application
        )
    }

    /**
     * Clearing the listener makes a post that finishes after detach skip navigation through the
     * null check in onSuccess.
     */
    override fun onDetach() {
        super.onDetach()
        navigationListener = null
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), ratingUpdateListener)
    }

    override fun onPause() {
        super.onPause()
        // Re-enables the host's swipe-to-refresh whenever this screen pauses.
        swipeToRefreshListener.setSwipeToRefreshEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = WriteReviewFragmentBinding.inflate(inflater, container, false)
        // Both setup calls use the binding, so they must follow the inflate.
        setupToolbar()
        setupListeners()
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation both values come from saved state, so the page view is not reported a
        // second time; on first creation sourcePage comes from the arguments, where newInstance
        // puts it only when it was non-null.
        if (null != savedInstanceState) {
            sourcePage =
                savedInstanceState.getParcelable("review_source")
            alreadyReportedPageView = AtomicBoolean(
                savedInstanceState.getBoolean(
                    "already_reported"
                )
            )
        } else if (arguments != null) {
            sourcePage = requireArguments().getParcelable(
                "review_source"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Saves what onViewCreated restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("review_source", sourcePage)
        outState.putBoolean("already_reported", alreadyReportedPageView.get())
    }

    /**
     * A non-empty bookUri shows the form and attaches the spoiler and text watchers; an empty one
     * shows the error page, whose reload button re-reads the argument and retries.
     */
    private fun setupListeners() {
        if (bookUri.length > 0) {
            binding!!.scrollView.visibility = View.VISIBLE
            binding!!.errorPage.root.visibility = View.GONE
            // Setting isChecked from doDisplayData to a different state also fires this listener,
            // which then counts as a change.
            binding!!.reviewSpoilerCheckbox.setOnCheckedChangeListener { v, isChecked -> // Save so we can check it after update.
                hasCheckboxChanged = true
            }
            binding!!.reviewTextBox.addTextChangedListener(object : TextWatcher {
                // Chooses one of three states from the trimmed length. With a max of 100 and a
                // threshold of 10: length 105 shows the error "5 over", length 95 shows the
                // warning "5 remaining", length 90 still warns (90 >= 100 - 10), and 89 hides
                // both.
                override fun afterTextChanged(text: Editable) {
                    val resources = resources
                    val maxRemainingChars =
                        resources.getInteger(R.integer.review_show_chars_remaining_threshold)
                    val review = trimmedReview
                    // A spoiler flag makes sense only with text, so the box is disabled while the
                    // trimmed review is empty.
                    binding!!.reviewSpoilerCheckbox.isEnabled = review.length > 0
                    val reviewTooLong = isReviewTooLong(review)
                    if (reviewTooLong) {
                        val charsOverMax = review.length - maxReviewLength
                        val overMaxText = resources.getQuantityString(
                            R.plurals.review_post_form_chars_over, charsOverMax, charsOverMax
                        )
                        UiUtils.setTextAndVisibility(
                            binding!!.validationText.reviewValidationErrorText,
                            overMaxText
                        )
                        binding!!.validationText.reviewValidationWarningText.visibility = View.GONE
                    } else if (review.length >= maxReviewLength - maxRemainingChars) {
                        val remainingChars = maxReviewLength - review.length
                        val charsRemainingText = resources.getQuantityString(
                            R.plurals.post_form_chars_remaining, remainingChars, remainingChars
                        )
                        UiUtils.setTextAndVisibility(
                            binding!!.validationText.reviewValidationWarningText,
                            charsRemainingText
                        )
                        binding!!.validationText.reviewValidationErrorText.visibility = View.GONE
                    } else {
                        binding!!.validationText.reviewValidationWarningText.visibility = View.GONE
                        binding!!.validationText.reviewValidationErrorText.visibility = View.GONE
                    }
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
        } else {
            binding!!.scrollView.visibility = View.GONE
            binding!!.errorPage.root.visibility = View.VISIBLE
            binding!!.errorPage.reloadButton.setOnClickListener { v ->
                bookUri = requireArguments().getString("book_uri") ?: ""
                if (bookUri.length > 0) {
                    setupListeners()
                }
            }
        }
    }

    /**
     * Strips leading and trailing characters whose code is at most a space (spaces and control
     * characters), the same rule as String.trim. Example: "  ab c\n" gives "ab c". Empty text
     * leaves endIndex at -1 and returns ""; all-whitespace text moves startIndex to the length and
     * also returns "".
     */
    private val trimmedReview: String
        get() {
            val textBoxSequence: CharSequence = binding!!.reviewTextBox.text.toString()
            val length = textBoxSequence.length
            var startIndex = 0
            var endIndex = length - 1
            var startFound = false
            while (startIndex <= endIndex) {
                // Scans forward until the first non-whitespace character, then backward from the
                // end; the backward scan always stops at that first character at the latest.
                val index = if (!startFound) startIndex else endIndex
                val match = textBoxSequence[index].code <= ' '.code
                if (!startFound) {
                    if (!match) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            return textBoxSequence.subSequence(startIndex, endIndex + 1).toString()
        }

    /**
     * Strict comparison, so a review of exactly maxReviewLength characters is allowed.
     */
    private fun isReviewTooLong(review: String): Boolean {
        return review.length > maxReviewLength
    }

    private fun postReview() {
        val trimmedReview = trimmedReview
        // The watcher only warns; this check stops the post and shows a dialog with the actual and
        // maximum lengths.
        if (isReviewTooLong(trimmedReview)) {
            GoodDialogBuilderFactory.makeDialogBuilder(activity)
                .setMessage(
                    getReviewTooLongText(
                        resources, trimmedReview.length,
                        maxReviewLength
                    )
                )
                .setNegativeButton(R.string.ok, null)
                .show()
            return
        }
        // The timer is finished in onSuccess and aborted in handleException, so the started timer
        // is closed on either path.
        val pageLoadTime = LatencyMetric.create(
                analyticsPageName,
                LatencyMetric.PriorityState.NORMAL,
                LatencyMetric.Type.PAGE_LOAD)
        analyticsReporter.startTimer(pageLoadTime)
        val request = PostReviewRequest(
            bookUri, currentProfileProvider.goodreadsUserUri,
            trimmedReview, libraryBook, binding!!.reviewSpoilerCheckbox.isChecked
        )
        // Sent before the request so a progress indicator can show while it runs.
        BroadcastUtils.sendBroadcast(getActivity(), "com.selvivo.kindle.notify_progress_fragment")
        // Posting blank text clears the review; this flag travels in the broadcast so listeners
        // can tell a deletion from an update.
        val isReviewDeleted = StringUtils.isBlank(trimmedReview)
        actionService.execute(
            object : SingleTask<Any, Any>(request, false) {
                @Throws(Exception::class)
                override fun onSuccess(kcaResponse: KcaResponse): TaskChainResult<Any, Any>? {
                    // The success snackbar and submission analytics are only for non-empty text; a
                    // deletion still marks changes confirmed, broadcasts and navigates back.
                    if (trimmedReview.length > 0) {
                        val snackbarPresenter = activity as SnackbarPresenter?
                        if (null != snackbarPresenter) {
                            snackbarPresenter.showSnackbar(
                                resources.getString(R.string.review_publish_success)
                            )
                        }
                        // isNewReview still reflects the review loaded before this post, so the
                        // event tells a first review from an update.
                        reportReviewSubmissionAction(isNewReview)
                    }
                    // Marks the changes as saved so leaving the screen does not raise the
                    // unsaved-changes prompt.
                    unsavedConfirmed = true
                    analyticsReporter.finishTimer(pageLoadTime)
                    BroadcastUtils.sendBroadcast(
                        getActivity(),
                        "com.selvivo.kindle.update_self_review",
                        Pair("book_uri", bookUri),
                        Pair("review_deleted", isReviewDeleted)
                    )
                    if (null != navigationListener) {
                        // Pops two entries when opened from a parent fragment, otherwise one;
                        // arguments!! throws if the fragment has no arguments.
                        navigationListener!!.navigateToPreviousFragment(if (arguments!!.getBoolean("bound_to_parent_fragment")) 2 else 1)
                    }
                    return null
                }

                override fun handleException(ex: Exception): Boolean {
                    // Aborts the timer, then leaves error handling to the base task.
                    analyticsReporter.abortTimer(pageLoadTime)
                    return super.handleException(ex)
                }
            }, null, analyticsPageName
        )
    }

    /**
     * sourcePage!! throws unless a "review_source" was passed to newInstance or restored from
     * saved state.
     */
    private fun reportReviewSubmissionAction(newReview: Boolean) {
        val gerrySubEvent = if (newReview) "write_text_review" else "update_text_review"
        analyticsReporter.reportEvent(
            sourcePage!!,
            gerrySubEvent,
            StringUtils.getBookId(bookDetails.webURL)
        )
    }

    private fun reportPageView(isNewReview: Boolean) {
        // Reports the page as NEW when there was no prior review and UPDATE otherwise, keyed by
        // the id parsed from the book's web URL.
        val subPage = if (isNewReview) AnalyticsSubPage.NEW else AnalyticsSubPage.UPDATE
        analyticsReporter.reportPageChange(
            PageMetricBuilder(AnalyticsPage.WRITE_REVIEW)
                .subPage(subPage)
                .pageTypeID(StringUtils.getBookId(bookDetails.webURL))
                .build()
        )
    }

    /**
     * The three requests run as one batch; the review request is set to skip the cache.
     */
    override fun getPageLoadingTask(): BaseTask<*, *>? {
        val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
        val goodreadsUserId = currentProfileProvider.goodreadsUserId

        val bookRequest = GetBookRequest(bookId, true)
        val libraryBookRequest = GetLibraryBookRequest(goodreadsUserId, bookId)
        val userReviewRequest = PostReviewsByUserBookPairs(
            currentProfileProvider.goodreadsUserUri, bookUri
        )
        userReviewRequest.skipCache(true)
        val requests: MutableList<GrokServiceRequest> = ArrayList(2)
        requests.add(bookRequest)
        requests.add(libraryBookRequest)
        requests.add(userReviewRequest)
        return object : BatchTask<Any, Any>(requests) {
            @Throws(Exception::class)
            override fun onResponse(
                responses: Map<GrokServiceRequest, KcaResponse>,
                typeFilter: Boolean
            ): TaskChainResult<Any, Any>? {
                // The book is required: with no response or no Book resource, the error goes to
                // handleException with the HTTP status and onLoadedData is not called. The library
                // book and review are optional and may be null.
                val bookResponse = responses[bookRequest]
                val book =
                    if (bookResponse != null) bookResponse.grokResource as Book? else null
                if (book == null) {
                    val exceptionMessage =
                        if (bookResponse == null) "Got an empty Book Response" else String.format(
                            "Could not fetch book: %s %s",
                            bookResponse.httpStatusCode,
                            bookResponse.httpStatusString
                        )
                    handleException(Exception(exceptionMessage))
                    return null
                }
                val libraryBookResponse = responses[libraryBookRequest]
                val libraryBook =
                    if (libraryBookResponse != null) libraryBookResponse.grokResource as LibraryBook? else null
                val reviewResponse = responses[userReviewRequest]
                val reviews =
                    if (reviewResponse != null) reviewResponse.grokResource as UserReviews? else null
                // Only the first review in the returned list is used.
                val userReview =
                    if (reviews != null && !reviews.getReviews().isEmpty()) reviews.getReviews()[0] as UserReview? else null
                val isSpoiler = userReview != null && userReview.isSpoiler
                val reviewText = if (userReview != null) userReview.reviewText else null
                // The container carries the review text (null when there is none), the book, the
                // library book, the page name and the spoiler flag.
                onLoadedData(
                    WriteReviewStateContainer(
                        if (reviewText != null) reviewText.text else null, book,
                        libraryBook, analyticsPageName, isSpoiler
                    )
                )
                return null
            }
        }
    }

    /**
     * Forwards the base class's untyped call to the typed overload; any other non-null type throws
     * ClassCastException.
     */
    override fun doDisplayData(data: Any?) {
        doDisplayData(data as WriteReviewStateContainer?)
    }

    /**
     * With non-null data, stores the loaded values and fills the book card and read-status widget;
     * the steps after that block run for null data as well.
     */
    fun doDisplayData(data: WriteReviewStateContainer?) {
        if (null != data) {
            preexistingReview = data.review
            libraryBook = data.libraryBook
            bookDetails = data.book
            wasSpoiler = data.isSpoiler
            binding!!.bookCardView.updateUI(
                bookDetails, MyApplication.getInstance().goodreadsAppComponent.imageDownloader
            )
            val amazonUserId = currentProfileProvider.amazonUserId
            val goodreadsUserId = currentProfileProvider.goodreadsUserId

            val stateContainer = data.bookStateContainer
            // The widget gets the services and ids it needs to change shelf or rating, then shows
            // the current shelf and rating.
            binding!!.readStatusWrapper.setFieldsForApi(
                actionService,
                analyticsReporter,
                amazonUserId,
                goodreadsUserId,
                bookDetails,
                libraryBook,
                stateContainer,
                analyticsPageName
            )
            binding!!.readStatusWrapper.updateWidget(
                stateContainer.shelfName,
                stateContainer.userRating
            )
        }
        // Prefills only an empty text box, so text the user already typed is not overwritten when
        // data is displayed again.
        if (preexistingReview != null && binding!!.reviewTextBox.text.length == 0) {
            binding!!.reviewTextBox.setText(preexistingReview)
        }
        // Restores the saved spoiler state only while the user has not toggled the box.
        if (!hasCheckboxChanged) {
            binding!!.reviewSpoilerCheckbox.isChecked = wasSpoiler
        }
        // Runs on each display while the "auto_shelve_as_read" argument is set.
        if (arguments != null && requireArguments().getBoolean("auto_shelve_as_read")
            && viewModel != null
        ) {
            viewModel!!.shelveBookAsRead()
        }
        // getAndSet flips the flag and returns the old value in one step, so only the first
        // display reports the page view; the saved flag carries this across recreation.
        val updated = alreadyReportedPageView.getAndSet(true)
        if (!updated) {
            reportPageView(isNewReview)
        }
        UiUtils.showKeyboard(activity, binding!!.reviewTextBox)
    }

    val binding: WriteReviewFragmentBinding
        get() = checkNotNull(_binding)

    /**
     * Null or blank prior text counts as new; for example a stored review of "   " is treated as
     * new.
     */
    internal val isNewReview: Boolean
        get() = StringUtils.isBlank(preexistingReview)

    /**
     * @return Provide current fragment's analytics page name. Used to identify the fragment for analytics and logging.
     */
    override fun getAnalyticsPageName(): String {
        return AnalyticsPage.WRITE_REVIEW.pageName
    }

    /**
     * @return Provide the analytics for the current page.
     */
    override fun getAnalyticsPageMetric(): PageMetric {
        return PageMetricBuilder(AnalyticsPage.WRITE_REVIEW)
            .pageTypeID(bookUri)
            .build()
    }

    /**
     * The close icon hides the keyboard and goes back; the single menu item hides the keyboard and
     * posts.
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = binding!!.cmToolbar
        toolbar.title = getString(R.string.write_review)
        toolbar.inflateMenu(R.menu.menu_write_review)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationContentDescription(R.string.close)
        // Captured once when the toolbar is set up, separately from the navigationListener field.
        val navigationListener = activity as NavigationListener?
        toolbar.setNavigationOnClickListener { v ->
            UiUtils.hideKeyboard(binding!!.reviewTextBox)
            navigationListener?.navigateToPreviousFragment()
        }
        toolbar.setOnMenuItemClickListener { item ->
            UiUtils.hideKeyboard(binding!!.reviewTextBox)
            // When empty reviews are not allowed, blank text shows a snackbar and posts nothing;
            // both branches return false.
            if (!allowEmptyReview && trimmedReview.length == 0) {
                val mainActivity = activity as MainActivity?
                if (null != mainActivity) {
                    mainActivity.showSnackbar(
                        ResUtils.getResources().getString(R.string.review_empty)
                    )
                }
                return@setOnMenuItemClickListener false
            }
            postReview()
            false
        }
    }

    /**
     * Returns false because reportPageView sends its own page view with a NEW or UPDATE sub page.
     */
    override fun shouldReportPageView(): Boolean {
        // custom analytics being reported
        return false
    }

    /**
     * True when the spoiler box differs from the loaded flag or the text differs. Example: prior
     * "Great" and box "Great  " trim to equal, so no change; with no prior review any non-blank
     * text counts.
     */
    override fun hasUnsavedChanges(): Boolean {
        val trimmedReview = trimmedReview
        val hasChangedSpoilerFlag = wasSpoiler != binding!!.reviewSpoilerCheckbox.isChecked
        val hasChangedReviewText = if (preexistingReview != null) {
            preexistingReview != trimmedReview
        } else {
            trimmedReview.length > 0
        }
        return hasChangedSpoilerFlag || hasChangedReviewText
    }

    override fun isUnsavedChangesConfirmed(): Boolean {
        return unsavedConfirmed
    }

    override fun setUnsavedChangesConfirm(value: Boolean) {
        unsavedConfirmed = value
    }

    /**
     * Acts only on broadcasts for this book. -2 is the default when "currUserRating" is absent, so
     * the widget updates only when both rating and shelf name are present; _binding?. covers
     * broadcasts that arrive while no view exists.
     */
    private val ratingUpdateListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (bookUri == intent.getStringExtra("book_uri")) {
                val currUserRating = intent.getIntExtra("currUserRating", -2)
                val shelfName = intent.getStringExtra("shelfName")
                if (currUserRating != -2 && shelfName != null) {
                    _binding?.readStatusWrapper?.updateWidget(shelfName, currUserRating)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            bookUri: String?,
            workId: String?,
            reviewUri: String?,
            sourcePage: PageMetric?
        ): WriteReviewFragment {
            // Defaults to not bound to a parent, no auto-shelving, and empty reviews allowed.
            return newInstance(
                bookUri,
                workId,
                reviewUri,
                sourcePage,
                false,
                false,
                true /* allowEmptyReview */
            )
        }

        /**
         * @param boundToParentFragment The fragment was spawned from a parent fragment (!=MainActivity).
         */
        @JvmStatic
        fun newInstance(
            bookUri: String?,
            workId: String?,
            reviewUri: String?,
            sourcePage: PageMetric?,
            boundToParentFragment: Boolean,
            autoShelveAsRead: Boolean,
            allowEmptyReview: Boolean
        ): WriteReviewFragment {
            // A null bookUri is stored as null, which onAttach turns into an empty string and the
            // error page.
            val args = Bundle()
            args.putString("book_uri", bookUri)
            if (null != reviewUri) {
                args.putString("review_uri", reviewUri)
            }
            if (null != sourcePage) {
                args.putParcelable(
                    "review_source",
                    sourcePage
                )
            }
            args.putBoolean("bound_to_parent_fragment", boundToParentFragment)
            args.putBoolean("auto_shelve_as_read", autoShelveAsRead)
            args.putBoolean("allow_empty_review", allowEmptyReview)
            args.putString("work_id", workId)
            val fragment = WriteReviewFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * MessageFormat puts the length at index 0 and the maximum at index 1 of the pattern,
         * formatting them as numbers in the default locale, so 20000 may print with grouping such
         * as "20,000".
         */
        fun getReviewTooLongText(
            resources: Resources,
            reviewLength: Int,
            maxReviewLength: Int
        ): String {
            return MessageFormat.format(
                resources.getString(R.string.review_too_long),
                reviewLength,
                maxReviewLength
            )
        }
    }
}
