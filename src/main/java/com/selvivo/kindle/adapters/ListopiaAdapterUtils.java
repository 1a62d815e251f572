/*
 * Turns a numeric book count string into the localized book-count label.
 */
package com.selvivo.kindle.adapters;

import android.view.View;

import com.selvivo.kindle.R;

import java.text.NumberFormat;

public abstract class ListopiaAdapterUtils {

    public static String formatBookCount(View view, String bookCount) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(true);
        // Integer.parseInt throws on non-numeric text; in a US locale, "12345" formats as
        // "12,345".
        String formattedBookCount = formatter.format(Integer.parseInt(bookCount));
        return view.getContext().getString(R.string.book_count_tail, formattedBookCount);
    }
}
