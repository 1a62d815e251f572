/*
 * Read-side view of a library listing: a page of book URIs with owner, type, paging tokens and
 * counts, plus per-book lookups of star rating and shelf, and the shared cache metadata. It is
 * built from a database row or from a service request and response pair. Either way it creates a
 * MutableLibraryImpl that holds all state, and every method forwards to it unchanged. parse, touch
 * and setDirty all act on that one delegate, and getMutable hands it out. The values seen here can
 * therefore change after construction, even though the class comment calls it immutable.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

/**
 *  The immutable Library class.
 *  
 */
public class LibraryImpl implements Library {

    /**
     * Assigned only by the constructors, which pass any GrokResourceException straight to the
     * caller, so every method runs against a fully built delegate.
     */
    private MutableLibraryImpl mImpl;
    
    /**
     * @param resultSet
     * @throws GrokResourceException
     */
    public LibraryImpl( ResultSet resultSet )
            throws GrokResourceException {
        mImpl = new MutableLibraryImpl(resultSet);
    }

    /**
     * @param request
     * @param response
     * @throws GrokResourceException
     */
    public LibraryImpl( GrokServiceRequest request, GrokServiceResponse response )
            throws GrokResourceException {
        mImpl = new MutableLibraryImpl(request, response);
    }

    @Override
    public String getOwnerURI()
    {
      return mImpl.getOwnerURI( );
    }

    @Override
    public String getType()
    {
      return mImpl.getType( );
    }

    @Override
    public String getResources()
    {
      return mImpl.getResources( );
    }

    @Override
    public String getURIAt( int bookIndex )
    {
      // The index goes to the delegate untouched; the valid range and the out-of-range result are
      // decided there.
      return mImpl.getURIAt( bookIndex );
    }

    @Override
    public String getPrevPageToken()
    {
      return mImpl.getPrevPageToken( );
    }

    @Override
    public String getNextPageToken()
    {
      return mImpl.getNextPageToken( );
    }

    @Override
    public String getToken()
    {
      return mImpl.getToken( );
    }

    @Override
    public int getSize()
    {
      return mImpl.getSize( );
    }

    @Override
    public int getTotalCount()
    {
      return mImpl.getTotalCount( );
    }

    @Override
    public boolean containsURI( String bookURI )
    {
      // Membership is checked by the delegate, so null or unknown URIs behave however
      // MutableLibraryImpl handles them.
      return mImpl.containsURI( bookURI );
    }

    @Override
    public String getURI()
    {
      return mImpl.getURI( );
    }

    @Override
    public String getKey()
    {
      return mImpl.getKey( );
    }

    @Override
    public String getETag()
    {
      return mImpl.getETag( );
    }

    @Override
    public String getJSON()
    {
      return mImpl.getJSON( );
    }

    @Override
    public String getLastModified()
    {
      return mImpl.getLastModified( );
    }

    @Override
    public boolean isFresh()
    {
      return mImpl.isFresh( );
    }

    @Override
    public Date getLastAccessTime()
    {
      return mImpl.getLastAccessTime( );
    }

    @Override
    public long getMaxAge()
    {
      return mImpl.getMaxAge( );
    }

    @Override
    public Date getReceivedTime()
    {
      return mImpl.getReceivedTime( );
    }

    @Override
    public void touch()
    {
      mImpl.touch( );
    }

    @Override
    public boolean isDirty()
    {
      return mImpl.isDirty( );
    }

    @Override
    public void setDirty( boolean isDirty )
    {
      mImpl.setDirty( isDirty );
    }

    @Override
    public void parse( GrokServiceRequest request, GrokServiceResponse response )
            throws GrokResourceException {
        // Re-parses into the same delegate rather than swapping in a new one, keeping earlier
        // getMutable references consistent with this view.
        mImpl.parse(request, response);
    }

    @Override
    public void parse( ResultSet resultSet )
            throws GrokResourceException {
        // Row-based reload with the same in-place effect as the request-based parse.
        mImpl.parse(resultSet);
        
    }

    @Override
    public GrokResource getMutable()
    {
      // Returns the live delegate itself, so setters or parse calls on it alter what this object
      // reports.
      return mImpl;
    }

    @Override
    public String[] getSupportingURIs()
    {
      return mImpl.getSupportingURIs( );
    }

    @Override
    public String getProperties()
    {
      return mImpl.getProperties( );
    }

    @Override
    public String getAssetLocation()
    {
      return mImpl.getAssetLocation( );
    }

    @Override
    public int getStarRating( String bookURI )
    {
      // The rating is looked up by book URI in the delegate; what a URI absent from the listing
      // returns is decided there.
      return mImpl.getStarRating( bookURI );
    }

    @Override
    public String getShelf( String bookURI )
    {
      // Shelf lookup by book URI, with the same reliance on the delegate for books that are not
      // listed.
      return mImpl.getShelf( bookURI );
    }

}
