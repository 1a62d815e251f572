/*
 * Turns the legacy site's XML for a page of a profile's shelves into shelf views plus a next-page
 * token. parseJSON hands the body to TagOrShelfParser and takes the first returned item as the
 * page range. Every other item's field map is wrapped in a ShelfLegacyImpl, which reads its values
 * on demand. The static helpers are package-visible and handle error wrapping, number parsing and
 * paging.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.ShelvesLegacy;
import com.amazon.kindle.parsers.TagOrShelfParser;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of a profile's shelves from the legacy site's XML (user_shelf items); the next page
 * token is the next page number while the items seen end before the total.
 */
public class ShelvesLegacyImpl extends AbstractGrokResource implements ShelvesLegacy {

    private List mShelves;
    private String mNextPageToken;

    public ShelvesLegacyImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public ShelvesLegacyImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // mJSON is passed on as the XML text to parse, with "user_shelf" as the item tag.
        List items = parseLegacyItems(mJSON, "user_shelf");
        // The parser's first element is taken as the range map (start, end, total), and removing
        // it leaves only shelf items. An empty result list makes remove(0) throw
        // IndexOutOfBoundsException.
        mNextPageToken = nextPageToken((Map) items.remove(0));
        mShelves = new ArrayList();
        for (Object item : items) {
            mShelves.add(new ShelfLegacyImpl((Map) item));
        }
    }

    static List parseLegacyItems(String xml, String itemTag) throws GrokResourceException {
        try {
            return TagOrShelfParser.parseItems(xml, itemTag);
        } catch (Exception e) {
            // Any parser failure becomes a GrokResourceException with code 1; String.valueOf turns
            // a null message into the text "null".
            throw new GrokResourceException(String.valueOf(e.getMessage()), 1);
        }
    }

    /**
     * From the start, end and total of a page: the number of the next page, or null on the last.
     */
    static String nextPageToken(Map range) {
        int start = toInt(range.get("start"));
        int end = toInt(range.get("end"));
        // Pages are numbered from 1 and have size end - start + 1. For example, start 21, end 40
        // and total 95 give a size of 20, and 40 / 20 + 1 gives "3". When end has reached the
        // total, or end is below start, the token is null. Because end >= start is checked first,
        // the divisor is at least 1.
        return end < toInt(range.get("total")) && end >= start ? Integer.toString(end / (end - start + 1) + 1) : null;
    }

    static int toInt(Object value) {
        try {
            // A null value or a non-numeric string gives 0, since Integer.parseInt throws
            // NumberFormatException for both.
            return Integer.parseInt((String) value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List getShelves() {
        return mShelves;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public static class ShelfLegacyImpl implements ShelfLegacy {

        private final Map mFields;

        public ShelfLegacyImpl(Map fields) {
            mFields = fields;
        }

        public String getShelfId() {
            return (String) mFields.get("id");
        }

        public String getName() {
            return (String) mFields.get("name");
        }

        public boolean isExclusive() {
            // Only the exact string "true" counts; any other value, or a missing one, gives false.
            return "true".equals(mFields.get("exclusive_flag"));
        }

        public int getBookCount() {
            return toInt(mFields.get("book_count"));
        }
    }
}
