/*
 * Holds one book's library entry, namely its shelf name, book URI, star rating and review URI,
 * next to a JSON copy in mJSON. Building from fields, or changing the shelf, URI or rating,
 * rewrites mJSON through updateJSON. The JSON constructor and parseJSON go the other way and fill
 * the fields from mJSON. Instances built from a service response also derive mURI from the
 * request's library and book ids.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableLibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookByAsinRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableLibraryBookImpl extends AbstractGrokResource implements MutableLibraryBook {
    private String mShelfName;
    private String mBookURI;
    private int mStarRating;
    private String mReviewURI;

    public MutableLibraryBookImpl(String uri, int starRating, String shelf) {
        mShelfName = shelf;
        mBookURI = uri;
        mStarRating = starRating;
        updateJSON();
    }

    public MutableLibraryBookImpl(String json) throws GrokResourceException {
        mJSON = json;
        parseJSON();
    }
    
    public MutableLibraryBookImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        parse(request, response);
        
        // Other request types leave mURI as parse set it.
        if (request instanceof GetLibraryBookByAsinRequest) {
            GetLibraryBookByAsinRequest libraryBookRequest = (GetLibraryBookByAsinRequest) request;
            mURI = GrokResourceUtils.getLibraryBookByAsinURI(libraryBookRequest.getLibraryId(), libraryBookRequest.getBookId());
        } else if (request instanceof GetLibraryBookRequest) {
            GetLibraryBookRequest libraryBookRequest = (GetLibraryBookRequest) request;
            mURI = GrokResourceUtils.getLibraryBookURI(libraryBookRequest.getLibraryId(), libraryBookRequest.getBookId());
        }
    }
    
    public MutableLibraryBookImpl(ResultSet rs) throws GrokResourceException {
        parse(rs);
    }

    public GrokResource getMutable() {
        return this;
    }

    public String getShelfName() {
        return mShelfName;
    }

    public String getBookURI() {
        return mBookURI;
    }

    public int getStarRating() {
        return mStarRating;
    }

    public String getReviewURI() {
        return mReviewURI;
    }

    public void setShelfName(String name) {
        mShelfName = name;
        updateJSON();
    }

    public void setBookURI(String uri) {
        mBookURI = uri;
        updateJSON();
    }

    public void setStarRating(int rating) {
        mStarRating = rating;
        updateJSON();
    }

    /**
     * Only stores the field; mJSON picks up the review URI the next time another setter calls
     * updateJSON.
     */
    public void setReviewURI(String mReviewURI) {
        this.mReviewURI = mReviewURI;
    }
    
    /**
     * The rating is boxed as a Long because json-simple parses JSON integers as Long, so the cast
     * in parseJSON reads it back. Null shelf or review values are written as JSON null.
     */
    private void updateJSON() {
        JSONObject jsonShelf = new JSONObject();
        jsonShelf.put("name", mShelfName);
        JSONObject json = new JSONObject();
        json.put("shelf", jsonShelf);
        json.put("book_uri", mBookURI);
        json.put("star_rating", new Long(mStarRating));
        json.put("review_uri", mReviewURI);
        mJSON = json.toJSONString();
    }

    protected void parseJSON() throws GrokResourceException {
        // An unparseable string leaves every field unchanged. A missing star_rating keeps the
        // current rating, which is 0 for a new instance. Shelf name and book URI are then passed
        // to validate.
        JSONObject json = (JSONObject) JSONValue.parse(mJSON);
        if (json != null ) {
            JSONObject shelf = ((JSONObject) json.get("shelf"));
            mShelfName = shelf!=null?(String) shelf.get("name"):null;
            mBookURI = (String) json.get("book_uri");
            Long starRating = (Long) json.get("star_rating");
            if ( starRating != null ) {
                mStarRating = starRating.intValue();
            }
            mReviewURI = (String) json.get("review_uri");
            
            validate(new Object[] { mShelfName, mBookURI });
        }
    }
}
