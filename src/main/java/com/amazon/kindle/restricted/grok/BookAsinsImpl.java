/*
 * Holds a book id and its exact and Kindle Asin values, built from the JSON stored in a database
 * row. The parseJSON method reads the inherited mJSON text into the three fields. The equals,
 * hashCode and toString methods all use those same three fields, so two objects with matching id
 * and Asins are treated as equal even if they are different BookAsins implementations.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Asin;
import com.amazon.kindle.grok.BookAsins;
import com.amazon.kindle.grok.GrokResourceException;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BookAsinsImpl extends AbstractGrokResource implements BookAsins
{
    private Asin mExactAsin;
    private Asin mKindleAsin;
    private String mBookId;

    public BookAsinsImpl(ResultSet rs)
            throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Parse from JSONObject into fields
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException(1);
        }

        // A missing bookId is left as null, and the comparisons below allow for that.
        mBookId = (String)obj.get("bookId");
        mExactAsin = new AsinImpl((JSONObject)obj.get("exactAsin"));
        mKindleAsin = new AsinImpl((JSONObject)obj.get("kindleAsin"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.kindle.grok.BookAsins#getBookId()
     */
    public String getBookId() {
        return mBookId;
    }

    public Asin getExactAsin() {
        return mExactAsin;
    }

    public Asin getKindleAsin() {
        return mKindleAsin;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BookAsins)) {
            return false;
        }
        BookAsins bookAsins = (BookAsins) obj;
        // The book ids are compared in a null-safe way, so two null ids count as a match.
        if (mBookId != null ?
                !mBookId.equals(bookAsins.getBookId()) : bookAsins.getBookId() != null) {
            return false;
        }
        // The Asins are compared with their own equals, against the getters of any BookAsins
        // implementation.
        if (!mExactAsin.equals(bookAsins.getExactAsin())) {
            return false;
        }
        if (!mKindleAsin.equals(bookAsins.getKindleAsin())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = mBookId != null ? mBookId.hashCode() : 0;
        // The fields are combined with a multiplier of 31 in the same order that equals checks
        // them, so equal objects give equal hashes.
        result = 31 * result + mExactAsin.hashCode();
        result = 31 * result + mKindleAsin.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The output joins the id and the two Asin strings with " : ", so a null id prints as
        // "null".
        return String.format("%s : %s : %s", mBookId, mExactAsin.toString(),mKindleAsin.toString());
    }
}
