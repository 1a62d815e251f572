package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that isn't drawn to the screen. It is still a part of the
 * View Hierarchy and available to instrumentation tests.
 */
public class InstrumentationTextView extends TextView {
  /**
   * Kept at 1x1 and never drawn, but still findable by instrumentation.
   */
  public InstrumentationTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the measure specs so the view always takes one pixel.
    setMeasuredDimension(1, 1);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Do nothing
  }
}
