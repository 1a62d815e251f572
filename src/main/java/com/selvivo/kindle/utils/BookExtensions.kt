package com.selvivo.kindle.utils

import android.content.Context
import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Book
import com.selvivo.kindle.R

/**
 * Gets the title of the given book, if it exists - otherwise, returns the untitled placeholder
 **/
fun Book.getBookTitleOrDefault(context: Context): LString =
    if (this.title?.display.isNullOrBlank()) {
        // A null or blank display title both fall back to the localized placeholder.
        LString(context.getString(R.string.book_title_untitled))
    } else {
        this.title
    }
