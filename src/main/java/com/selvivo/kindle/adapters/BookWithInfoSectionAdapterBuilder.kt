/*
 * Collects options for a BookWithInfoSectionAdapter through chained setters that each return the
 * builder, then passes them all to the adapter's constructor in build. Unset options stay null or
 * false, and build can be called more than once to make separate adapters with the same settings.
 */
package com.selvivo.kindle.adapters

import android.view.View

import com.selvivo.kindle.imagehandler.ImageDownloader

class BookWithInfoSectionAdapterBuilder(private val imageDownloader: ImageDownloader) {

    private var bookPurchaseReferrer: String? = null

    private var showAuthor = false
    private var showSeeMore = false
    private var seeMoreClickListener: View.OnClickListener? = null
    private var bookSelectionHandler: BookSelectionHandler? = null

    fun build(): BookWithInfoSectionAdapter {
        return BookWithInfoSectionAdapter(
            imageDownloader, bookPurchaseReferrer, showAuthor, showSeeMore, seeMoreClickListener, bookSelectionHandler
        )
    }

    fun bookPurchaseReferrer(bookPurchaseReferrer: String?): BookWithInfoSectionAdapterBuilder {
        this.bookPurchaseReferrer = bookPurchaseReferrer
        return this
    }

    fun bookSelected(bookSelectionHandler: BookSelectionHandler): BookWithInfoSectionAdapterBuilder {
        this.bookSelectionHandler = bookSelectionHandler
        return this
    }

    fun showAuthor(showAuthor: Boolean): BookWithInfoSectionAdapterBuilder {
        this.showAuthor = showAuthor
        return this
    }

    /**
     * The listener is stored even when showSeeMore is false.
     */
    fun showSeeMore(showSeeMore: Boolean,
                    seeMoreClickListener: View.OnClickListener): BookWithInfoSectionAdapterBuilder {
        this.seeMoreClickListener = seeMoreClickListener
        this.showSeeMore = showSeeMore
        return this
    }
}
