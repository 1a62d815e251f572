/*
 * A ListView that turns off both fading edges and decides, gesture by gesture, whether to take
 * touch events away from its children. On touch down it starts a fresh MoveState. On each move it
 * intercepts only once that state has locked to vertical, so horizontal drags and taps stay with
 * the child rows. On touch up it drops the state.
 */
package com.selvivo.kindle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Grok specific list view
 */
public class GrokListView extends ListView {
    
    // retains move state to suppress scroll changes (vs. interactions with a child view)
    private MoveState moveState;
    
    public GrokListView(Context context) {
        super(context);
        moveState=null;
        init(context);
    }

    public GrokListView(Context context, AttributeSet attrs){
        super(context, attrs);
        moveState=null;
        init(context);
    }
    
    public GrokListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        moveState = null;
        init(context);
    }
    
    private void init(Context context) {
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The mask strips the pointer index bits, so the switch compares action codes alone; any
        // action not listed falls through to the superclass.
        switch(ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                // gesture start
                moveState = new MoveState(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // intercept only vertical scrolls
                if (moveState != null) {
                    // Returns false while the gesture is still within the touch slop or has locked
                    // horizontal, and true from the first move that locks vertical, after which
                    // the list handles the gesture.
                    return (moveState.update(ev) == MoveState.VSCROLL);
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                // release cleanup
                moveState = null;
                // Touch up returns false without consulting the superclass.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /** simple move finite state machine
    */
    protected class MoveState {
        protected static final int NONE = 0;
        protected static final int VSCROLL = 1;
        protected static final int HSCROLL = 2;
       
        private float initialX = 0.0f;
        private float initialY = 0.0f;
        private int currentState = NONE;
        private ViewConfiguration viewConfiguration;

        protected MoveState(MotionEvent ev) {
            this.initialX = ev.getX();
            this.initialY = ev.getY();
            this.viewConfiguration = ViewConfiguration.get(GrokListView.this.getContext());
        }

        /**
         * Distances are measured from the down point, not from the previous move. With a slop of 8
         * px, dx 10 and dy 3 locks HSCROLL, dx 5 and dy 5 stays NONE, and dx 9 and dy 9 locks
         * VSCROLL because ties go vertical.
         */
        protected int update(MotionEvent ev) {
            final float dx = Math.abs(this.initialX - ev.getX());
            final float dy = Math.abs(this.initialY - ev.getY());
            // Once a direction is set it is returned for the rest of the gesture, even if the
            // finger later turns.
            if (currentState != NONE) {
                // state stays locked once decided
                return currentState;
            }
            if (dx > dy && dx > viewConfiguration.getScaledTouchSlop()) {
                // horizontal scroll (only once touch slop exceeded)
                currentState = HSCROLL;
            }
            else if (dy >= dx && dy > viewConfiguration.getScaledTouchSlop()) {
                // vertical scroll (only once touch slop exceeded)
                currentState = VSCROLL;
            }
            return currentState;
        }
    }
}
