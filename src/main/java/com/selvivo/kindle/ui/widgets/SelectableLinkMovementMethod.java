/*
 * Keeps text selectable through ArrowKeyMovementMethod, but lifting a finger over a ClickableSpan
 * runs that span instead; getInstance returns one shared instance.
 */
package com.selvivo.kindle.ui.widgets;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that keeps text selectable while dispatching taps on clickable spans.
 */
public class SelectableLinkMovementMethod extends ArrowKeyMovementMethod {

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    if (action == MotionEvent.ACTION_UP) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Removes padding and adds scroll, so a padded or scrolled view still maps the touch to the
      // right character.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

      // Only the first span at that offset is clicked, and the event is consumed so selection
      // handling never sees it.
      if (links.length != 0) {
        links[0].onClick(widget);
        return true;
      }
    }

    return super.onTouchEvent(widget, buffer, event);
  }

  public static MovementMethod getInstance() {
    return sMovementMethod;
  }

  private static MovementMethod sMovementMethod = new SelectableLinkMovementMethod();
}
