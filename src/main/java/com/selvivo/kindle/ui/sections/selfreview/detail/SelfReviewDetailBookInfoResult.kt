/*
 * Pairs a Book with its LibraryBook so both arrive together as one result.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.LibraryBook

data class SelfReviewDetailBookInfoResult(val book: Book, val libraryBook: LibraryBook)
