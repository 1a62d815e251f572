/*
 * Shrinks a single-line text view's font in one-pixel steps until the text fits the width inside
 * its padding, never going below a minimum. The XML text size is the starting maximum, and fitting
 * runs when the size or the text changes.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvivo.kindle.R;

/**
 * Text view that shrinks its text, down to minTextSize, until it fits on one line. With
 * allowWordWrap the text wraps instead and keeps its size.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private final float maxTextSize;
    private final float minTextSize;
    private final boolean allowWordWrap;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);
        // Without a minTextSize attribute the floor is half the starting size; for example, 40px
        // can fall no lower than 20px.
        minTextSize = a.getDimension(R.styleable.AutoResizeTextView_minTextSize, maxTextSize / 2);
        allowWordWrap = a.getBoolean(R.styleable.AutoResizeTextView_allowWordWrap, false);
        a.recycle();
        if (!allowWordWrap) {
            setMaxLines(1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so this returns at once; onSizeChanged repeats
        // the fit once a width is known. Word-wrap mode never resizes.
        if (allowWordWrap || available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        // Starting from the maximum each time lets the text grow back after it gets shorter; the
        // copied paint keeps the measuring off the view's own paint.
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        while (size > minTextSize && paint.measureText(text) > available) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
