/*
 * Read-side view of one library entry, which ties a book URI to a star rating and a shelf name and
 * also carries a review URI and cache metadata. There are four ways to build it: from those three
 * values directly, from a JSON string, from a service request and response pair, or from a
 * database row. Each way creates a MutableLibraryBookImpl that holds all the state. This class
 * extends AbstractGrokResource, yet every getter reads the delegate rather than any inherited
 * field. Even the parseJSON hook is forwarded, so parse, touch and setDirty all act on that one
 * delegate.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

public class LibraryBookImpl extends AbstractGrokResource implements LibraryBook
{
  /**
   * Source of every value this class returns, including the cache metadata, even though
   * AbstractGrokResource is the superclass.
   */
  private MutableLibraryBookImpl mImpl;

  /**
   * @param bookuri
   * @param rating
   * @param shelf
   */
  public LibraryBookImpl( String bookuri, int rating, String shelf )
  {
    // Built from plain values, so no JSON or row parsing takes place here and no checked exception
    // can occur; any limits on the rating are enforced by the delegate.
    mImpl = new MutableLibraryBookImpl( bookuri, rating, shelf );
  }

  /**
   * @param jsonLibraryBookResource
   * @throws GrokResourceException
   */
  public LibraryBookImpl( String jsonLibraryBookResource )
      throws GrokResourceException
  {
    // Any GrokResourceException from the delegate's constructor propagates, so a string the
    // delegate rejects yields no object.
    mImpl = new MutableLibraryBookImpl( jsonLibraryBookResource );
  }

  /**
   * @param request
   * @param response
   * @throws GrokResourceException
   */
  public LibraryBookImpl( GrokServiceRequest request, GrokServiceResponse response )
      throws GrokResourceException
  {
    mImpl = new MutableLibraryBookImpl( request, response );
  }

  /**
   * @param rs
   * @throws GrokResourceException
   */
  public LibraryBookImpl( ResultSet rs )
      throws GrokResourceException
  {
    mImpl = new MutableLibraryBookImpl( rs );
  }

  @Override
  public String getShelfName()
  {
    return mImpl.getShelfName( );
  }

  @Override
  public String getBookURI()
  {
    return mImpl.getBookURI( );
  }

  @Override
  public int getStarRating()
  {
    return mImpl.getStarRating( );
  }

  @Override
  public String getAssetLocation()
  {
    return mImpl.getAssetLocation( );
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
  public String getKey()
  {
    return mImpl.getKey( );
  }

  @Override
  public Date getLastAccessTime()
  {
    return mImpl.getLastAccessTime( );
  }

  @Override
  public String getLastModified()
  {
    return mImpl.getLastModified( );
  }

  @Override
  public long getMaxAge()
  {
    return mImpl.getMaxAge( );
  }

  @Override
  public String getProperties()
  {
    return mImpl.getProperties( );
  }

  @Override
  public Date getReceivedTime()
  {
    return mImpl.getReceivedTime( );
  }

  @Override
  public String[] getSupportingURIs()
  {
    return mImpl.getSupportingURIs( );
  }

  @Override
  public String getURI()
  {
    return mImpl.getURI( );
  }

  @Override
  public void setShelfName(String newName)
  {
    mImpl.setShelfName(newName);
  }

  public String getReviewURI()
  {
    return mImpl.getReviewURI( );
  }

  @Override
  public boolean isDirty()
  {
    return mImpl.isDirty( );
  }

  @Override
  public boolean isFresh()
  {
    return mImpl.isFresh( );
  }

  @Override
  public void parse( GrokServiceRequest request, GrokServiceResponse response )
      throws GrokResourceException
  {
    // Reloads the existing delegate in place, so a reference from getMutable sees the refreshed
    // values.
    mImpl.parse( request, response );
  }

  @Override
  public void parse( ResultSet resultSet )
      throws GrokResourceException
  {
    mImpl.parse( resultSet );
  }

  @Override
  public void setDirty( boolean bDirty )
  {
    mImpl.setDirty( bDirty );
  }

  @Override
  public void touch()
  {
    mImpl.touch( );
  }

  @Override
  public GrokResource getMutable()
  {
    // Returns the live delegate rather than a copy, so changes made through it are visible through
    // this object's getters.
    return mImpl;
  }

  @Override
  protected void parseJSON()
      throws GrokResourceException
  {
    // Forwards the superclass parse hook, so parsing fills the delegate that every getter here
    // reads, not this object's inherited fields.
    mImpl.parseJSON( );

  }
}
