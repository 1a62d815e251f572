/*
 * Holds one search hit, filled once in the constructor from a single JSON object: its URI, title,
 * author names, ISBN and reference token. Each field stays null when the object or its key is
 * missing.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.BookSearchMatch;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BookSearchMatchImpl implements BookSearchMatch {
    private String mURI;
    private LString mTitle;
    private LString[] mAuthors;
    private String mISBN;
    private String mRefToken;

    public BookSearchMatchImpl(final JSONObject jsonObject) throws GrokResourceException {
        this.parse(jsonObject);
    }

    @SuppressWarnings("unchecked")
    private void parse(final JSONObject jsonObject) throws GrokResourceException {
        if (jsonObject == null) {
            // A null object leaves every field null instead of failing.
            return;
        }

        this.mURI = (String) jsonObject.get("uri");
        this.mTitle = GrokResourceUtils.parseLString((JSONObject) jsonObject.get("title"));
        
        JSONArray ar = (JSONArray) jsonObject.get("authors");
        if (ar != null) {
            // One entry per author, in order; a missing authors key leaves the array null rather
            // than empty.
            mAuthors = new LString[ar.size()];
            int i = 0;
            for (Object obj : ar) {
                mAuthors[i++] = GrokResourceUtils.parseLString((JSONObject) obj );
            }
        }
        
        this.mISBN = (String) jsonObject.get("isbn");
        this.mRefToken = (String) jsonObject.get("reftoken");
    }

    @Override
    public String getURI() {
        return mURI;
    }

    @Override
    public LString getTitle() {
        return mTitle;
    }

    @Override
    public LString[] getAuthors() {
        // Returns the stored array itself, so a caller's changes to it show in later calls.
        return mAuthors;
    }

    @Override
    public String getISBN() {
        return mISBN;
    }

    @Override
    public String getRefToken() {
        return mRefToken;
    }

}
