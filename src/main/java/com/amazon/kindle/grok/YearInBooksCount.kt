package com.amazon.kindle.grok

/**
 * Number of books counted for year-in-books data.
 */
interface YearInBooksCount : GrokResource {
    /**
     * Count of books for the year-in-books data.
     */
    val numberOfBooks: Int
}
