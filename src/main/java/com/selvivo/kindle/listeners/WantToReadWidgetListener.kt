/*
 * Supplies a default handler that copies the shelf and rating extras from an Intent onto matching
 * books in a bookshelf adapter.
 */
package com.selvivo.kindle.listeners

import android.content.Intent
import com.selvivo.kindle.adapters.BookshelfAdapter
import com.selvivo.kindle.ui.statecontainers.BookStateContainer

interface WantToReadWidgetListener {
    // Applies the shelf and rating from the intent to the matching book and refreshes the adapter
    fun onWantToReadUpdated(intent: Intent, adapter: BookshelfAdapter<*>) {
        val bookUri = intent.getStringExtra("book_uri")
        val shelfName = intent.getStringExtra("shelfName")
        // A missing rating extra becomes 0.
        val userRating = intent.getIntExtra("currUserRating", 0)
        var updated = false
        // Every matching item is updated, not just the first, and items that are not
        // BookStateContainer are skipped.
        for (container in (0 until adapter.count).map { adapter.getItem(it) }.filterIsInstance<BookStateContainer>()) {
            if (container.book.getURI() == bookUri) {
                container.shelfName = shelfName
                container.userRating = userRating
                updated = true
            }
        }
        // The list is redrawn only when at least one item changed.
        if (updated) {
            adapter.notifyDataSetChanged()
        }
    }
}
