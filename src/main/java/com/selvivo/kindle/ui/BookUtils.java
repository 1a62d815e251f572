package com.selvivo.kindle.ui;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.SimpleBook;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.widgets.NonUnderlinedClickableSpan;

import java.util.List;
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

    /** "Title by A, B" from the book's author names. */
    public static String getTitleByAuthors(SimpleBook book) {
        Context context = MyApplication.getInstance();
        return context.getString(R.string.book_list_item_basic_info_accessibility,
                LString.getSafeDisplay(book.getTitle()), joinNames(context, book.getAuthors()));
    }

    /** "by A, B" from author names given as LString or String. */
    public static String getByAuthors(List<?> authors) {
        Context context = MyApplication.getInstance();
        return context.getString(R.string.book_author_format_string, joinNames(context, authors));
    }

    private static String joinNames(Context context, List<?> names) {
        StringBuilder sb = new StringBuilder();
        for (Object name : names) {
            if (sb.length() > 0) {
                sb.append(context.getString(R.string.symbol_serial_delimiter));
            }
            sb.append(name instanceof LString ? LString.getSafeDisplay((LString) name) : String.valueOf(name));
        }
        return sb.toString();
    }

    /** "by A, B" where each name opens its contributor's page through the listener. */
    public static CharSequence getByAuthorsLinked(Context context, Credit[] credits, final ResourceUriOnClickListener listener) {
        LString[] names = new LString[credits.length];
        for (int i = 0; i < credits.length; i++) {
            names[i] = credits[i].getName();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(getAuthorsBy(context, names));
        int from = 0;
        for (final Credit credit : credits) {
            String name = LString.getSafeDisplay(credit.getName());
            int start = ssb.toString().indexOf(name, from);
            if (start < 0 || listener == null) {
                continue;
            }
            from = start + name.length();
            ssb.setSpan(new NonUnderlinedClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onResourceUriClicked(Uri.parse(credit.getUri()));
                }
            }, start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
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
