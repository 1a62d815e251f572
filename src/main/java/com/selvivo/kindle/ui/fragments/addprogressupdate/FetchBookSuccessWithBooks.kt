/*
 * Success result holding one page of books and the token for the next page.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate

import com.amazon.kindle.grok.Book

class FetchBookSuccessWithBooks(
    val books: List<Book>,
    val nextPageToken: String
) : FetchBooksResult()
