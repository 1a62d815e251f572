/*
 * Converts one library entry (shelf name, star rating and book URI) between JSON and field values.
 * It can parse a JSON string, copy from a LibraryBook, or take plain arguments. toJSONString
 * writes the same three keys that setJson reads, and the shelf is held as a Shelf nested under
 * "shelf".
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.LibraryBook;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class LibraryBookJSON implements JSONAware {
    
    public LibraryBookJSON( String json ) {
        setJson( json );
    }

    public LibraryBookJSON( LibraryBook book ) {
        mShelf = new Shelf( book.getShelfName() );
        mStarRating = book.getStarRating();
        mURI = book.getBookURI();
    }

    public LibraryBookJSON( String bookURI, String shelfName, int starRating ) {
        mShelf = new Shelf( shelfName );
        mStarRating = starRating;
        mURI = bookURI;
    }

    public String getShelfName() {
        return mShelf.getName();
    }
    public void setShelfName( String shelfName ) {
        mShelf = new Shelf( shelfName );
    }
    public int getStarRating() {
        return mStarRating;
    }
    public void setStarRating( int starRating ) {
        mStarRating = starRating;
    }
    public String getURI() {
        return mURI;
    }
    public void setURI( String URI ) {
        mURI = URI;
    }

    /**
     * Expects "shelf" to be an object with a "name", and "star_rating" to parse as a Long, which
     * json-simple produces for integers. For example,
     * {"shelf":{"name":"read"},"star_rating":4,"book_uri":"u"} gives shelf "read", rating 4 and
     * URI "u".
     */
    private void setJson( String json ) {
        JSONObject jsonObj = (JSONObject)JSONValue.parse( json );
        String shelfName = (String)( (JSONObject)jsonObj.get( "shelf" ) ).get( "name" );
        mShelf = new Shelf( shelfName );
        mStarRating = ( (Long)jsonObj.get( "star_rating" ) ).intValue();
        mURI = (String)jsonObj.get( "book_uri" );
    }
    
    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put( "shelf", mShelf );
        // Boxed as a Long to match the type that setJson reads back.
        json.put( "star_rating", new Long( mStarRating ) );
        json.put( "book_uri", mURI );
        return json.toJSONString();
    }

    /**
     * Equal only when the URI, shelf name and star rating all match. Any object that is not a
     * LibraryBookJSON gives false.
     */
    public boolean equals( Object obj ) {
        boolean result = false;
        if ( obj instanceof LibraryBookJSON ) {
            LibraryBookJSON book = (LibraryBookJSON)obj;
            if ( StringUtil.isEqual( mURI, book.getURI() ) && 
                    StringUtil.isEqual( mShelf.getName(), book.getShelfName() ) &&
                    mStarRating == book.getStarRating() ) {
                result = true;
            }
        }
        return result;
    }

    public int hashCode() {
        String shelfName = getShelfName();
        int result = mStarRating;
        result = 31 * result + ( mURI == null ? 0 : mURI.hashCode() );
        result = 31 * result + ( shelfName == null ? 0 : shelfName.hashCode() );
        return result;
    }

    private Shelf mShelf;
    private int mStarRating;
    private String mURI;
}
