/*
 * Draws a bitmap centred on each point of the most recent list of interest points, which arrives
 * either from the FlowInterestPointListener callback or directly through setInterestPoints. The
 * bitmap is decoded once in the constructor and its size is cached for onDraw. When draw-less mode
 * is on, two thinnings apply: only every other incoming list is accepted, and within an accepted
 * list only the even-indexed points are drawn. clearPoints empties the stored list whatever the
 * mode.
 */
package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.vision.R;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;

import java.util.List;

/**
 * Draws interest points passed to {@link InterestPointsOverlayView#setInterestPoints(List)}.
 */
public class InterestPointsOverlayView extends View implements FlowInterestPointListener {

    private RectF mCachedRect = new RectF();
    /**
     * Raw list shared with onDraw, which casts each element to PointF; null means nothing is
     * drawn.
     */
    private List mPositions;
    private Bitmap mGraphic;
    private int mGraphicWidth;
    private int mGraphicHeight;

    private boolean mIsDrawLessInterestPoints = false;
    /**
     * Flips on every setInterestPoints call, even when draw-less mode is off; in draw-less mode a
     * list is stored only while this is true, starting with the first call.
     */
    private boolean mSetInterestPointsToggle = true;

    public InterestPointsOverlayView(Context context) {
        this(context, null);
    }

    public InterestPointsOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterestPointsOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setGraphic(context, R.drawable.img_dot_tracking);
    }

    /**
     * Implementation of {@link FlowInterestPointListener}.
     */
    @Override
    public void onReceiveInterestPoints(List interestPoints) {
        setInterestPoints(interestPoints);
    }

    /**
     * Sets a list of interest points all at once View.invalidated().
     */
    public void setInterestPoints(List<PointF> points) {
        //If you want to only display half the points then display every other call.
        if (!mIsDrawLessInterestPoints || mSetInterestPointsToggle) {
            // The list is kept by reference, so later changes to it by the caller show up on the
            // next draw.
            mPositions = points;
            invalidate();
        }
        mSetInterestPointsToggle = !mSetInterestPointsToggle;

    }

    /**
     * Clears the points.
     */
    public void clearPoints() {
        // Bypasses the half drawing toggle so the old points are always removed from the screen.
        mPositions = null;
        invalidate();
    }

    /**
     * Pass in a PNG or JPEG resource.
     */
    public void setGraphic(Context context, int resId) {
        mGraphic = BitmapFactory.decodeResource(context.getResources(), resId);
        if (mGraphic == null) {
            throw new RuntimeException("TrackingOverlayView: Cannot decode resource in setGraphic");
        }

        mGraphicWidth = mGraphic.getWidth();
        mGraphicHeight = mGraphic.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i = -1;

        if (mPositions == null) {
            return;
        }

        for (Object position : mPositions) {
            PointF point = (PointF) position;
            i++;
            if (mIsDrawLessInterestPoints && (i % 2 != 0)) {
                continue;
            }
            // Halving uses integer division: a 9-pixel-wide graphic at x=100 gets the rect 96 to
            // 104, so odd sizes are scaled slightly smaller into an 8-pixel rect.
            mCachedRect.set(point.x - (mGraphicWidth / 2), point.y - (mGraphicHeight / 2),
                    point.x + (mGraphicWidth / 2), point.y + (mGraphicHeight / 2));
            canvas.drawBitmap(mGraphic, null, mCachedRect, null);
        }
    }

    public void setIsDrawLessInterestPoints(boolean isDrawLessInterestPoints) {
        mIsDrawLessInterestPoints = isDrawLessInterestPoints;
    }
}
