/*
 * Draws an 'x' glyph fixed at the right edge of an edit field and clears the text when a touch
 * lands in the area around it. A rotating spinner can also be drawn to the left of the glyph.
 * initialize reads the padding attributes, measures the glyph and prepares the paint. onLayout
 * turns the view size into drawing positions, the hit edge and the right padding, and onDraw uses
 * those stored values. showSpinner starts a timer whose ticks post to a handler that calls
 * invalidate, and each redraw computes the angle from elapsed time.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.TypefaceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The <code>ClearableEditText</code> class is an {@link EditText} with a clickable 'x' at the right of the view that
 * when clicked, clears the view's text.
 * The 'x' drawable in this view is fixed to the right of the EditText and does not scroll with entered
 * text like other drawables set using {@link android.widget.TextView#setCompoundDrawables TextView.setCompoundDrawables}.
 *
 */
public class ClearableEditText extends EditText {
    private static final float CLEAR_X_FONT_SIZE_SCALE_FACTOR = 1.0f;
    /**
     * Spinner side length relative to the glyph height: a 20px glyph gives round(28.28) = 28px.
     */
    private static final float SPINNER_RELATIVE_X_SCALE_FACTOR = (float) Math.sqrt(2);
    private static final float SPINNER_ROTATIONS_PER_SECOND = 1f;
    /**
     * Redraw interval for the spinner, about 25 frames per second.
     */
    private static final int FRAME_DURATION_MILLISECONDS = 40;

    /**
     * Paints the 'x' glyph in the icon typeface at the field's text size.
     */
    private Paint paint;
    private int drawTextStartingY;
    private int drawTextStartingX;
    private int paddingRight;
    /**
     * Touches at or to the right of this x coordinate clear the text.
     */
    private float clearHitTargetLeftEdge;
    private String clearStringDrawable;
    private Rect canvasClipBounds;
    private Rect textBounds;
    private int clearTextPadding;

    // Members that control the circular loading spinner.
    private boolean showSpinner;
    private Drawable circularSpinner;
    private Timer spinnerRotationTimer;
    private Handler spinnerRotationHandler;
    private int spinnerWidth;
    private int spinnerStartingX;
    private int spinnerStartingY;
    /**
     * Set once at construction, so the spinner angle depends only on elapsed time, not on when
     * showSpinner was called.
     */
    private long startTime;
    private float canvasPivotX;
    private float canvasPivotY;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        showSpinner = false;
        startTime = SystemClock.elapsedRealtime();

        // -1 marks a padding attribute as absent, and onLayout then derives that padding from the
        // view height.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingRight,
                R.attr.clearTextPadding});
        paddingRight = a.getDimensionPixelOffset(0, -1);
        clearTextPadding = a.getDimensionPixelOffset(1, -1);
        a.recycle();

        canvasClipBounds = new Rect();
        paint = new Paint();
        paint.setTextSize(getTextSize() * CLEAR_X_FONT_SIZE_SCALE_FACTOR);
        paint.setColor(Color.GRAY);

        Typeface face = TypefaceManager.get(context, "goodreads_icons.ttf");
        paint.setTypeface(face);

        int[] attributes = new int[] {
                android.R.attr.text
        };
        // The glyph string comes from the text attribute of the symbol style and is drawn in the
        // icon typeface.
        a = context.obtainStyledAttributes(R.style.Gr_Symbol_X, attributes);
        clearStringDrawable = a.getString(0);
        a.recycle();
        textBounds = new Rect();
        // Measured once here; textBounds.left and textBounds.bottom are the glyph's offsets from
        // its drawing origin and baseline, which onLayout uses.
        paint.getTextBounds(clearStringDrawable, 0, clearStringDrawable.length(), textBounds);

        circularSpinner = getResources().getDrawable(R.drawable.circular_spinner);
        // Bound to the thread that builds the view; the timer thread only posts empty messages, so
        // invalidate runs on this thread.
        spinnerRotationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The clip's left edge moves with the horizontal scroll, so adding it keeps the glyph and
        // spinner at the right of the view instead of scrolling with the text.
        canvas.getClipBounds(canvasClipBounds);
        canvas.drawText(clearStringDrawable, drawTextStartingX + canvasClipBounds.left, drawTextStartingY, paint);

        if (showSpinner) {
            circularSpinner.setBounds(spinnerStartingX + canvasClipBounds.left,
                    spinnerStartingY,
                    spinnerStartingX + spinnerWidth + canvasClipBounds.left,
                    spinnerStartingY + spinnerWidth);
            // The rotation is applied after the glyph is drawn, so only the spinner turns, about
            // its own center.
            canvas.rotate(calculateRotation(), canvasPivotX + canvasClipBounds.left, canvasPivotY);
            circularSpinner.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Positions are recomputed only when the bounds change; onDraw reuses the stored values in
        // between.
        if (changed) {
            int calculatedPaddingRight;
            if (paddingRight == -1) {
                // Without a padding attribute, the gap to the right edge equals the gap above and
                // below the glyph: a 60px-high view with a 20px glyph gives 20px.
                calculatedPaddingRight = Math.round((bottom - top - textBounds.height()) / 2.0f);
            } else {
                calculatedPaddingRight = paddingRight;
            }

            drawTextStartingX = right - left - textBounds.width() - textBounds.left - calculatedPaddingRight;
            // Centers the glyph vertically: its top sits at (height − glyph height)/2 and the
            // baseline goes one glyph height below that, minus the glyph's descent. With 60px,
            // 20px and a descent of 2, the baseline is at 38.
            drawTextStartingY = Math.round((((bottom - top - textBounds.height()) / 2.0f) + textBounds.height())
                    - textBounds.bottom);

            spinnerWidth = Math.round(SPINNER_RELATIVE_X_SCALE_FACTOR * textBounds.height());
            spinnerStartingY = Math.round((bottom - top - spinnerWidth) / 2.0f);
            // The spinner's gap to the glyph equals its top margin; a 28px spinner in a 60px view
            // starts at y 16 and at x drawTextStartingX − 16 − 28.
            int spinnerRightPadding = spinnerStartingY;
            spinnerStartingX = drawTextStartingX - spinnerRightPadding - spinnerWidth;
            canvasPivotX = spinnerStartingX + (spinnerWidth / 2.0f);
            canvasPivotY = spinnerStartingY + (spinnerWidth / 2.0f);

            int clearPadding = clearTextPadding == -1 ? calculatedPaddingRight : clearTextPadding;
            // The hit area starts half a padding to the left of the glyph box, making the target
            // wider than the glyph.
            clearHitTargetLeftEdge =
                    Math.round((right - left - textBounds.width() - calculatedPaddingRight) - (clearPadding / 2.0));
            // Right padding reserves room for the glyph, its right gap and the clear padding, so
            // typed text keeps out of the glyph's area.
            setPadding(getPaddingLeft(), getPaddingTop(), textBounds.width() + calculatedPaddingRight + clearPadding,
                    getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Checked for every touch action, so a press, move or release in the area clears the text;
        // the event still goes to EditText afterwards.
        if (motionEvent.getX() >= clearHitTargetLeftEdge) {
            setText("");
        }

        return super.onTouchEvent(motionEvent);
    }

    /**
     * Calling again while the spinner is showing replaces the running timer instead of adding a
     * second one.
     */
    public void showSpinner() {
        if (showSpinner) {
            spinnerRotationTimer.cancel();
        } else {
            showSpinner = true;
        }

        spinnerRotationTimer = new Timer();
        spinnerRotationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                spinnerRotationHandler.sendEmptyMessage(0);
            }
        },
        0,
        FRAME_DURATION_MILLISECONDS);
    }

    public void hideSpinner() {
        showSpinner = false;
        // No timer exists until showSpinner has run at least once.
        if (spinnerRotationTimer != null) {
            spinnerRotationTimer.cancel();
        }
        // Redraws so the last spinner frame disappears.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showSpinner) {
            showSpinner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinnerRotationTimer != null) {
            spinnerRotationTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float calculateRotation() {
        long currentTime = SystemClock.elapsedRealtime();
        // Example: 2500ms elapsed gives 2.5 rotations; dropping the whole part leaves 0.5, which
        // is 180 degrees.
        float rotations = (currentTime - startTime) * SPINNER_ROTATIONS_PER_SECOND / 1000L;
        rotations = rotations - (int) rotations;
        return rotations * 360f;
    }
}
