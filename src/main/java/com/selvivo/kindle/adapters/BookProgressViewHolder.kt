/*
 * Fills one book row with title, author line and cover thumbnail, sets accessibility descriptions
 * on each, and attaches one click handler shared by the row and its three child views. A click
 * passes the book id taken from the web URL and the book's URI to the listener.
 */
package com.selvivo.kindle.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Book
import com.selvivo.kindle.R
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.ui.BookUtils
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener
import com.selvivo.kindle.ui.widgets.BookProgressView
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.StringUtils
import com.selvivo.kindle.utils.UiUtils

class BookProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val bookCover: BookProgressView = UiUtils.findViewById(view, R.id.book_cover)
    private val titleView: TextView = UiUtils.findViewById(view, R.id.book_title)
    private val authorView: TextView = UiUtils.findViewById(view, R.id.book_author)

    fun bind(book: Book, imageDownloader: ImageDownloader, bookClickListener: BookItemClickListener) {
        val safeBookTitle = LString.getSafeDisplay(book.title)
        titleView.text = safeBookTitle
        AccessibilityUtils.setContentDescriptionAsLink(titleView, safeBookTitle)
        val context: Context = itemView.context
        // The title is enabled only when the hosting context implements ResourceOnClickListener.
        titleView.isEnabled = context is ResourceOnClickListener
        val safeBookAuthor = BookUtils.getByAuthors(book.authors)
        authorView.text = safeBookAuthor
        // A transparent highlight hides the colored flash shown when a clickable span in the
        // author text is tapped.
        authorView.highlightColor = Color.TRANSPARENT
        AccessibilityUtils.setContentDescriptionAsLink(authorView, safeBookAuthor,
            AccessibilityUtils.getClickableSpanCount(authorView))
        AccessibilityUtils.handleViewClickSpansAccessibility(authorView,
            context.getString(R.string.select_spans_link_accessibility))
        bookCover.setBook(book)

        bookCover.loadImage(itemView.context, book.thumbnailURL, imageDownloader, ImageConfigFactory.STANDARD.imageConfig)
        val titleAndAuthors = BookUtils.getTitleByAuthors(book)
        AccessibilityUtils.setContentDescriptionAsLink(bookCover, titleAndAuthors)
        itemView.contentDescription = titleAndAuthors

        // One listener is made per bind and set on all four views, so a tap anywhere in the row
        // opens the same book; rebinding a recycled holder replaces the previous book's listener.
        val listener = View.OnClickListener {
            bookClickListener.onBookClicked(StringUtils.getBookId(book.webURL), book.getURI())
        }
        itemView.setOnClickListener(listener)
        bookCover.setOnClickListener(listener)
        titleView.setOnClickListener(listener)
        authorView.setOnClickListener(listener)
    }
}
