/*
 * Builds the book detail page. onAttach reads the book URI and optional ids from the arguments,
 * and doAddSections fetches the book in one batch, adding the user's library entry when the
 * profile is connected. The response callback stores the book and calls addSections, which appends
 * the page's sections in a fixed order, gates several on the connected profile or on the book's
 * hide flags, and ends with onSectionAddingFinished. When the book lookup fails, the loading
 * service receives an exception instead.
 */
package com.selvivo.kindle.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.discovery.data.GrokCacheManager
import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.BatchTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.ReviewType
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.sections.BookAuthorBooksSection
import com.selvivo.kindle.ui.sections.BookBuyPreviewSection
import com.selvivo.kindle.ui.sections.BookDescriptionSection
import com.selvivo.kindle.ui.sections.BookDetailsSection
import com.selvivo.kindle.ui.sections.BookInfoSection
import com.selvivo.kindle.ui.sections.BookMyHistorySection
import com.selvivo.kindle.ui.sections.BookRatingsHistogramSection
import com.selvivo.kindle.ui.sections.BookReadersAlsoEnjoyedSection
import com.selvivo.kindle.ui.sections.BookSeriesSection
import com.selvivo.kindle.ui.sections.BookStatusSection
import com.selvivo.kindle.ui.sections.BookViewPagerSection
import com.selvivo.kindle.ui.sections.ListopiaListsByBookEntryPointSection
import com.selvivo.kindle.ui.sections.ReviewSection
import com.selvivo.kindle.ui.sections.ShareBookSection
import com.selvivo.kindle.ui.sections.selfreview.BookSelfReviewSection
import com.selvivo.kindle.utils.getBookTitleOrDefault
import com.selvivo.kindle.utils.ad.StickyBannerAdUnit

/**
 * The page is built with a sticky banner ad unit for book pages, and addSections may later hide
 * ads for books that request it.
 */
class BookSectionListFragment : SectionListFragment(
  SectionListFragment.Builder().withBannerAd(
    StickyBannerAdUnit.BOOK_PAGE, true
  )
) {
  /**
   * Read from the arguments in onAttach; bookUri is required, and the other three may stay null.
   */
  private var bookUri: String? = null
  private var webBookId: String? = null
  private var bookPurchaseReferrer: String? = null
  private var refToken: String? = null
  /**
   * Set from the batch response, and stays null if the fetch returns no book.
   */
  @JvmField
  var book: Book? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    MyApplication.getInstance().goodreadsAppComponent.inject(this)
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    val arguments = arguments
    bookUri = arguments?.getString("book_uri", null)
    // Throws IllegalArgumentException when the book_uri argument is absent, so later code can rely
    // on it being set from attach time onward.
    require(bookUri != null) { "Book Uri is missing for BookSectionListFragment" }
    webBookId = arguments?.getString("web_book_id")
    bookPurchaseReferrer = arguments?.getString("book_purchase_referrer")
    refToken = arguments?.getString("ref_token")
  }

  override fun doAddSections(loadingTaskService: LoadingTaskService) {
    // The id parsed from the URI goes to both requests and, through the book request's key, to the
    // cache check below.
    val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
    val bookRequest = GetBookRequest(bookId, true)
    bookRequest.setSectionName(BookSectionListFragment::class.java.simpleName)
    val grokServiceRequests: MutableList<GrokServiceRequest> = ArrayList()
    grokServiceRequests.add(bookRequest)
    // The library request is added only for a connected profile, so the batch holds one or two
    // requests.
    if (currentProfileProvider.isGoodreadsConnected()) {
      val libraryBookRequest = GetLibraryBookRequest(
        currentProfileProvider.goodreadsUserId, bookId
      )
      libraryBookRequest.setSectionName(BookSectionListFragment::class.java.simpleName)
      grokServiceRequests.add(libraryBookRequest)
    }
    // Erase corrupted book data from cache while the response is still loading
    val book = GrokCacheManager.getResource(
      GrokResourceUtils.getKey(
        bookRequest
      )
    ) as Book?
    if (book != null) {
      // A cached book counts as corrupted only when its description's display text is empty, and
      // only that book's key is invalidated.
      if (LString.getSafeDisplay(book.description).isEmpty()) {
        GrokCacheManager.invalidateByKeys(listOf(book.key))
      }
    }
    val bookTask: BatchTask<Any?, Any?> =
      object : BatchTask<Any?, Any?>(grokServiceRequests) {
        public override fun onResponse(
          grokResults: Map<GrokServiceRequest, KcaResponse>,
          hasAllResults: Boolean,
        ): BaseTask.TaskChainResult<Any?, Any?>? {
          // Results arrive in one map keyed by request object, so the book is looked up with the
          // same bookRequest instance that was added to the batch.
          val bookResponse = grokResults[bookRequest] as KcaResponse?
          this@BookSectionListFragment.book = bookResponse?.grokResource as Book?
          if (this@BookSectionListFragment.book != null) {
            // A null bookId is passed on as an empty string.
            addSections(bookId ?: "", this@BookSectionListFragment.book!!)
          } else {
            // A missing book reports the HTTP status, which reads "null null" when the response
            // itself is absent.
            loadingTaskService.handleException(
              Exception(
                String.format(
                  "Could not fetch book: %s %s",
                  bookResponse?.getHttpStatusCode(),
                  bookResponse?.getHttpStatusString()
                )
              ), this
            )
          }
          return null
        }
      }
    loadingTaskService.execute(bookTask)
  }

  /**
   * Sections are added in a fixed order: the first three with true and every later one with false.
   */
  fun addSections(bookId: String, book: Book) {
    markAdsHidden(book.hideAds())
    val activity: Context = requireContext()
    val bookTitle = book.getBookTitleOrDefault(activity)
    addSection(BookViewPagerSection.newInstance(book, bookTitle), true)
    addSection(BookInfoSection.newInstance(book, bookTitle.display), true)
    addSection(BookStatusSection.newInstance(bookId, refToken, bookUri), true)
    // The self-review section needs a connected profile and a book that doesn't hide reviews.
    if (currentProfileProvider.isGoodreadsConnected() && !book.hideReviews()) {
      addSection(
        BookSelfReviewSection.newInstance(bookUri ?: "", bookId),
        false
      )
    }
    val bookWorkUri = "kca://work/" + book.workId
    addSection(
      BookMyHistorySection.newInstance(
        bookUri, bookWorkUri, book.thumbnailURL, bookTitle.display,
        book.authors as ArrayList<LString?>
      ), false
    )
    val userName: LString
    // Without a user profile, the display name falls back to the localized anonymous title.
    userName = if (currentProfileProvider.userProfile == null) LString(
      getString(R.string.anonymous_user_title)
    ) else currentProfileProvider.userProfile.displayName
    if (!book.hideBuyButtons()) {
      addSection(
        BookBuyPreviewSection.newInstance(
          bookId,
          bookPurchaseReferrer, userName, book.webURL
        ), false
      )
    }
    addSection(
      BookDescriptionSection.newInstance(
        LString.getSafeDisplay(book.description)
      ),
      false
    )
    addSection(
      BookDetailsSection.newInstance(
        book.workId,
        book.numPages, book.isbn13
      ),
      false
    )
    if (!book.hideShareButtons()) {
      addSection(
        ShareBookSection.newInstance(book),
        false
      )
    }
    addSection(
      BookRatingsHistogramSection.newInstance(
        book.numRatings,
        book.avgRating, book.workId
      ),
      false
    )
    // A connected profile adds the social reviews and social activity sections, while the
    // community reviews below are added for every book.
    if (currentProfileProvider.isGoodreadsConnected()) {
      addSection(
        ReviewSection.newInstance(
          book.workId, webBookId, bookUri, ReviewType.SOCIAL_REVIEWS,
          book.hideLikesAndComments()
        ),
        false
      )
      addSection(
        ReviewSection.newInstance(
          book.workId, webBookId, bookUri, ReviewType.SOCIAL_ACTIVITY,
          book.hideLikesAndComments()
        ),
        false
      )
    }
    addSection(
      ReviewSection.newInstance(
        book.workId, webBookId, bookUri, ReviewType.COMMUNITY,
        book.hideLikesAndComments()
      ),
      false
    )
    // Only the first series is shown, even when the book belongs to several.
    if (book.getSeries() != null && book.getSeries().isNotEmpty()) {
      addSection(
        BookSeriesSection.newInstance(
          book.getSeries()?.first(),
          bookPurchaseReferrer,
          bookUri
        ),
        false
      )
    }
    if (currentProfileProvider.isGoodreadsConnected()) {
       // Uses the first credit's URI; when the credits list is null, the URI passed is null.
       addSection(BookAuthorBooksSection.newInstance(book.credits?.first()?.uri, bookPurchaseReferrer, bookUri), false)
    }
    addSection(
      BookReadersAlsoEnjoyedSection.newInstance(
        book,
        bookTitle.display, bookPurchaseReferrer
      ),
      false
    )
    addSection(ListopiaListsByBookEntryPointSection.newInstance(bookUri), false)
    onSectionAddingFinished()
  }

  override fun getAnalyticsPageName(): String? {
    return AnalyticsPage.BOOK.pageName
  }

  /**
   * The web book id, which may be null, serves as the page type id for this metric.
   */
  override fun getAnalyticsPageMetric(): PageMetric? {
    return PageMetricBuilder(
      AnalyticsPage.BOOK
    )
      .subPage(AnalyticsSubPage.SHOW)
      .pageTypeID(webBookId)
      .build()
  }

  override fun isGoodreadsUserRequired(): Boolean {
    return false
  }

  companion object
}
