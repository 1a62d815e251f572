/*
 * TextView that draws its text with the icon font from TypefaceManager, applied the same way in
 * each of the three constructors, so icon glyphs are written as ordinary text.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.kindle.ui.TypefaceManager;

/**
 * Subclass of {@link TextView} which allows using of the icon font.
 */
public class SymbolTextView extends TextView {
    public SymbolTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(TypefaceManager.get(context, "goodreads_icons.ttf"));
    }

    public SymbolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceManager.get(context, "goodreads_icons.ttf"));
    }

    public SymbolTextView(Context context) {
        super(context);
        setTypeface(TypefaceManager.get(context, "goodreads_icons.ttf"));
    }
}
