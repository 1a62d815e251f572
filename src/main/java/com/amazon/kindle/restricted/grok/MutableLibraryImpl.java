/*
 * Represents one page of a user's library as a collection. parseJSON reads the "books" array into
 * mURIs in response order and into mEntries keyed by book URI. The rating and shelf accessors look
 * up that map and return 0 or null for unknown URIs. The setters change an existing entry in
 * memory only and ignore unknown URIs. parse fills the owner, paging token and type from a
 * GetLibraryRequest.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableLibrary;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableLibraryImpl extends AbstractGrokCollection implements MutableLibrary {
    /**
     * One book row from the response, parsed as soon as it is built; a null object leaves uri and
     * shelf null and rating 0.
     */
    public class LibraryEntry {
        public String uri;
        public int rating;
        public String shelf;
        
        public LibraryEntry(JSONObject json) {
            parse(json);
        }
                
        protected void parse(JSONObject json) {
            if (json != null) {
                uri = (String)json.get("book_uri");
        
                // json-simple yields integers as Long; a missing rating becomes 0.
                Long longObj = (Long)json.get("star_rating");
                if (longObj != null) {
                    rating = longObj.intValue();
                } else {
                    rating = 0;
                }
                
                JSONObject shelfObj = (JSONObject)json.get("shelf");
                if (shelfObj != null) {
                    shelf = (String)shelfObj.get("name");
                }
            }
        }
    }
    
    /**
     * Has no initializer, so a map that parseJSON creates while the base constructor runs is kept;
     * the constructors create an empty map only when none was made.
     */
    protected Map mEntries;
    
    public MutableLibraryImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
        if ( mEntries == null )
            mEntries = new HashMap();
    }
    
    public MutableLibraryImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
        if ( mEntries == null )
            mEntries = new HashMap();
    }

    public GrokResource getMutable() {
        return this;
    }

    public int getStarRating(String bookURI) {
        LibraryEntry retval = (LibraryEntry) mEntries.get(bookURI);
        return (retval == null ) ? 0 : retval.rating;
    }

    public String getShelf(String bookURI) {
        LibraryEntry retval = (LibraryEntry) mEntries.get(bookURI);
        return (retval == null ) ? null : retval.shelf;
    }
    
    public void setStarRating(String bookURI, int rating) {
        LibraryEntry retval = (LibraryEntry) mEntries.get(bookURI);
        if ( retval != null ) {
            retval.rating = rating;
        }
    }
    
    public void setShelf(String bookURI, String shelf) {
        LibraryEntry retval = (LibraryEntry) mEntries.get(bookURI);
        if ( retval != null ) {
            retval.shelf = shelf;
        }
    }
    
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super.parse(request, response);
        if ( request instanceof GetLibraryRequest ) {
            GetLibraryRequest req = (GetLibraryRequest) request;
            // The owner is a profile URI built from the library id, and the type is built from
            // "library" and the requested shelf list.
            mOwnerURI = GrokResourceUtils.getProfileURI("goodreads", req.getLibraryId());
            mToken = req.getStartAfter();
            mType = GrokResourceUtils.getCollectionType("library", GrokResourceUtils.listToString(((GetLibraryRequest)request).getShelves()));
        }
    }

    protected void parseJSON() {
        // Falls back to mJSON when the resources string is null or empty.
        if (mResources == null || mResources.isEmpty()) {
            if (mJSON == null) {
                return;
            }
            mResources = mJSON;
        }
        
        JSONObject jsonObj = (JSONObject)JSONValue.parse(mResources);

        mNextPageToken = (String)jsonObj.get("next_page_token");
        
        JSONArray jsonLibraryEntries = (JSONArray)jsonObj.get("books");
        // mURIs and mEntries are replaced only when the response has a books array; otherwise the
        // previous page stays.
        if (jsonLibraryEntries != null) {
            mURIs = new String[jsonLibraryEntries.size()];
            int i = 0;
            
            if ( mEntries == null )
                mEntries = new HashMap();
            else 
                mEntries.clear();
            
            for (Iterator iter = jsonLibraryEntries.iterator(); iter.hasNext();) {
                JSONObject json = (JSONObject)iter.next();
                if (json != null) {
                    LibraryEntry entry = new LibraryEntry(json);
                    
                    mURIs[i++] = entry.uri;
                    // A repeated book URI takes two slots in mURIs, but the map keeps only the
                    // later entry.
                    mEntries.put(entry.uri, entry);
                }
            }
        }
    }

}
