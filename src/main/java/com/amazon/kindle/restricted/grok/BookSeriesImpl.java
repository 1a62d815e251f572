/*
 * Turns a series response into its title, its description and two collections of book URIs.
 * parseJSON reads the JSON object once and sets the inherited URI from series_uri. It wraps the
 * "all_works" and "primary_works" arrays in SeriesWorkImpl objects tagged WORK_ALL and
 * WORK_PRIMARY. Each collection copies out only the book_uri of its entries, so the getters return
 * those lists rather than the raw JSON.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.BookSeries;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.SeriesWork;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A book series: title, description, and the book URIs of all its works and of its primary works.
 */
public class BookSeriesImpl extends AbstractGrokResource implements BookSeries {

    private LString mTitle;
    private LString mDescription;
    private SeriesWork mAllWorks;
    private SeriesWork mPrimaryWorks;

    public BookSeriesImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public BookSeriesImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mURI = (String) o.get("series_uri");
        mTitle = GrokResourceUtils.parseLString((JSONObject) o.get("title"));
        mDescription = GrokResourceUtils.parseLString((JSONObject) o.get("description"));
        mAllWorks = new SeriesWorkImpl(SeriesWork.SeriesCollectionType.WORK_ALL, (JSONArray) o.get("all_works"));
        mPrimaryWorks = new SeriesWorkImpl(SeriesWork.SeriesCollectionType.WORK_PRIMARY, (JSONArray) o.get("primary_works"));
    }

    public LString getTitle() {
        return mTitle;
    }

    public LString getDescription() {
        return mDescription;
    }

    public SeriesWork getAllWorks() {
        return mAllWorks;
    }

    public SeriesWork getPrimaryWorks() {
        return mPrimaryWorks;
    }

    private static class SeriesWorkImpl implements SeriesWork {

        private final SeriesCollectionType mType;
        private final List mBookUris = new ArrayList();

        SeriesWorkImpl(SeriesCollectionType type, JSONArray works) {
            mType = type;
            // A null array, as when the key is missing, gives an empty collection of size 0.
            // Otherwise one URI is kept for each entry, in array order and with duplicates
            // included, so three works give size 3.
            for (int i = 0; works != null && i < works.size(); i++) {
                mBookUris.add(((JSONObject) works.get(i)).get("book_uri"));
            }
        }

        public int size() {
            return mBookUris.size();
        }

        public SeriesCollectionType getSeriesType() {
            return mType;
        }

        /**
         * Returns the stored list itself, so changes made through it also change size().
         */
        public List getBookUris() {
            return mBookUris;
        }
    }
}
