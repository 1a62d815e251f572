/*
 * ImageView that draws its own pressed state by halving alpha and counts a tap as a click only if
 * the finger stays within the system touch slop. Being pressed means pressedX and pressedY are
 * both above -1, and isPressed is overridden to read that instead of the framework flag. When this
 * view or a flagged parent has a click listener, ACTION_DOWN is consumed here. ACTION_UP then
 * calls performClick, which falls back to the nearest ProgressImageView ancestor when this view's
 * own listener does not handle the click.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

public class TouchableImageView extends ImageView {
    private int touchSlop;
    /**
     * -1 in both coordinates means not pressed; only setPressedState and setDefaultState write
     * them.
     */
    private float pressedX = -1;
    private float pressedY = -1;
    private boolean mParentHasClickListener = false;
    private boolean mHasClickListener;

    public TouchableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TouchableImageView(Context context) {
        super(context);
        init();
    }
    
    public void setPressedState(float x, float y) {
        pressedX = x;
        pressedY = y;
        setAlpha(0.5f);
    }
    
    public void setDefaultState() {
        pressedX = -1;
        pressedY = -1;
        setAlpha(1.0f);
    }
    
    @Override
    public boolean isPressed() {
        return pressedX > -1 && pressedY > -1;
    }
    
    /**
     * Example with a slop of 8: moving from (10,10) to (19,10) gives dx 9, which is more than 8,
     * so the press is cancelled.
     */
    private boolean isMoving(float x, float y) {
        float dx = Math.abs(pressedX - x);
        float dy = Math.abs(pressedY - y);
        return dx > touchSlop || dy > touchSlop;
    }
    
    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// When this view or its parent has a click listener, the press is tracked
    	// here instead of in the superclass, so long-click events are not raised.
        boolean handled;
        
        switch (event.getAction()) {
        // The only path into the pressed state from touch input, and only when a listener is known
        // to exist.
        case MotionEvent.ACTION_DOWN:
        	if (mParentHasClickListener || mHasClickListener)
        	{
                setPressedState(event.getX(), event.getY());
                handled = true;
        	}
        	else {
        		handled = super.onTouchEvent(event);
        	}
            
            break;
        case MotionEvent.ACTION_UP:
            // Starts false so that an up after the press was cancelled by movement is not a click.
            handled = false;
            if (isPressed()) {
                handled = performClick();
            }
            setDefaultState();
            break;
        case MotionEvent.ACTION_MOVE:
            if (isPressed() && isMoving(event.getX(), event.getY())) {
                setDefaultState();
            }
            handled = super.onTouchEvent(event);
            break;
        // After the reset, control falls through into default, so the superclass still receives
        // the event.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        	setDefaultState();
        default:
            handled = super.onTouchEvent(event);
        }
        
        return handled;
    }
    
    /**
     * Set by the host to make this view claim taps that a ProgressImageView ancestor should
     * handle.
     */
    public void setParentHasClickListener(boolean val)
    {
    	mParentHasClickListener = val;
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	super.setOnClickListener(l);
    	// Tracked because ACTION_DOWN is consumed here only when a listener is present.
    	mHasClickListener = (l != null);
    }
    
    @Override
    public boolean performClick() {
        boolean handled = false;

        // super.performClick returns true when this view's own listener ran, which then takes
        // priority over any ancestor.
        if (super.performClick()) {
            handled = true;
        } else if (mParentHasClickListener)
        {
            // Walks up the parents and clicks only the first ProgressImageView found; if there is
            // none, the click returns false.
            ViewParent parent = getParent();
           
            while (parent != null)
            {
        		if (parent instanceof ProgressImageView)
        			return ((View) parent).performClick();
        		
        		parent = parent.getParent();
            }
        }
        return handled;
    }
}
