/*
 * Shows header text followed by a space and a symbol taken from a string resource, styled with the
 * icon typeface span and the Gr_SymbolSpan text appearance. init picks the symbol resource once,
 * from the first HeaderTextView styleable attribute. Every setText call then rebuilds the whole
 * text with that symbol appended.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.utils.UiUtils;

/**
 * HeaderTextView is intended to use to make a section header that has an
 * accompanying icon: a right chevron by default, or a down arrow.
 * 
 */
public class HeaderTextView extends TextView {

    // values of the symbol_type attribute
    private static final int SYMBOL_TYPE_RIGHT_ARROW = 0;
    /**
     * Any other attribute value falls to the greater-than symbol in init.
     */
    private static final int SYMBOL_TYPE_DOWN_ARROW = 1;

    /**
     * String resource id of the symbol; stays null until init or setText assigns it.
     */
    private Integer symbol = null;

    /**
     * Last header text and buffer type passed to setText, kept so init can render them again.
     * No initializers, so values stored while the TextView constructor runs are kept.
     */
    private CharSequence headerText;
    private BufferType headerType;

    public HeaderTextView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // A view built in code has no attrs and always gets the greater-than symbol.
        if (attrs != null) {
            TypedArray attributeValues = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.HeaderTextView,
                    0, 0);

            // Index 0 is the first attribute of the HeaderTextView styleable; a missing value
            // reads as the right-arrow type.
            int symbolType = attributeValues.getInt(R.styleable.HeaderTextView_symbol, SYMBOL_TYPE_RIGHT_ARROW);

            // right now, only right / down arrows are the 2 options
            switch (symbolType) {
                case SYMBOL_TYPE_DOWN_ARROW:
                    symbol = R.string.symbol_down_arrow;
                    break;
                default:
                    symbol = R.string.symbol_greater_than;
                    break;
            }

            // The TypedArray is handed back to the framework and must not be read after this.
            attributeValues.recycle();
        } else {
            symbol = R.string.symbol_greater_than;
        }

        // Text set by the TextView constructor was rendered before the symbol was chosen.
        if (headerText != null) {
            setText(headerText, headerType);
        }
    }


    /**
     * Set text of header view, symbol will be inserted automatically.
     * Do not pre-insert space between symbol and Header text. Symbol will
     * be separated from Header text by a space automatically.
     *
     * @param text    - header text, not containing a symbol. (e.g. "My Text Headline")
     * @param type    - type of buffer (see TextView constants SPANNABLE, EDITABLE, etc, etc)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {

        headerText = text;
        headerType = type;

        if (text == null) {
            super.setText(text, type);
            return;
        }

        // fall back to greater than symbol if none selected
        if(symbol == null) {
            // setText can run from the TextView constructor before init has set the symbol, so a
            // default is needed for that call.
            symbol = R.string.symbol_greater_than;
        }

        // The builder copies the caller's text and its spans, so the symbol is never appended to
        // the caller's own object.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // Add space between Header text and symbol
        ssb.append(" ");

        // symbol, drawn with the icon font
        UiUtils.appendWithMarkup(ssb,
                                 getResources().getString(symbol),
                                 new CustomTypefaceSpan("goodreads_icons.ttf",
                                                        TypefaceManager.get(getContext(), "goodreads_icons.ttf")),
                                 new TextAppearanceSpan(getContext(), R.style.Gr_SymbolSpan));

        super.setText(ssb, type);

    }
}
