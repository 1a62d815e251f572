/*
 * Collection of progress updates with total count and size.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface ProgressUpdates extends GrokCollection {
    public List getProgressUpdates();

    public int getTotalCount();

    public int getSize();

}
