/*
 * Parses a shelf page of the legacy XML into a next-page token and a list of books, after
 * ShelvesLegacyImpl.parseLegacyItems has already split that XML into maps. The first item carries
 * the paging data and the rest are review records. Each record is wrapped in a
 * BookOnShelfLegacyImpl that reads its fields from the map on demand. Only the user rating is
 * copied out at construction, so it can be changed locally while the other fields keep following
 * the map.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.BooksOnShelfLegacy;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A page of the books on a shelf from the legacy site's XML (review items holding their book).
 */
public class BooksOnShelfLegacyImpl extends AbstractGrokResource implements BooksOnShelfLegacy {

    private List mBooks;
    private String mNextPageToken;

    public BooksOnShelfLegacyImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public BooksOnShelfLegacyImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        List items = ShelvesLegacyImpl.parseLegacyItems(mJSON, "review");
        // The first item is removed before the loop so the paging header does not become a book.
        // The list must therefore hold at least that item, because remove(0) on an empty list
        // throws IndexOutOfBoundsException.
        mNextPageToken = ShelvesLegacyImpl.nextPageToken((Map) items.remove(0));
        mBooks = new ArrayList();
        for (Object item : items) {
            mBooks.add(new BookOnShelfLegacyImpl((Map) item));
        }
    }

    public List getBooksOnShelf() {
        return mBooks;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public static class BookOnShelfLegacyImpl implements BookOnShelfLegacy {

        private final Map mFields;
        private int mUserRating;

        public BookOnShelfLegacyImpl(Map fields) {
            mFields = fields;
            // The rating is copied once so that setUserRating can change it without writing into
            // the shared field map.
            mUserRating = ShelvesLegacyImpl.toInt(fields.get("rating"));
        }

        private String get(String name) {
            return (String) mFields.get(name);
        }

        private int getInt(String name) {
            return ShelvesLegacyImpl.toInt(mFields.get(name));
        }

        /**
         * Dates as the legacy site writes them, e.g. "Tue Mar 04 10:01:02 -0800 2014".
         */
        private Date getDate(String name) {
            try {
                // A missing or empty value gives null, and so does text that does not fit the
                // pattern. A new SimpleDateFormat is made on each call, and Locale.US keeps the
                // day and month names in English whatever the device locale is.
                return get(name) == null || get(name).isEmpty() ? null
                        : new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(get(name));
            } catch (ParseException e) {
                return null;
            }
        }

        public String getBookUri() {
            return "kca://book/" + get("book_id");
        }

        public String getImageUrl() {
            return get("book_image_url");
        }

        public String getTitle() {
            return get("book_title");
        }

        public String getReview() {
            return get("body");
        }

        public int getUserRating() {
            return mUserRating;
        }

        public void setUserRating(int rating) {
            mUserRating = rating;
        }

        public int getPublicationDay() {
            return getInt("book_publication_day");
        }

        public int getPublicationMonth() {
            return getInt("book_publication_month");
        }

        public int getPublicationYear() {
            return getInt("book_publication_year");
        }

        public String getExclusiveShelfName() {
            return get("exclusive_shelf");
        }

        public Date getDateAdded() {
            return getDate("date_added");
        }

        public Date getDateFinished() {
            return getDate("read_at");
        }

        public Date getDateStarted() {
            return getDate("started_at");
        }

        public Date getDateUpdated() {
            return getDate("date_updated");
        }
    }
}
