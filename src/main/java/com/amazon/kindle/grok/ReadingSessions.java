/*
 * Paged collection of reading sessions as a typed list, with a collection size alongside size and
 * total count.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface ReadingSessions extends GrokCollection {
    public List<ReadingSession> getReadingSessions();

    public String getNextPageToken();

    public int getTotalCount();

    public int getSize();

    public int getCollectionSize();
}
