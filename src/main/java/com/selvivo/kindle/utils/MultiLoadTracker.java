/*
 * Counts outstanding loads and calls the listener's onAllLoaded once the count reaches zero or
 * below, resetting it to zero.
 */
package com.selvivo.kindle.utils;

public class MultiLoadTracker {
    private int count;
    private MultiLoadTrackerListener listener;

    public MultiLoadTracker(MultiLoadTrackerListener listener) {
        this.listener = listener;
        count = 0;
    }
    public void incrementToLoadCount() {
        count++;
    }
    public void popToLoadCount(boolean reallyLoaded) {
        count--;
        // A pop with false lowers the count silently. The next notifying pop or isAllLoaded call
        // then reports completion.
        if(reallyLoaded) isAllLoaded();
    }
    public void isAllLoaded() {
        if(count <= 0) {
            count = 0;
            if(listener!=null)
                listener.onAllLoaded();
        }
    }

    public interface MultiLoadTrackerListener {
        void onAllLoaded();
    }
}
