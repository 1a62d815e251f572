/*
 * Draws a notification badge: a filled red circle near the top right of the drawable's bounds,
 * holding the count as centered white text. setCount stores the text and requests a redraw. draw
 * paints nothing when the count is null, empty or equal to the app's zero string.
 */
package com.selvivo.kindle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.selvivo.kindle.R;

public class BadgeDrawable extends Drawable {

    private final Paint badgeBgPaint;
    private final Paint badgeTextPaint;
    private final float textSize;
    /**
     * The localized zero string, compared against count so that a zero badge is not drawn.
     */
    private final String zero;

    private String count;
    /**
     * Reused by draw to measure the count text without allocating a Rect on every frame.
     */
    private Rect textRect = new Rect();

    public BadgeDrawable(Context context) {
        super();

        textSize = context.getResources().getDimension(R.dimen.text_size_caption);

        badgeBgPaint = new Paint();
        badgeBgPaint.setColor(context.getResources().getColor(R.color.gr_red));
        badgeBgPaint.setAntiAlias(true);
        badgeBgPaint.setStyle(Paint.Style.FILL);

        badgeTextPaint = new Paint();
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextSize(textSize);
        badgeTextPaint.setAntiAlias(true);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);

        zero = context.getResources().getString(R.string.zero);
    }

    @Override
    public void draw(Canvas canvas) {
        if (count == null || count.isEmpty() || zero.equals(count)) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // For 54 by 54 bounds, this gives a radius of 20 centered at (43.2, 5.4), so the circle
        // extends past the top edge.
        float radius = Math.min(width, height) / 2.7f;
        float centerX = width * 0.8f;
        float centerY = height * 0.1f;
        canvas.drawCircle(centerX, centerY, radius, badgeBgPaint);

        badgeTextPaint.getTextBounds(count, 0, count.length(), textRect);
        float textHeight = textRect.bottom - textRect.top;
        // Moving the baseline down by half the measured text height centers the glyphs on centerY;
        // for example, text 10 pixels tall at centerY 5.4 gets a baseline of 10.4.
        float textY = centerY + (textHeight / 2.0f);
        canvas.drawText(count, centerX, textY, badgeTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignore
    }

    @Override
    public int getOpacity() {
        // Translucent because the badge covers only part of its bounds and is sometimes not drawn
        // at all.
        return PixelFormat.TRANSLUCENT;
    }

    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }
}
