/*
 * Writable ProgressUpdate that allows the current and final positions to be changed.
 */
package com.amazon.kindle.grok;

public interface MutableProgressUpdate extends ProgressUpdate {
    public void setCurrentPosition(final int position);
    public void setFinalPosition(final int position);
}
