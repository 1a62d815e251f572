package com.selvivo.kindle.utils

import com.amazon.kindle.grok.BooksOnShelfLegacy
import com.amazon.kindle.grok.GrokResource
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.restricted.grok.ShelfSortOption
import com.amazon.kindle.restricted.grok.ShelfSortOrder
import com.amazon.kindle.restricted.webservices.grok.GetBooksOnShelfLegacyWebviewRequest
import com.selvivo.kindle.ui.fragments.MyBooks.BooksOnShelfContract.BooksOnShelfPresenter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Manually update the cached value for a book's rating value, for the current MyBooks results page.
 * This pulls that page's cache entry and then updates it with the changed value, so that the next
 * call to get the data reads the user's changed value.
 *
 * @param newRating The book's given rating
 * @param pageSize How many books are currently showing on MyBooks list page
 * @param bookUri The book's specific URI reference, so that you know which book value to replace
 * @param profileId The signed in user's profileId
 * @param shelfName What the book shelf name is
 * @param shelfSortOption How the list is sorted
 * @param shelfSortOrder The order the list is sorted in
 **/
fun updateRating(
    newRating: Int,
    pageSize: Int,
    bookUri: String,
    profileId: String,
    shelfName: String,
    shelfSortOption: ShelfSortOption,
    shelfSortOrder: ShelfSortOrder,
    presenter: BooksOnShelfPresenter,
    coroutineDispatcher: CoroutineDispatcher,
    getResource: (String) -> GrokResource?,
    addResource: (String, GrokResource) -> Unit
) {
    // Fire-and-forget: the launch is not tied to any lifecycle, so the cache may update after the
    // screen is gone.
    GlobalScope.launch(coroutineDispatcher) {
        val pageNumberLazy: String = "" + presenter.getBookPageNumber(bookUri)
        // Brute force deconstruction of how the page number appears, specifically for pageNumber value of "1"
        val pageNumber: String? = (if (pageNumberLazy == "1") null else pageNumberLazy)

        // Get the original Key page API call, so we can get the cached GrokResource
        val key = GrokResourceUtils.getKey(
                GetBooksOnShelfLegacyWebviewRequest(
                    profileId,
                    shelfName,
                    pageNumber,
                    shelfSortOption,
                    shelfSortOrder,
                    pageSize
                )
            )
        val resource = getResource(key)
        if (resource != null && resource is BooksOnShelfLegacy) {
            // A book absent from that page leaves the resource unchanged, but it is still stored
            // again.
            val book = (resource.booksOnShelf as List<BooksOnShelfLegacy.BookOnShelfLegacy>).firstOrNull() { b -> b.bookUri == bookUri }
            book?.setUserRating(newRating)
            // The same object is stored back under the same key so the next read sees the new
            // rating.
            addResource(key, resource)
        }
    }
}
