/*
 * Holds one review and its book for display, and parses the raw HTML once at construction. The
 * book's UrlDrawables are collected through addUrlDrawable. The shelf and rating passed in seed
 * both the mutable fields and libraryBook, which is built once. Later setters change only the
 * fields, so libraryBook keeps the initial values. Truncation starts as true with no truncated
 * text until the setters supply one.
 */
package com.selvivo.kindle.ui.statecontainers

import com.amazon.kindle.content.catalog.Credit
import com.amazon.kindle.restricted.grok.BookImpl
import com.amazon.kindle.restricted.grok.LibraryBookImpl
import com.selvivo.kindle.ui.Html
import com.selvivo.kindle.ui.UrlDrawable
import com.selvivo.kindle.utils.ShelfUtils
import com.selvivo.kindle.utils.UiUtils

class ReviewStateContainer(
    private val rawText: String = "",
    private val markedAsSpoilerByUser: Boolean = false,
    var viewerHasLiked: Boolean = false,
    val id: String,
    var likeCount: Int? = null,
    var commentCount: Int? = null,
    val lastRevisionAt: Double? = null,
    rating: Int? = null,
    val authorName: String = "",
    val authorImageUrl: String = "",
    val authorUrl: String = "",
    val bookTitle: String = "",
    val bookImageUrl: String = "",
    val bookId: String = "",
    val bookUrl: String = "",
    val bookPrimaryAuthorId: String = "",
    val bookContributors: List<Credit> = ArrayList(),
    private val workUri: String = "",
    viewerShelving: String? = null,
    val noNewRatings: Boolean = false,
    val noNewReviews: Boolean = false) : GoodContainer(),
    ImageSupportingTruncatedTextContainer,
    WtrContainer {

    private var refToken: String? = null
    private var truncatedReviewText: CharSequence? = null
    private var reviewIsTruncated: Boolean = true
    private var viewerShelving: String? = viewerShelving

    var rating: Int? = rating
        private set

    /**
     * This must be declared before reviewText, whose initializer passes this to the parser.
     * Initializers run in order, so an earlier callback to addUrlDrawable would find this list
     * null.
     */
    private val urlDrawables = arrayListOf<UrlDrawable>()
    private val reviewText: CharSequence = Html.fromHtmlWithUrlImageGetter(rawText, this)

    /**
     * This is computed on first read and cached.
     */
    val containsSpoilers by lazy {
        markedAsSpoilerByUser || UiUtils.containsSpoilerTags(rawText)
    }

    /**
     * no_ratings is true only when both flags are true. For example, noNewRatings true with
     * noNewReviews false gives false.
     */
    val book = BookImpl(bookId, bookUrl, workUri,
        hashMapOf<String, Any>("no_ratings" to (noNewRatings && noNewReviews)))

    /**
     * A null rating becomes 0 here.
     */
    val libraryBook = LibraryBookImpl(bookId, rating ?: 0, this.viewerShelving)


    override fun getUrlDrawables(): Collection<UrlDrawable> = urlDrawables
    override fun addUrlDrawable(drawable: UrlDrawable?) { drawable?.let { urlDrawables.add(it) } }

    override fun getShelfNameId(): Int {
        return ShelfUtils.getShelfNameId(viewerShelving)
    }

    /**
     * This falls back to libraryBook only while no shelf name was ever set.
     */
    override fun getShelfName(): String {
        return viewerShelving ?: ShelfUtils.getShelfName(libraryBook)
    }

    /**
     * A null rating reads as 0.
     */
    override fun getUserRating(): Int {
        return rating ?: 0
    }

    override fun setUserRating(rating: Int) {
        this.rating = rating
    }

    override fun getFullText(): CharSequence? = reviewText
    override fun getRefToken(): String? = refToken
    override fun getTruncatedText(): CharSequence? = truncatedReviewText
    override fun isTruncated(): Boolean = reviewIsTruncated

    override fun setShelfName(viewerShelving: String?) {
        // A null value is ignored, so once a shelf name is set it cannot be cleared.
        if (viewerShelving != null) this.viewerShelving = viewerShelving
    }

    override fun setTruncated(reviewIsTruncated: Boolean) {
        this.reviewIsTruncated = reviewIsTruncated
    }

    override fun setTruncatedText(truncatedReviewText: CharSequence?) {
        // A null value is ignored, so old truncated text is kept. isTruncated is set separately.
        if (truncatedReviewText != null) this.truncatedReviewText = truncatedReviewText
    }
}
