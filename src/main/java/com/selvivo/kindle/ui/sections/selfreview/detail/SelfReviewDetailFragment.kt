/*
 * Shows the signed-in user's own review as a list of sections, with a comment box for adding
 * comments. onCreate rebuilds the review and book id from the arguments that newInstance writes.
 * onCreateView wires the profile thumbnail and the comment input. doAddSections then builds the
 * sections and keeps the comments and social-stats sections in fields. The submit button hands the
 * typed text to the comments section. The public methods enableSubmit, disableSubmit,
 * updateUIAfterPostingComment and refreshSocialStats let other code drive the input and the stats
 * around a post.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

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
import com.amazon.kindle.grok.UserReview
import com.amazon.kindle.restricted.grok.UserReviewImpl
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.utils.extendTouchableArea
import org.json.simple.JSONObject
import org.json.simple.JSONValue

class SelfReviewDetailFragment : SectionListFragment(SectionListFragment.Builder().withLayout(R.layout.fragment_section_list_for_review_activity)) {

    /**
     * Rebuilt from the JSON string under EXTRA_USER_REVIEW_JSON; onSaveInstanceState writes that
     * same key back.
     */
    private lateinit var userReview: UserReview // Initialized in onCreate
    private var bookId: String?= null // Initialized in onCreate

    private lateinit var commentatorThumbnail: CircularProfileProgressView
    private var editText: EditText?= null
    private var submitButton: ImageButton?= null
    private var submitSpinner: ProgressBar?= null
    private var selfReviewDetailCommentsSection: SelfReviewDetailCommentsSection?= null
    private var selfReviewDetailSocialStatsSection: SelfReviewDetailSocialStatsSection?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs here in onCreate, ahead of onCreateView and the section setup.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // The review arrives as a JSON string and is parsed and wrapped back into a
        // UserReviewImpl.
        userReview = UserReviewImpl(JSONValue.parse(arguments?.getString(EXTRA_USER_REVIEW_JSON)) as JSONObject)
        bookId = arguments?.getString(EXTRA_BOOK_ID)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The comment views are looked up only after the superclass has inflated the layout, so
        // the nullable view fields are null before this and every use goes through safe calls.
        return super.onCreateView(inflater, container, savedInstanceState)!!.also { rootView ->
            setupCommentatorThumbnail(rootView)
            setupCommentView(rootView)
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the same two keys that newInstance puts in the arguments.
        outState.putString(EXTRA_USER_REVIEW_JSON, userReview.json)
        outState.putString(EXTRA_BOOK_ID, bookId)
    }

    public override fun getAnalyticsPageName(): String = AnalyticsPage.SELF_REVIEW_SEE_MORE.pageName

    public override fun getAnalyticsPageMetric(): PageMetric = PageMetricBuilder(AnalyticsPage.SELF_REVIEW_SEE_MORE).build()

    /**
     * The order of the addSection calls sets the on-screen order: rating, book info, full review,
     * social stats, then comments. The comments and social-stats sections are created first and
     * stored in fields so the submit button and refreshSocialStats can reach them later.
     * onSectionAddingFinished follows only after all five are added.
     */
    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        userReview.let {
            // A review with no text shows an empty body instead of null.
            val userReviewText = it.reviewText?.text ?: ""

            val bookUri = it.bookUri
            selfReviewDetailCommentsSection = SelfReviewDetailCommentsSection.newInstance(bookUri)
            selfReviewDetailSocialStatsSection = SelfReviewDetailSocialStatsSection.newInstance(bookUri)

            addSection(
                SelfReviewDetailUserRatingSection.newInstance(it.rating, it.lastRevisionAt),
                true)
            addSection(
                SelfReviewDetailBookInfoSection.newInstance(bookId, analyticsPageName),
                true)
            addSection(
                SelfReviewDetailFullReviewSection.newInstance(userReviewText, it.bookUri, it.reviewUri),
                true)
            addSection(selfReviewDetailSocialStatsSection, true)
            addSection(selfReviewDetailCommentsSection, true)
            onSectionAddingFinished()
        }
    }

    private fun setupCommentView(rootView: View) {
        editText = UiUtils.findViewById(rootView, R.id.add_comment_edit_field)
        // The field and the button each get their touch area widened through
        // extendTouchableArea(5).
        editText?.extendTouchableArea(5)
        submitSpinner = UiUtils.findViewById(rootView, R.id.add_comment_spinner)
        submitButton = UiUtils.findViewById(rootView, R.id.add_comment_submit_button)
        submitButton?.extendTouchableArea(5)
        // Submit starts disabled; only the text watcher below turns it on, once the field holds
        // text.
        submitButton?.isEnabled = false
        submitButton?.setOnClickListener {
            // Posting is done by the comments section; this fragment only supplies the current
            // text.
            selfReviewDetailCommentsSection?.addCommentWithBody(editText?.getText().toString())
        }

        editText?.setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
            // Redraw the submit button's container once the text field gains focus
            if (hasFocus) {
                val parent = submitButton?.parent as ViewGroup
                parent.invalidate()
            }
        })

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Any non-empty text enables submit, even whitespace alone; emptying the field
                // disables it again.
                submitButton?.isEnabled = editable.toString().isNotEmpty()
            }
        })
    }

    fun refreshSocialStats() {
        selfReviewDetailSocialStatsSection?.refreshSocialStats()
    }

    private fun setupCommentatorThumbnail(rootView: View) {
        commentatorThumbnail = UiUtils.findViewById(rootView, R.id.commentator_thumbnail)
        val userProfileImage = currentProfileProvider.userProfile?.imageURL

        commentatorThumbnail.loadImage(context,
            userProfileImage,
            imageDownloader,
            ImageConfigFactory.ACTORTHUMBNAIL.imageConfig)
    }

    /**
     * Clearing the field fires the text watcher, which disables submit. The keyboard is then
     * hidden. When the list is a RecyclerView, it scrolls to adapter.itemCount, one past the last
     * index, so the list ends at its newest item; with 12 items the target is position 12.
     */
    fun updateUIAfterPostingComment() {
        editText?.setText("")
        UiUtils.hideKeyboard(editText)
        val listToScroll = getListToScroll()
        if (listToScroll is RecyclerView) {
            val adapter = listToScroll.getAdapter()
            adapter?.let { listToScroll.smoothScrollToPosition(adapter.itemCount) }
            listToScroll.requestFocus()
        }
    }

    /**
     * Undoes disableSubmit: it re-enables the field and hides the spinner, and the caller's flag
     * alone decides whether the button is enabled.
     */
    fun enableSubmit(showSubmitButton: Boolean) {
        editText?.isEnabled = true
        submitSpinner?.visibility = View.GONE
        submitButton?.isEnabled = showSubmitButton
    }

    /**
     * Locks input while a comment is being sent: the field and button are disabled and the spinner
     * is shown.
     */
    fun disableSubmit() {
        editText?.isEnabled = false
        submitSpinner?.visibility = View.VISIBLE
        submitButton?.isEnabled = false
    }

    companion object {

        private const val EXTRA_USER_REVIEW_JSON = "userReviewJson"
        private const val EXTRA_BOOK_ID = "bookId"
        /**
         * bookId may be null. It travels with the review's JSON in the arguments bundle, which
         * onCreate reads back.
         */
        fun newInstance(bookId: String?, userReview: UserReview): SelfReviewDetailFragment {
            val fragment = SelfReviewDetailFragment()
            val args = Bundle()
            args.putString(EXTRA_USER_REVIEW_JSON, userReview.json)
            args.putString(EXTRA_BOOK_ID, bookId)
            fragment.setArguments(args)
            return fragment
        }

    }
}
