// Stand-in for the device's reader library, which no registry serves: a book key "ASIN-TYPE" (the
// type as in BookType, e.g. EBOK) split into its ASIN and book type.
package com.amazon.kcp.library.models.internal;

import com.amazon.kcp.library.models.BookType;

public class AmznBookID {
    private final String asin;
    private final BookType type;

    private AmznBookID(String asin, BookType type) {
        this.asin = asin;
        this.type = type;
    }

    public static AmznBookID parse(String key) {
        int dash = key == null ? -1 : key.lastIndexOf('-');
        return dash < 0 ? null : new AmznBookID(key.substring(0, dash), BookType.getBookTypeFor(key.substring(dash + 1)));
    }

    public static String parseForAsin(String key) {
        AmznBookID id = parse(key);
        return id == null ? null : id.asin;
    }

    public String getAsin() {
        return asin;
    }

    public BookType getType() {
        return type;
    }
}
