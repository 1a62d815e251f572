/*
 * Adds pressed-link feedback on top of the standard link handling. On touch down it finds the
 * clickable span under the finger and asks a TouchFeedbackTextView to highlight it, and on up or
 * cancel it clears the highlight. The superclass still handles the click itself.
 */
package com.selvivo.kindle.ui.widgets;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that highlights the pressed link of a TouchFeedbackTextView while the
 * finger is down and removes the highlight when the touch ends.
 */
public class TouchFeedbackLinkMovementMethod extends LinkMovementMethod {
    private static TouchFeedbackLinkMovementMethod instance;

    /**
     * One shared instance, created on the first call, serves every text view.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchFeedbackLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget instanceof TouchFeedbackTextView) {
            TouchFeedbackTextView view = (TouchFeedbackTextView) widget;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Turns view coordinates into layout coordinates; for example, a touch at x 50
                // with 16 px of left padding and no scroll is x 34 in the text layout.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    view.addTouchFeedback(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.removeTouchFeedback(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
