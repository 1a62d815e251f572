/*
 * Parses a page of short book records into SimpleBookImpl objects and exposes one list both as
 * simple books and as booklets. parseJSON reads mResources, falling back to mJSON, then takes the
 * next-page token and the total count. It builds one SimpleBookImpl per "books" entry and records
 * that book's URI in mURIs at the same index. Each SimpleBookImpl serializes its entry and parses
 * it on construction, so an exception from any entry propagates out of parseJSON and stops the
 * page.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Booklets;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.SimpleBook;
import com.amazon.kindle.grok.SimpleBooks;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A page of books in their short form ("books" entries: uri, title, authors, cover, ASIN); the same
 * page serves as booklets too, as the onboarding's related-books row reads it.
 */
public class SimpleBooksImpl extends AbstractGrokCollection implements SimpleBooks, Booklets {

    private List mSimpleBooks;

    public SimpleBooksImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public SimpleBooksImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // With neither mResources nor mJSON set, parsing returns early and leaves the book list
        // and mURIs null.
        if (mResources == null) {
            if (mJSON == null) {
                return;
            }
            // mJSON is used as the source only when no resources string was set, and it is then
            // stored in mResources as well.
            mResources = mJSON;
        }
        JSONObject json = (JSONObject) JSONValue.parse(mResources);
        if (json == null) {
            throw new GrokResourceException("null books JSON", 1);
        }
        mNextPageToken = (String) json.get("next_page_token");
        Long total = (Long) json.get("total_count");
        JSONArray books = (JSONArray) json.get("books");
        mSimpleBooks = new ArrayList();
        // The array is sized from "books", so a missing array gives zero URIs and the loop never
        // touches books.
        mURIs = new String[books == null ? 0 : books.size()];
        for (int i = 0; i < mURIs.length; i++) {
            SimpleBook book = new SimpleBookImpl((JSONObject) books.get(i));
            mSimpleBooks.add(book);
            mURIs[i] = book.getURI();
        }
        // The count is taken in this order: the server's total_count, then an existing mCount
        // above zero, then the number of books parsed. For example, with no total, mCount at 0 and
        // 12 books, the count is 12.
        mCount = total != null ? total.intValue() : mCount > 0 ? mCount : mURIs.length;
    }

    public List getSimpleBooks() {
        return mSimpleBooks;
    }

    /**
     * Returns the very same list as getSimpleBooks, so a change made through one is seen through
     * the other.
     */
    public List getBooklets() {
        return mSimpleBooks;
    }

    /**
     * One short book record, built directly from a JSON object instead of from a response or a
     * row.
     */
    public static class SimpleBookImpl extends AbstractGrokResource implements SimpleBook, Booklets.Booklet {

        private LString mTitle;
        private List mAuthors;
        private String mASIN;
        private String mThumbnailURL;

        public SimpleBookImpl(JSONObject json) throws GrokResourceException {
            if (json == null) {
                throw new GrokResourceException("null book JSON", 1);
            }
            // The object is serialized into mJSON so that parseJSON can re-parse it the same way
            // as resources built from responses.
            mJSON = json.toJSONString();
            parseJSON();
        }

        @Override
        protected void parseJSON() throws GrokResourceException {
            JSONObject book = (JSONObject) JSONValue.parse(mJSON);
            mURI = (String) book.get("book_uri");
            mTitle = GrokResourceUtils.parseLString((JSONObject) book.get("title"));
            mASIN = (String) book.get("asin");
            mThumbnailURL = (String) book.get("image_url");
            mAuthors = new ArrayList();
            JSONArray contributors = (JSONArray) book.get("contributors");
            // Each contributor adds one author entry, in order, parsed from its "name" object.
            for (int i = 0; contributors != null && i < contributors.size(); i++) {
                mAuthors.add(GrokResourceUtils.parseLString((JSONObject) ((JSONObject) contributors.get(i)).get("name")));
            }
            // validate runs last, after every field is set, and is given the URI and the title.
            validate(mURI, mTitle);
        }

        public String getASIN() {
            return mASIN;
        }

        public List getAuthors() {
            return mAuthors;
        }

        public String getThumbnailURL() {
            return mThumbnailURL;
        }

        public LString getTitle() {
            return mTitle;
        }
    }
}
