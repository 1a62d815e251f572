/*
 * A list section that shows one book's thumbnail, title, linked author names and a reading-status
 * and rating widget. newInstance stores the book id and analytics page name as arguments, and
 * onCreate injects dependencies, reads those arguments back and gets the view model. getView
 * inflates the layout once, binds the views and then observes the view model's LiveData, so every
 * result redraws all four parts. Because the views are bound before observing starts, the setup
 * methods never meet unset lateinit views. startDataLoad asks the view model to fetch the book for
 * the current Goodreads user and at once reports the section as loaded.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.LibraryBook
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.ui.BookUtils
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener
import com.selvivo.kindle.ui.statecontainers.BookStateContainer
import com.selvivo.kindle.ui.widgets.ProgressImageView
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.UiUtils

import javax.inject.Inject

class SelfReviewDetailBookInfoSection : SingleViewSection() {
    private var analyticsPageName: String = ""
    private lateinit var bookImageView: ProgressImageView
    private lateinit var bookTitleTextView: TextView
    private lateinit var bookAuthorTextView: TextView
    /**
     * Null when the argument is absent or was stored as null; it is passed to fetchBook unchanged.
     */
    private var bookId: String? = null
    private lateinit var readStatusWtrAndRatingWidget: WtrAndRatingWidget

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    private lateinit var selfReviewDetailBookInfoViewModel: SelfReviewDetailBookInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before anything reads currentProfileProvider or analyticsReporter,
        // which startDataLoad and the widget setup both do.
        val currentGoodreadsComponent = MyApplication.getInstance().getGoodreadsAppComponent()
        currentGoodreadsComponent.inject(this)
        bookId = arguments?.getString(ARG_BOOK_ID)
        // orEmpty turns a missing page name into an empty string, so analyticsPageName is never
        // null.
        analyticsPageName = arguments?.getString(ARG_ANALYTICS_PAGE_NAME).orEmpty()
        // This section is the ViewModelStore owner, so later lookups with the same owner return
        // the same view model instance.
        selfReviewDetailBookInfoViewModel = ViewModelProvider(this)[SelfReviewDetailBookInfoViewModel::class.java]
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A recycled view comes back untouched, because its views were bound and its observer
        // registered when it was first inflated.
        if (convertView != null) {
            return convertView
        }
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.self_review_detail_book_info_layout, parent,
                false)
        bookImageView = UiUtils.findViewById(rootView, R.id.book_thumbnail)
        bookTitleTextView = UiUtils.findViewById(rootView, R.id.book_title)
        bookAuthorTextView = UiUtils.findViewById(rootView, R.id.book_author)
        readStatusWtrAndRatingWidget = UiUtils.findViewById(rootView, R.id.read_status_wrapper)

        // Observing with this section as the lifecycle owner delivers results only while it is
        // active and drops the observer once it is destroyed.
        selfReviewDetailBookInfoViewModel.bookInfoLiveData.observe(this, { selfReviewDetailBookInfoResult ->
            val book = selfReviewDetailBookInfoResult.book
            val libraryBook = selfReviewDetailBookInfoResult.libraryBook

            setupBookImage(book)
            setupBookTitle(book)
            setupBookAuthor(book)
            setupWtrAndRatingWidget(book, libraryBook)
        })

        return rootView
    }

    override fun startDataLoad(taskService: Section.SectionTaskService) {
        val goodreadsUserId = currentProfileProvider.goodreadsUserId
        selfReviewDetailBookInfoViewModel.fetchBook(goodreadsUserId, bookId, taskService)
        // Loading is reported as done right away with true, even though the book arrives later
        // through the observer set up in getView.
        onSectionDataLoaded(true)
    }

    private fun setupBookImage(book: Book) {
        bookImageView.loadImage(context, book.thumbnailURL, imageDownloader, ImageConfigFactory.STANDARD.imageConfig)
        // A tap is forwarded only if the hosting activity implements ResourceOnClickListener;
        // otherwise the as? cast yields null and the tap does nothing.
        bookImageView.setOnClickListener {
            val listener = activity as? ResourceOnClickListener
            listener?.onResourceClicked(book)
        }
        AccessibilityUtils.setContentDescriptionAsLink(bookImageView, BookUtils.getTitleByAuthorsString(context, book))
    }

    private fun setupBookTitle(book: Book) {
        bookTitleTextView.text = LString.getSafeDisplay(book.title)
        bookTitleTextView.setOnClickListener {
            val listener = activity as? ResourceOnClickListener
            listener?.onResourceClicked(book)
        }
        // Reuses the text that was just set, so the spoken label matches the shown title.
        AccessibilityUtils.setContentDescriptionAsLink(bookTitleTextView, bookTitleTextView.text)
    }

    private fun setupBookAuthor(book: Book) {
        // Forwards author link taps, with or without a bundle, to the activity, but only when the
        // activity implements ResourceUriOnClickListener.
        val bookAuthorOnSpanClickListener = object : ResourceUriOnClickListener {
            override fun onResourceUriClicked(uri: Uri) {
                val listener = activity as? ResourceUriOnClickListener
                listener?.onResourceUriClicked(uri)
            }

            override fun onResourceUriClicked(uri: Uri, bundle: Bundle) {
                val listener = activity as? ResourceUriOnClickListener
                listener?.onResourceUriClicked(uri, bundle)
            }
        }
        val bookAuthor = BookUtils.getByAuthorsLinked(context, book.credits, bookAuthorOnSpanClickListener)
        bookAuthorTextView.text = bookAuthor
        // The clickable span count is read from the view, so the linked author text must be
        // assigned before this call.
        AccessibilityUtils.setContentDescriptionAsLink(
                bookAuthorTextView, bookAuthor,
                AccessibilityUtils.getClickableSpanCount(bookAuthorTextView))
        AccessibilityUtils.handleViewClickSpansAccessibility(
                bookAuthorTextView, getString(R.string.select_spans_link_accessibility))
    }

    private fun setupWtrAndRatingWidget(book: Book, libraryBook: LibraryBook) {
        // Removing the book from a shelf is turned off in this widget.
        readStatusWtrAndRatingWidget.enableRemoveFromShelf(false)
        // Built once per result and shared by setFieldsForApi and updateWidget, so both use the
        // same shelf and rating.
        val bookStateContainer = BookStateContainer(book, libraryBook, null, analyticsPageName)
        readStatusWtrAndRatingWidget.setFieldsForApi(
                actionService,
                analyticsReporter,
                currentProfileProvider.amazonUserId,
                currentProfileProvider.goodreadsUserId,
                book,
                libraryBook,
                bookStateContainer,
                analyticsPageName)
        // Draws the starting shelf name and user rating only after the widget has received its API
        // fields.
        readStatusWtrAndRatingWidget.updateWidget(
                bookStateContainer.shelfName, bookStateContainer.userRating)
    }

    companion object {
        /**
         * Argument keys that newInstance writes and onCreate reads back, so both must use the same
         * constants.
         */
        private const val ARG_BOOK_ID = "bookId"
        private const val ARG_ANALYTICS_PAGE_NAME = "analyticsPageName"

        /**
         * bookId may be null; it is stored anyway, and onCreate then reads it back as null.
         */
        fun newInstance(
            bookId: String?, analyticsPageName: String
        ): SelfReviewDetailBookInfoSection {
            val selfReviewDetailBookInfoSection = SelfReviewDetailBookInfoSection()
            val bundle = Bundle()
            bundle.putString(ARG_BOOK_ID, bookId)
            bundle.putString(ARG_ANALYTICS_PAGE_NAME, analyticsPageName)
            selfReviewDetailBookInfoSection.arguments = bundle
            return selfReviewDetailBookInfoSection
        }
    }
}
