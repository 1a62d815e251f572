/*
 * Series resource with a localised title and description and two SeriesWork views: all works and
 * primary works.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface BookSeries extends GrokResource {
    public LString getTitle();
    public LString getDescription();
    public SeriesWork getAllWorks();
    public SeriesWork getPrimaryWorks();
}
