/*
 * Leaves the click action to subclasses and draws the span's text without an underline.
 */
package com.selvivo.kindle.ui.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A ClickableSpan with no underlined text.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

  @Override
  public void updateDrawState(TextPaint textPaint) {
    super.updateDrawState(textPaint);
    // Runs after super, so it replaces the underline that super turns on.
    textPaint.setUnderlineText(false);
  }
}
