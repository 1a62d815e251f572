/*
 * Keeps a popup window open until a touch lands outside it while it is showing, which dismisses
 * it. Every other touch is passed to an optional listener stored through setTouchInterceptor.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.widget.PopupWindow;

import android.view.MotionEvent;
import android.view.View;

/**
 * A dismissable popup window that will be notified of touches outside of the window. Touches
 * outside of the window will dismiss it.
 */
public class DismissablePopupWindow extends PopupWindow {
    
    private View.OnTouchListener touchListener;

    public DismissablePopupWindow(View view, int width, int height) {
        super(view, width, height);
        // Calls the superclass setter directly, because this class's own setTouchInterceptor only
        // stores a listener; touchIntercept is already set here, since field initializers run
        // after super returns and before the rest of the constructor.
        super.setTouchInterceptor(touchIntercept);
        setTouchable(true);

        // Lets touches outside of the popup content reach the touch interceptor so that the
        // window can be dismissed.
        setOutsideTouchable(true);
    }

    /**
     * Does not replace the dismiss handling; the listener only receives touches that are not
     * outside ones while the window is showing.
     */
    public void setTouchInterceptor(View.OnTouchListener listener) {
        touchListener = listener;
    }

    private final View.OnTouchListener touchIntercept = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // An outside touch dismisses the window and is not forwarded to the listener; false is
            // returned so the popup's default handling still runs.
            if (isShowing() && (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                dismiss();
            } else if (touchListener != null) {
                return touchListener.onTouch(view, event);
            }
            return false;
        }
    };
}
