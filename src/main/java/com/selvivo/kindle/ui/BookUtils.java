package com.selvivo.kindle.ui;

import android.content.Context;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;

public final class BookUtils {
    /** @param book cannot be null */
    public static String getAuthorsString(Context context, Book book) {
        final String delimiter= context.getString(R.string.symbol_serial_delimiter);
        final Credit[] credits = book.getCredits();
        if (credits == null || credits.length == 0) {
            return "";
        }
        final StringBuilder stringBuilder = new StringBuilder(LString.getSafeDisplay(credits[0].getName()));
        for (int i = 1; i < credits.length; i++) {
            stringBuilder.append(delimiter);
            stringBuilder.append(LString.getSafeDisplay(credits[i].getName()));
        }
        return stringBuilder.toString();
    }

    public static String getAuthorsString(Context context, LString[] authors) {
        final String delimiter= context.getString(R.string.symbol_serial_delimiter);
        if (authors == null || authors.length == 0) {
            return "";
        }
        final StringBuilder stringBuilder = new StringBuilder(LString.getSafeDisplay(authors[0]));
        for (int i = 1; i < authors.length; i++) {
            stringBuilder.append(delimiter);
            stringBuilder.append(LString.getSafeDisplay(authors[i]));
        }
        return stringBuilder.toString();
    }

    /** @return a formatted by string
     * @param book cannot be null
     */
    public static String getAuthorsBy(Context context, Book book) {
        return context.getString(
                R.string.book_author_format_string, getAuthorsString(context, book));
    }

    public static String getAuthorsBy(Context context, LString[] authors) {
        return context.getString(
                R.string.book_author_format_string, getAuthorsString(context, authors));
    }

    public static String getTitleByAuthorsString(Context context, Book book) {
        return context.getString(
                R.string.book_list_item_basic_info_accessibility,
                LString.getSafeDisplay(book.getTitle()),
                getAuthorsString(context, book));
    }

    /** True if one of the credits is the author with the given URI. */
    public static boolean isWrittenByAuthor(Credit[] credits, String authorUri) {
        if (credits != null && authorUri != null) {
            for (Credit credit : credits) {
                if (authorUri.equals(credit.getUri())) {
                    return true;
                }
            }
        }
        return false;
    }
}
