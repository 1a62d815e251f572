/*
 * Reads a sponsored book entry from one JSON object at construction and keeps its three parts for
 * the getters.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NativeAd;

import org.json.simple.JSONObject;

/**
 * An ad for a book: the book, the advertiser's description and the sponsor.
 */
public class BookAdImpl implements NativeAd.BookAd {

    private final String bookUri;
    private final LString customDescription;
    private final NativeAd.Sponsor sponsor;

    /**
     * The object must not be null, because its keys are read from it directly.
     */
    public BookAdImpl(JSONObject json) {
        bookUri = (String) json.get("book_uri");
        customDescription = GrokResourceUtils.parseLString((JSONObject) json.get("custom_description"));
        // A SponsorImpl is made even when "sponsor" is absent, and in that case it receives null.
        sponsor = new SponsorImpl((JSONObject) json.get("sponsor"));
    }

    public String getBookUri() {
        return bookUri;
    }

    public LString getCustomDescription() {
        return customDescription;
    }

    public NativeAd.Sponsor getSponsor() {
        return sponsor;
    }
}
