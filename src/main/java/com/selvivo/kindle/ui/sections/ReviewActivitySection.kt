/*
 * Shows a single review as one row of a section list, reusing the generic update layout and
 * filling it from a ReviewStateContainer. onCreate injects dependencies, reads the review id from
 * the arguments and starts collecting the view model's review state. startDataLoad then asks the
 * view model to fetch. The first Success stores the container and reports the section as loaded;
 * later Successes only refresh the social footer. getView inflates the layout once and runs a
 * fixed sequence of setters, most of which read reviewActivityStateContainer, so it must not run
 * before the first Success has assigned it.
 */
package com.selvivo.kindle.ui.sections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amazon.ebook.util.text.LString
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.feed.ActivityItemViewHolder
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.ui.BookUtils
import com.selvivo.kindle.ui.TypefaceManager
import com.selvivo.kindle.ui.fragments.ProfileSectionedFragment
import com.selvivo.kindle.ui.fragments.WriteReviewFragment
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener
import com.selvivo.kindle.ui.statecontainers.ReviewStateContainer
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.GoodDateFormat
import com.selvivo.kindle.utils.RatingUtils
import com.selvivo.kindle.utils.UiUtils
import com.selvivo.kindle.viewmodel.BookViewModel
import com.selvivo.kindle.viewmodel.ReviewActivityViewModel
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject

class ReviewActivitySection : SingleViewSection() {

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter
    /**
     * Assigned in onCreate from the arguments; it is used both as the view model's review id and
     * as the content-flagging id for the more button.
     */
    private lateinit var reviewId: String

    /**
     * The factory lambda reads the injected siriusApolloClient and analyticsReporter, so the first
     * access to viewModel must come after inject() in onCreate; otherwise those lateinit fields
     * throw.
     */
    val viewModel: ReviewActivityViewModel by viewModels {
        ReviewActivityViewModel.ReviewActivityViewModelFactory(siriusApolloClient, analyticsReporter)
    }
    /**
     * Separates the first Success, which triggers onSectionDataLoaded, from later ones that only
     * update likes and comments; it is never reset, so it stays true for the life of this section.
     */
    private var hasFetched: Boolean = false
    /**
     * Only passed to the social footer widget in initSocialFooter.
     */
    private val bookViewModel: BookViewModel by viewModels {
        BookViewModel.BookViewModelFactory(siriusApolloClient, analyticsReporter)
    }

    /**
     * Replaced on every Success emission; each setter called from getView reads it.
     */
    private lateinit var reviewActivityStateContainer: ReviewStateContainer

    /**
     * Assigned only when getView inflates a fresh layout, which is why the collector checks
     * isInitialized before touching it.
     */
    lateinit var vh: ActivityItemViewHolder

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var siriusApolloClient: SiriusApolloClient

    /**
     * Only clears the Apollo cache; it starts no refetch by itself, so the next fetch through the
     * view models goes past the cleared cache.
     */
    private val wantToReadBroadcastListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            siriusApolloClient.clearCache()
        }
    }

    /**
     * When disableAuthorLink is true a null listener is passed and the accessibility link setup is
     * skipped. Otherwise, clicks are forwarded to the host context only if it implements
     * ResourceUriOnClickListener. Because context is read at click time, a click after detach does
     * nothing.
     */
    private fun setBookAuthors(disableAuthorLink: Boolean) {
        val authorClickListener = if (disableAuthorLink) null else object : ResourceUriOnClickListener {
            override fun onResourceUriClicked(uri: Uri) {
                val ctx = context
                if (ctx is ResourceUriOnClickListener) {
                    ctx.onResourceUriClicked(uri)
                }
            }

            override fun onResourceUriClicked(uri: Uri, payload: Bundle) {
                val ctx = context
                if (ctx is ResourceUriOnClickListener) {
                    ctx.onResourceUriClicked(uri, payload)
                }
            }
        }
        val bookAuthors = reviewActivityStateContainer.bookContributors
        val bookAuthorsCharSeq =
            BookUtils.getByAuthorsLinked(context, bookAuthors.toTypedArray(), authorClickListener)
        vh.bookAuthor.text = bookAuthorsCharSeq
        if (!disableAuthorLink) {
            // Runs after the text is assigned, because the clickable span count is read from
            // vh.bookAuthor's current text.
            AccessibilityUtils.setContentDescriptionAsLink(vh.bookAuthor, bookAuthorsCharSeq,
                AccessibilityUtils.getClickableSpanCount(vh.bookAuthor))
            AccessibilityUtils.handleViewClickSpansAccessibility(vh.bookAuthor,
                getString(R.string.select_spans_link_accessibility))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dependency injection
        val goodreadsApplication: MyApplication = MyApplication.getInstance()
        val goodreadsAppComponent = goodreadsApplication.goodreadsAppComponent
        goodreadsAppComponent.inject(this)
        // Without the bundle built by newInstance this throws, so the section cannot be created
        // any other way.
        val reviewUri = arguments?.getString(REVIEW_URI)
            ?: throw Throwable("ReviewActivitySection Missing Input Bundle")
        reviewId = reviewUri
        viewModel.reviewId = reviewId
        // Subscribing in onCreate lets emissions from the fetch that startDataLoad starts later
        // reach the collector.
        subscribeToFetchReviewState()
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and unregistered in onPause, so shelf-update broadcasts are
        // handled only while the section is resumed.
        BroadcastUtils.registerBroadcastReceiver(activity, "com.selvivo.kindle.update_wtr_shelf", wantToReadBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        BroadcastUtils.unregisterBroadcastReceiver(activity, wantToReadBroadcastListener)
    }

    private fun subscribeToFetchReviewState() {
        // block for consuming each flow emission and processed in ui thread
        lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and restarts on return;
            // hasFetched keeps a restart from reporting the section as loaded a second time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.reviewUiState.collect {
                    // Any Error reports the load as failed; states that are neither Error nor
                    // Success are ignored.
                    if (it is ReviewActivityViewModel.ReviewUiState.Error) {
                        onSectionDataLoaded(false)
                    } else if (it is ReviewActivityViewModel.ReviewUiState.Success) {
                        // On later Successes the container is swapped and only the footer is
                        // redrawn; the other views keep the values written when getView first ran.
                        if (hasFetched) {
                            reviewActivityStateContainer = it.review
                            // vh is initialized for like/comment updates
                            if (::vh.isInitialized) {
                                vh.socialFooterWidget.updateUI(it.review)
                            }
                        } else {
                            // The container must be set before onSectionDataLoaded(true), because
                            // that callback can lead the list to call getView, which reads it.
                            reviewActivityStateContainer = it.review
                            onSectionDataLoaded(true)
                            hasFetched = true
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-null convertView is returned unchanged and is not refilled. For a fresh view, initView
     * runs first to reset visibility and line limits, and later setters override some of that,
     * e.g. setAltText hides altText and initSocialFooter may hide the footer. finalViewSetup runs
     * last.
     */
    override fun getView(convertView: View?, parent: ViewGroup): View {
        if (convertView != null) {
            return convertView
        }

        val layoutInflater = LayoutInflater.from(activity)
        val genericUpdateView = layoutInflater.inflate(R.layout.generic_update, parent, false)
        vh = ActivityItemViewHolder(genericUpdateView)
        initView()
        setUpdateTitle(parent)
        setAdTitle()
        setTimestamp()
        setThumbnail(parent)
        setBookAndStatusContainer()
        setUpdateText()
        setAltText()
        setReadingProgress()
        setLikeUnlikeText()
        initSocialFooter()
        setSocialAction()
        hideSpoilersButton()
        setAccessibility()
        setFlexAdViews()
        setNotInterestedUi()
        setupEditReview()
        setupContentFlagging()
        finalViewSetup()
        return genericUpdateView
    }

    /**
     * The section task service is not used; the result arrives through reviewUiState rather than a
     * return value.
     */
    override fun startDataLoad(sectionTaskService: Section.SectionTaskService) {
        viewModel.fetchReviewFromRepository()
    }

    /**
     * Same fetch as startDataLoad, but since hasFetched is already true by then, the result only
     * refreshes the social footer.
     */
    fun refreshSocialStats() {
        viewModel.fetchReviewFromRepository()
    }

    /**
     * Unlimited lines with no ellipsizing make the review and alt text show in full instead of
     * truncated.
     */
    private fun initView() {
        vh.updateText.run {
            visibility = View.VISIBLE
            setEllipsizingMaxLines(Int.MAX_VALUE)
            ellipsize = null
            maxLines = Int.MAX_VALUE
        }
        vh.altText.run {
            visibility = View.VISIBLE
            setEllipsizingMaxLines(Int.MAX_VALUE)
            ellipsize = null
            maxLines = Int.MAX_VALUE
        }
        vh.loadingSpinner.visibility = View.GONE
        vh.sponsorLayout.visibility = View.GONE
        vh.socialFooterWidget.visibility = View.VISIBLE
        vh.adDropdown.visibility = View.GONE
        vh.actorThumbnail.visibility = View.VISIBLE
    }

    /**
     * Two branches. With a positive rating, RatingUtils builds the title, with its link enabled
     * only when both noNewReviews and noNewRatings are false. Otherwise the
     * update_title_goodreads_review format has its <actor> and <update_name> tokens replaced by
     * text carrying the matching spans.
     */
    private fun getBasicTitle(parent: ViewGroup?): CharSequence {
        return if (hasValidReviewRating()) {
            val parentContext = parent?.context
            val authorName = reviewActivityStateContainer.authorName
            val authorNameString =LString.getSafeDisplay(LString(authorName))
            val authorUrl = reviewActivityStateContainer.authorUrl
            // The non-null assertion holds because hasValidReviewRating() just checked rating
            // against null.
            val rating = reviewActivityStateContainer.rating!!.toInt()
            val showActivityTitleLink = !reviewActivityStateContainer.noNewReviews && !reviewActivityStateContainer.noNewRatings
            RatingUtils.buildReviewTitle(parentContext, activity as NavigationListener?, authorNameString, authorUrl, rating, "", showActivityTitleLink)
        } else {
            val titleFormat = getString(R.string.update_title_goodreads_review)
            val displayTextMap: MutableMap<String, String> = HashMap()
            val authorName = reviewActivityStateContainer.authorName
            val actorName =LString.getStrippedSafeDisplay(LString(authorName))
            displayTextMap["<actor>"] = actorName
            val spanMap: MutableMap<String, List<CharacterStyle>> = HashMap()
            val linkedFont = TypefaceManager.getLinkedUsernameFont()
            val context = context
            val navigationListener = context as NavigationListener
            // The actor name gets two spans: a bold link appearance and a clickable span that
            // navigates to the review author's URL.
            val actorSpans = listOf(CustomTextAppearanceSpan(context,
                R.style.subheader_link_bold,
                linkedFont),
                RatingUtils.getReviewAuthorClickableSpan(navigationListener, reviewActivityStateContainer.authorUrl))
            spanMap["<actor>"] = actorSpans
            val updateTitleSpan: List<CharacterStyle> = listOf(TextAppearanceSpan(getContext(), R.style.subheader))
            val updateTitle = getString(R.string.update_name_review)
            displayTextMap["<update_name>"] = updateTitle
            spanMap["<update_name>"] = updateTitleSpan
            UiUtils.replaceTokensWithSpans(titleFormat, displayTextMap, spanMap)
        }
    }

    private fun setUpdateTitle(parent: ViewGroup?) {
        val basicTitle: CharSequence = getBasicTitle(parent)
        vh.updateTitle.text = basicTitle
        // An empty title hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(basicTitle)) {
            vh.updateTitle.visibility = View.GONE
        } else {
            vh.updateTitle.visibility = View.VISIBLE
            AccessibilityUtils.handleViewClickSpansAccessibility(vh.updateTitle,
                getString(R.string.select_spans_link_accessibility))
        }
    }

    private fun setAdTitle() {
        vh.adTitle.visibility = View.GONE
    }

    private fun setTimestamp() {
        // Treated as epoch milliseconds: toLong() drops any fractional part before building the
        // Date. A null value hides the timestamp.
        val lastUpdateDate: Double? = reviewActivityStateContainer.lastRevisionAt

        if (lastUpdateDate != null) {
            val updatedDate = Date(lastUpdateDate.toLong())
            val formattedDate = GoodDateFormat.format(context, updatedDate, true)
            vh.timestamp.run {
                text = formattedDate.getDate()
                contentDescription = formattedDate.getDateForAccessibility()
                visibility = View.VISIBLE
            }
        } else {
            vh.timestamp.visibility = View.GONE
        }
    }

    private fun setThumbnail(parent: ViewGroup?) {
        vh.actorThumbnail.visibility = View.VISIBLE

        vh.actorThumbnail.loadImage(context,
            reviewActivityStateContainer.authorImageUrl,
            imageDownloader,
            ImageConfigFactory.ACTORTHUMBNAIL.imageConfig)

        // The parent's context is read when the click happens; the profile opens only if it is a
        // NavigationListener.
        vh.actorThumbnail.setOnClickListener {
            val context = parent?.context
            if (context is NavigationListener) {
                val fragment = ProfileSectionedFragment.newInstanceWithProfileUrl(
                    reviewActivityStateContainer.authorUrl)
                context.navigateTo(fragment)
            }
        }
    }

    /**
     * The previous download on this view is cleared before the new cover is loaded.
     */
    private fun setBookThumbnail(context: Context) {
        vh.bookThumbnail.clearDownload(context, imageDownloader)

        vh.bookThumbnail.loadImage(context,
            reviewActivityStateContainer.bookImageUrl,
            imageDownloader,
            ImageConfigFactory.STANDARD.imageConfig
        )

        // Thumbnail and title both open the same book through the host's onResourceClicked.
        vh.bookThumbnail.setOnClickListener { v ->
            val context = v.context
            if (context is ResourceOnClickListener) {
                context.onResourceClicked(reviewActivityStateContainer.book)
            }
        }
    }

    private fun setBookTitle() {
        vh.bookTitle.text = LString.getSafeDisplay(LString(reviewActivityStateContainer.bookTitle))
        vh.bookTitle.setOnClickListener { v ->
            val context = v.context
            if (context is ResourceOnClickListener) {
                context.onResourceClicked(reviewActivityStateContainer.book)
            }
        }
    }

    private fun setWantToReadAndRatingWidget() {
        val wtrWidget = vh.wtrWidget
        // Passed through to setFieldsForApi under the name authorId, in the argument position used
        // for the current user's id.
        val authorId = currentProfileProvider.amazonUserId
        val goodreadsUserId = currentProfileProvider.goodreadsUserId
        val book = reviewActivityStateContainer.book
        val libraryBook = reviewActivityStateContainer.libraryBook
        wtrWidget.setFieldsForApi(actionService,
            analyticsReporter,
            authorId,
            goodreadsUserId,
            book,
            libraryBook,
            reviewActivityStateContainer,
            AnalyticsPage.REVIEW.getPageName()
        )
        val shelfName = reviewActivityStateContainer.shelfName
        val userRating = reviewActivityStateContainer.userRating
        // Shows the current shelf and the current user's rating for the book. The widget's
        // interaction listener is removed right after.
        wtrWidget.updateWidget(shelfName, userRating)
        vh.wtrWidget.removeInteractionListener()
    }

    private fun setBookAndStatusContainer() {
        vh.bookAndStatusContainer.visibility = View.VISIBLE
        // The activity view's context is used for the thumbnail image load.
        val context: Context = vh.activityView.context
        setBookThumbnail(context)
        // Selects the unlinked author rendering by an exact string match on the primary author id.
        setBookAuthors(LINK_DISABLED_AUTHOR_ID == reviewActivityStateContainer.bookPrimaryAuthorId)
        setBookTitle()
        setWantToReadAndRatingWidget()
    }

    /**
     * Used only as the emptiness test; setHtml receives the whole container, not this text.
     */
    private val updateText: CharSequence?
        get() = reviewActivityStateContainer.fullText

    private fun setUpdateText() {
        if (!TextUtils.isEmpty(updateText)) {
            vh.updateText.visibility = View.VISIBLE
            vh.updateText.setHtml(reviewActivityStateContainer, imageDownloader)
        } else {
            vh.updateText.visibility = View.GONE
        }
    }

    private fun setAltText() {
        vh.altText.visibility = View.GONE
        vh.altTextReadMoreLink.visibility = View.GONE
    }

    private fun setReadingProgress() {
        vh.readingProgress.visibility = View.GONE
    }

    private fun setLikeUnlikeText() {
        vh.socialFooterWidget.setLikeUnlikeText(R.string.like, R.string.unlike)
    }

    /**
     * True when either flag is true. For example, noNewReviews false and noNewRatings true gives
     * true, so the footer hides. It is the exact negation of showActivityTitleLink in
     * getBasicTitle.
     */
    private fun socialFooterShouldNotBeShown(): Boolean =
        !(!reviewActivityStateContainer.noNewReviews && !reviewActivityStateContainer.noNewRatings)

    private fun initSocialFooter() {
        if (socialFooterShouldNotBeShown()) {
            vh.socialFooterWidget.visibility = View.GONE
        } else {
            vh.socialFooterWidget.visibility = View.VISIBLE
            vh.socialFooterWidget.activateSocialFooter(reviewActivityStateContainer, bookViewModel,
                currentProfileProvider, analyticsReporter, AnalyticsPage.REVIEW.getPageName())
            // On the viewer's own review the like control is hidden while the rest of the footer
            // stays.
            if (currentProfileProvider.isProfileUrlMatching(reviewActivityStateContainer.authorUrl)) {
                vh.socialFooterWidget.likeTextView.visibility = View.GONE
            }
        }
    }

    private fun setSocialAction() {
        vh.updateSocialActionHeader.visibility = View.GONE
        vh.updateSocialActionDivider.visibility = View.GONE
        vh.socialActionText.visibility = View.GONE
    }

    private fun hideSpoilersButton() {
        vh.spoilersText.visibility = View.GONE
        vh.spoilersButton.visibility = View.GONE
    }

    private fun setupContentFlagging() {
        vh.moreButton.visibility = View.VISIBLE
        // Reports against the review id taken from the arguments, not against the fetched
        // container.
        vh.moreButton.setReportingData(ReportingDataType.REVIEW_DETAIL_PAGE, reviewId)
    }

    /**
     * A null rating or one whose toInt() is 0 or less gives false, so such reviews use the
     * token-based title.
     */
    private fun hasValidReviewRating(): Boolean = reviewActivityStateContainer.rating != null &&
            reviewActivityStateContainer.rating!!.toInt() > 0

    /**
     * Mirrors getBasicTitle for screen readers. The rating branch describes author and rating; the
     * other branch fills the same tokens with plain values and no spans.
     */
    private val basicTitleAccessibility: CharSequence
        get() {
            return if (hasValidReviewRating()) {
                val authorName = reviewActivityStateContainer.authorName
                val authorNameString =
                    LString.getSafeDisplay(LString(authorName))
                val rating = reviewActivityStateContainer.rating
                RatingUtils.buildActivityTitleRatingAccessibility(getContext(),
                    authorNameString, rating!!.toInt())
            } else {
                val updateTitle = getString(R.string.update_title_goodreads_review)
                val displayTextMap: MutableMap<String, String> = HashMap()
                val authorName = reviewActivityStateContainer.authorName
                val actorName = LString.getStrippedSafeDisplay(LString(authorName))
                displayTextMap["<actor>"] = actorName
                val updateName = getString(R.string.update_name_review)
                displayTextMap["<update_name>"] = updateName
                UiUtils.replaceTokensWithValues(updateTitle, displayTextMap)
            }
        }

    private fun setAccessibility() {
        AccessibilityUtils.setContentDescriptionAsLink(vh.updateTitle, basicTitleAccessibility)

        val authorName = reviewActivityStateContainer.authorName
        AccessibilityUtils.setContentDescriptionAsLink(vh.actorThumbnail,
            LString.getStrippedSafeDisplay(LString(authorName)))

        // Contributor names are gathered so the thumbnail's description reads as the title with
        // its authors.
        val bookContributorNames: MutableList<LString> = mutableListOf()
        for (contributor in reviewActivityStateContainer.bookContributors) {
            bookContributorNames.add(contributor.getName())
        }
        AccessibilityUtils.setContentDescriptionAsLink(vh.bookThumbnail,
            BookUtils.getTitleByAuthorsWithParams(LString(reviewActivityStateContainer.bookTitle), bookContributorNames))
        AccessibilityUtils.setContentDescriptionAsLink(vh.bookTitle, vh.bookTitle.text)
    }

    /**
     * Hides the ad-only views and clears any image in the ad background, since this row never
     * shows an ad.
     */
    private fun setFlexAdViews() {
        vh.apply {
            callToActionButton.visibility = View.GONE
            bodyTextHeader.visibility = View.GONE
            flexAdBackground.visibility = View.GONE
            imageDownloader.clear(context, flexAdBackground)
        }
    }

    private fun setNotInterestedUi() {
        vh.notInterestedText.visibility = View.GONE
    }

    /**
     * Editing is offered only when the current profile URL matches the review author's URL.
     */
    private fun setupEditReview() {
        if (currentProfileProvider.isProfileUrlMatching(reviewActivityStateContainer.authorUrl)) {
            vh.editButton.setOnClickListener {
                val navigationListener = context
                if (navigationListener is NavigationListener) {
                    // Opens the review editor with the book id, a null second argument and the
                    // review id, tagged with the news-feed home page metric.
                    navigationListener.navigateToOverlayWithAnimation(
                        WriteReviewFragment.newInstance(
                            reviewActivityStateContainer.bookId,
                            null,
                            reviewActivityStateContainer.id,
                            PageMetricBuilder(AnalyticsPage.NEWSFEED)
                                .subPage(AnalyticsSubPage.HOME)
                                .build()
                        )
                    )
                }
            }
            vh.editButton.visibility = View.VISIBLE
        } else {
            vh.editButton.visibility = View.GONE
        }
    }

    /**
     * Runs last so these read-more links and the comment link stay hidden whatever the earlier
     * setters set.
     */
    private fun finalViewSetup() {
        vh.apply {
            updateTextReadMoreLink.visibility = View.GONE
            altTextReadMoreLink.visibility = View.GONE
            socialTextReadMoreLink.visibility = View.GONE
            socialFooterWidget.hideCommentLink()
        }
    }

    companion object {
        /**
         * Key under which newInstance stores the review id that onCreate reads back.
         */
        private const val REVIEW_URI = "review_uri"

        // Books whose primary author is this id show their authors without links
        private const val LINK_DISABLED_AUTHOR_ID = "kca://author/amzn1.gr.author.v1.pcQcxr29WG5XRSwz1QdpFw"

        /**
         * The only path that supplies the argument onCreate requires; a section built with the
         * bare constructor throws in onCreate.
         */
        fun newInstance(reviewId: String): ReviewActivitySection {
            val args = Bundle()
            args.putString(REVIEW_URI, reviewId)

            val fragment = ReviewActivitySection()
            fragment.arguments = args
            return fragment
        }
    }
}
