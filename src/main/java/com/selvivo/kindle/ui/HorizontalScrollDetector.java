/*
 * Classifies each touch gesture as horizontal or vertical once it moves past the system touch
 * slop, reporting true only for move events of a horizontal gesture. A down event starts tracking,
 * up or cancel ends it, and the first direction found holds until then.
 */
package com.selvivo.kindle.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

/**
 * Detects horizontal scrolling
 *
 */
public class HorizontalScrollDetector {

  private static final Log LOG = new Log("GR.HorizontalScrollDetector");
  private final Context context;
  private MoveState moveState;

  private enum ScrollState {
    HORIZONTAL, VERTICAL
  }

  public HorizontalScrollDetector(Context context) {
    this.context = context;
  }

  public boolean isScrollingHorizontally(MotionEvent motionEvent) {
    // Masking keeps only the base action code, dropping pointer-index bits of multi-touch events.
    switch (motionEvent.getAction() & 0xFF) {
      case MotionEvent.ACTION_MOVE:
        if (moveState == null) {
          LOG.w(DataClassification.PUBLIC, false,
              "moveState is null for ACTION_MOVE in HorizontalScrollDetector");
          // Tracking then starts at this move's own point.
          moveState = new MoveState(motionEvent, context);
        }
        return moveState.update(motionEvent) == ScrollState.HORIZONTAL;
      case MotionEvent.ACTION_DOWN:
        moveState = new MoveState(motionEvent, context);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Falls through to default and returns false.
        moveState = null;
      default:
    }
    return false;
  }

  private class MoveState {
    private final float initialX;
    private final float initialY;
    private final float slop;
    private ScrollState currentState;

    private MoveState(MotionEvent motionEvent, Context context) {
      this.initialX = motionEvent.getX();
      this.initialY = motionEvent.getY();
      this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private ScrollState update(MotionEvent motionEvent) {
      // A decided direction stays fixed even if the finger later turns.
      if (currentState != null) {
        return currentState;
      }

      final float dy = Math.abs(initialY - motionEvent.getY());
      final float dx = Math.abs(initialX - motionEvent.getX());
      // With slop 8, dx 20 and dy 5 give HORIZONTAL; equal deltas above slop give VERTICAL.
      if (dx > dy && dx > slop) {
        currentState = ScrollState.HORIZONTAL;
        return currentState;
      } else if (dy >= dx && dy > slop) {
        currentState = ScrollState.VERTICAL;
        return currentState;
      }

      // Within slop, null yields false and the next move is checked again.
      currentState = null;
      return null;
    }
  }
}
