/*
 * Collection of genres, each giving a URI, a localised text and its own JSON string.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.List;

public interface Genres extends GrokCollection {
    public List<Genre> getGenres();

    public interface Genre {
        public String getURI();
        public LString getText();
        public String getJSON();
    }
}
