/*
 * Builds display strings for book credits: author names joined by a localized delimiter, those
 * names wrapped in a localized "by" format, and title-plus-authors accessibility text. The methods
 * that return a CharSequence build the names in a SpannableStringBuilder so that each name can
 * carry its own clickable span. They then splice that builder into the formatted text, because
 * formatting through getString returns a plain String and would drop the spans. Methods without a
 * Context parameter read the application context from ResUtils.
 */
package com.selvivo.kindle.ui;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.utils.CreditUtils;
import com.selvivo.util.ResUtils;

import java.util.List;

public final class BookUtils {
    /** @param book cannot be null */
    public static String getAuthorsString(Context context, Book book) {
        final String delimiter= context.getString(R.string.symbol_serial_delimiter);
        final Credit[] credits = book.getCredits();
        // Null or empty credits give "" rather than null, so callers can pass the result straight
        // into a format.
        if (credits == null || credits.length == 0) {
            return "";
        }
        // The first name seeds the builder and every later name is preceded by the delimiter, so
        // credits A, B, C with delimiter ", " give "A, B, C" and no delimiter trails.
        final StringBuilder stringBuilder = new StringBuilder(LString.getSafeDisplay(credits[0].getName()));
        for (int i = 1; i < credits.length; i++) {
            stringBuilder.append(delimiter);
            stringBuilder.append(LString.getSafeDisplay(credits[i].getName()));
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the same way as the Book overload, but over display strings taken straight from the
     * array; null or empty also gives "".
     */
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
        // The joined names fill the format's single argument; with no credits that argument is "",
        // so only the format's own text remains.
        return context.getString(
                R.string.book_author_format_string, getAuthorsString(context, book));
    }

    public static String getAuthorsBy(Context context, LString[] authors) {
        return context.getString(
                R.string.book_author_format_string, getAuthorsString(context, authors));
    }

    /** @return "by A, B", where with a listener each name that has a URI is a link to it */
    public static CharSequence getByAuthorsLinked(Context context, Credit[] credits,
            final com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener listener) {
        android.text.SpannableStringBuilder names = new android.text.SpannableStringBuilder();
        // The null check sits in the loop condition, so null credits skip the loop and yield the
        // format text with an empty name part.
        for (int i = 0; credits != null && i < credits.length; i++) {
            if (i > 0) {
                names.append(context.getString(R.string.symbol_serial_delimiter));
            }
            // start is taken before the name is appended, so the span covers exactly that name and
            // not the delimiter before it.
            int start = names.length();
            names.append(LString.getSafeDisplay(credits[i].getName()));
            // The URI is copied into a final local so the anonymous span can still read it when
            // clicked.
            final String uri = credits[i].getUri();
            if (listener != null && uri != null) {
                names.setSpan(new android.text.style.ClickableSpan() {
                    @Override
                    public void onClick(android.view.View view) {
                        listener.onResourceUriClicked(android.net.Uri.parse(uri));
                    }
                }, start, names.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Formatting with the literal "%s" as the argument leaves a marker where the names belong:
        // for a format "by %s" this gives "by %s", at is 3, and replacing 3..5 with the builder
        // keeps its spans.
        String by = context.getString(R.string.book_author_format_string, "%s");
        int at = by.indexOf("%s");
        return new android.text.SpannableStringBuilder(by).replace(at, at + 2, names);
    }

    public static String getTitleByAuthorsString(Context context, Book book) {
        return context.getString(
                R.string.book_list_item_basic_info_accessibility,
                LString.getSafeDisplay(book.getTitle()),
                getAuthorsString(context, book));
    }

    /** @return "by A, B" for authors given as Strings or LStrings */
    public static String getByAuthors(List<?> authors) {
        Context context = ResUtils.getApplicationContext();
        StringBuilder names = new StringBuilder();
        for (Object author : authors) {
            // A delimiter is added only once some text exists, so the first author gets none, and
            // an author whose display text is empty adds no delimiter before the next one.
            if (names.length() > 0) {
                names.append(context.getString(R.string.symbol_serial_delimiter));
            }
            // Entries that are not LStrings are shown through String.valueOf, so a String is used
            // as it is.
            names.append(author instanceof LString ? LString.getSafeDisplay((LString) author) : String.valueOf(author));
        }
        return context.getString(R.string.book_author_format_string, names);
    }

    public static String getTitleByAuthors(Book book) {
        return getTitleByAuthorsString(ResUtils.getApplicationContext(), book);
    }

    /**
     * @return "by A, B (Illustrator) et al.": the first {@code limit} credits, each but an author
     * with its role; with a listener, a name that has a URI opens it (the link keeps the text's
     * look)
     */
    public static CharSequence getByAuthorsWithRolesEtAlNoLinkStyled(Context context, Credit[] credits,
            final ResourceUriOnClickListener listener, int limit) {
        SpannableStringBuilder names = new SpannableStringBuilder();
        // The loop stops at the end of the array or at limit, whichever comes first; a limit of
        // zero or less yields no names.
        for (int i = 0; credits != null && i < credits.length && i < limit; i++) {
            final Credit credit = credits[i];
            if (i > 0) {
                names.append(context.getString(R.string.symbol_serial_delimiter));
            }
            int start = names.length();
            names.append(LString.getSafeDisplay(credit.getName()));
            // The span wraps only the name; the role suffix appended after it stays outside the
            // link.
            if (listener != null && credit.getUri() != null) {
                names.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // getUri() is read again at click time rather than captured when the span
                        // is made.
                        listener.onResourceUriClicked(Uri.parse(credit.getUri()));
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) { }
                }, start, names.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!CreditUtils.isAuthor(credit)) {
                names.append(" (").append(CreditUtils.getLocalizedRole(credit)).append(')');
            }
        }
        // The et al. text is added only when credits were cut off: for author A, illustrator B and
        // author C with limit 2 the names read "A, B (Illustrator)" followed by that text.
        if (credits != null && credits.length > limit) {
            names.append(context.getString(R.string.book_authors_et_al));
        }
        String by = context.getString(R.string.book_author_format_string, "%s");
        int at = by.indexOf("%s");
        return new SpannableStringBuilder(by).replace(at, at + 2, names);
    }

    /** True if one of the credits is the author with the given URI. */
    public static boolean isWrittenByAuthor(Credit[] credits, String authorUri) {
        // Null credits or a null URI give false.
        if (credits != null && authorUri != null) {
            for (Credit credit : credits) {
                // Calling equals on authorUri tolerates credits whose URI is null, and the loop
                // returns at the first match.
                if (authorUri.equals(credit.getUri())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getTitleByAuthorsWithParams(LString title, List<LString> authors) {
        Context context = ResUtils.getApplicationContext();
        return context.getString(R.string.book_list_item_basic_info_accessibility, LString.getSafeDisplay(title),
                getAuthorsString(context, authors.toArray(new LString[0])));
    }
}
