/*
 * Shows a growing list of books in a RecyclerView, inflating one title-and-author row per item and
 * binding it through BookProgressViewHolder with the shared image downloader and click listener.
 */
package com.selvivo.kindle.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amazon.kindle.grok.Book
import com.selvivo.kindle.R
import com.selvivo.kindle.imagehandler.ImageDownloader

class BookProgressAdapter(
    private val bookClickListener: BookItemClickListener,
    private val imageDownloader: ImageDownloader
) : RecyclerView.Adapter<BookProgressViewHolder>() {

    private val books = mutableListOf<Book>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookProgressViewHolder =
        BookProgressViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_book_title_author, parent, false)
        )

    override fun getItemCount(): Int = books.size

    override fun onBindViewHolder(holder: BookProgressViewHolder, position: Int) {
        holder.bind(books[position], imageDownloader, bookClickListener)
    }

    /**
     * Appends rather than replaces, so calling again with the same books shows them twice;
     * notifyDataSetChanged then rebinds the whole list.
     */
    fun addBooks(books: List<Book>) {
        this.books += books
        notifyDataSetChanged()
    }
}
