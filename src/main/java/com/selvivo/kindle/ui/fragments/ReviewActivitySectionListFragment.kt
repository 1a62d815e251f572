/*
 * Shows a review and its comment thread as two sections of a section list, with a comment input
 * bar and the current user's thumbnail below them. The review id and the optional initial
 * commenting state come from fragment arguments in onAttach, may be replaced from saved state in
 * onViewCreated, and are used by doAddSections to build the review section and the comments
 * section. Typing enables the submit button, and a tap hands the text to the comments section. The
 * public methods disableSubmit, enableSubmit and updateUIAfterPostingComment then move the bar
 * between its busy, ready and cleared states, and any typed text counts as an unsaved change.
 */
package com.selvivo.kindle.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.CommentingInitialState
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener
import com.selvivo.kindle.ui.sections.ReviewActivityCommentsSection
import com.selvivo.kindle.ui.sections.ReviewActivitySection
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.utils.extendTouchableArea

class ReviewActivitySectionListFragment :
    SectionListFragment(
        SectionListFragment.Builder().withLayout(R.layout.fragment_section_list_for_review_activity)
    ),
    UnsavedChangesListener {
    /**
     * Assigned in setupCommentatorThumbnail during onCreateView, so reading it before the view
     * exists throws.
     */
    private lateinit var commentatorThumbnail: CircularProfileProgressView

    private var editText: EditText? = null
    private var submitButton: ImageButton? = null
    private var submitSpinner: ProgressBar? = null
    private var reviewActivitySection: ReviewActivitySection? = null
    private var reviewActivityCommentsSection: ReviewActivityCommentsSection? = null
    private var reviewId: String? = null
    private var initialState: CommentingInitialState? = null
    /**
     * Changed only through setUnsavedChangesConfirm and reported back through
     * isUnsavedChangesConfirmed.
     */
    private var unsavedConfirmed: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The !! throws if the superclass returns no view; both setup steps need the inflated
        // layout to look up their child views.
        setupCommentatorThumbnail(rootView!!)
        setupCommentView(rootView)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The review id argument is required: if it is missing, getString returns null and the !!
        // throws.
        reviewId = arguments?.getString("review_uri")!!
        // Optional; it stays null when newInstance was given no state.
        initialState = arguments?.getSerializable("comments_initial_state") as CommentingInitialState?
    }

    /**
     * Both sections are built from the same review id and added in this order, and
     * onSectionAddingFinished is called only after both are added.
     */
    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        reviewActivitySection =
            reviewId?.let { ReviewActivitySection.newInstance(it) }
        reviewActivityCommentsSection =
            reviewId?.let { ReviewActivityCommentsSection.newInstance(it) }

        addSection(reviewActivitySection, true)
        addSection(reviewActivityCommentsSection, true)
        onSectionAddingFinished()
    }

    private fun setupCommentView(view: View) {
        editText = UiUtils.findViewById(view, R.id.add_comment_edit_field)
        editText?.let {
            it.extendTouchableArea(5)
        }

        submitSpinner = UiUtils.findViewById(view, R.id.add_comment_spinner)

        submitButton = UiUtils.findViewById(view, R.id.add_comment_submit_button)
        submitButton?.let {
            it.extendTouchableArea(5)
        }
        // The button starts disabled because the field starts empty; only the text watcher below
        // or enableSubmit turns it on.
        submitButton?.also {
            it.isEnabled = false
            it.setOnClickListener {
                reviewActivityCommentsSection?.addCommentWithBody(editText?.text.toString())
            }
        }

        // Gaining focus invalidates the submit button's parent so that container redraws.
        editText?.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                val parent = submitButton?.parent as ViewGroup
                parent.invalidate()
            }
        }

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button here, whitespace included; enableSubmit
                // instead needs non-blank text, so "  " enables it here but not after
                // enableSubmit.
                submitButton?.isEnabled = s.toString().isNotEmpty()
            }
        })
    }

    private fun setupCommentatorThumbnail(view: View) {
        commentatorThumbnail = UiUtils.findViewById(view, R.id.commentator_thumbnail)
        // The URL is null when there is no user profile, and it is passed to loadImage unchanged.
        val thumbUrl = currentProfileProvider.getUserProfile()?.imageURL
        commentatorThumbnail.loadImage(
            context, thumbUrl, MyApplication.getInstance().goodreadsAppComponent.imageDownloader, ImageConfigFactory.ACTORTHUMBNAIL.imageConfig
        )
    }

    /**
     * Clearing the text also disables the submit button through the text watcher; the scroll and
     * focus steps run only when the scrollable list is a RecyclerView with an adapter.
     */
    fun updateUIAfterPostingComment() {
        editText?.setText("")
        UiUtils.hideKeyboard(editText)
        listToScroll?.also {
            if (it is RecyclerView) {
                it.adapter?.also { adapter ->
                    it.smoothScrollToPosition(adapter.itemCount)
                }

                it.requestFocus()
            }
        }
    }

    fun enableSubmit(showSubmitButton: Boolean) {
        editText?.isEnabled = true
        // Undoes disableSubmit: the field is editable again and the spinner is hidden.
        submitSpinner?.visibility = View.GONE
        submitButton?.also {
            // The current input decides when available; otherwise the caller's flag is used
            it.isEnabled = editText?.text?.toString()?.let { text -> text.isNotBlank() } ?: showSubmitButton
        }

        // The keyboard opens only once: the state drops to VIEW_COMMENTS, so later calls, and any
        // state saved in onSaveInstanceState, no longer ask for it.
        if (initialState == CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD) {
            initialState = CommentingInitialState.VIEW_COMMENTS
            UiUtils.showKeyboard(activity, editText)
        }
    }

    /**
     * Busy state while a comment is posted: input and button off, spinner shown, until
     * enableSubmit is called.
     */
    fun disableSubmit() {
        editText?.isEnabled = false
        submitSpinner?.visibility = View.VISIBLE
        submitButton?.isEnabled = false
    }

    fun refreshSocialStats() {
        reviewActivitySection?.refreshSocialStats()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as the arguments; the state key is left out when the state is null.
        outState.putString("review_uri", reviewId)
        initialState?.also {
            outState.putSerializable("comments_initial_state", it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.also {
            // A saved id or state replaces the value onAttach read from the arguments; a missing
            // key keeps the argument value.
            it.getString("review_uri")?.also { uri -> reviewId = uri }
            it.getSerializable("comments_initial_state")?.also { state ->
                initialState = state as CommentingInitialState
            }
        }
    }

    override fun getAnalyticsPageName() = AnalyticsPage.REVIEW.pageName

    override fun getAnalyticsPageMetric(): PageMetric = PageMetricBuilder(AnalyticsPage.REVIEW)
        .subPage(AnalyticsSubPage.SHOW)
        .pageTypeID(reviewId)
        .build()

    /**
     * Any length above zero counts, whitespace included; with no field there are no unsaved
     * changes.
     */
    override fun hasUnsavedChanges(): Boolean = (editText?.text?.run { length > 0 } ?: false)

    override fun isUnsavedChangesConfirmed(): Boolean {
        return unsavedConfirmed
    }

    override fun setUnsavedChangesConfirm(value: Boolean) {
        unsavedConfirmed = value
    }

    companion object {
        fun newInstance(
            reviewId: String,
            state: CommentingInitialState?
        ): ReviewActivitySectionListFragment {
            val args = Bundle()
            args.putString("review_uri", reviewId)
            // Leaving the key out makes onAttach read a null initial state.
            if (state != null) {
                args.putSerializable("comments_initial_state", state)
            }

            val fragment = ReviewActivitySectionListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
