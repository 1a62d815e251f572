/*
 * Applies a text appearance while substituting a typeface given by the caller. The appearance's
 * style bits are merged into the typeface, and any bold or italic the resulting typeface lacks is
 * imitated on the paint.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * A {@link TextAppearanceSpan} that takes in a Typeface argument so that the typeface can be set for each span.
 *
 */
public class CustomTextAppearanceSpan extends TextAppearanceSpan {
    private final Typeface typeface;

    public CustomTextAppearanceSpan(Context context, int appearance, Typeface typeface) {
        super(context, appearance);
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // A null typeface contributes no style bits, and Typeface.create with null then uses the
        // default family.
        int typefaceStyle = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
        int newStyle = typefaceStyle | getTextStyle();
        Typeface tf = Typeface.create(typeface, newStyle);

        // Style bits that were requested but are missing from the created typeface get imitated: a
        // regular family asked for BOLD with no bold variant gets fake bold.
        int fake = newStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            textPaint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants the glyphs to imitate italic.
            textPaint.setTextSkewX(-0.25f);
        }

        textPaint.setTypeface(tf);
        int textSize = getTextSize();
        // A non-positive size leaves the paint's current size in place.
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
    }
}
