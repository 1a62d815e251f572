/*
 * Read-side view of a feed result: a page of resource URIs with its owner, type, paging tokens and
 * counts, plus the cache metadata every GrokResource carries. All state lives in a
 * MutableFeedImpl, built from either a service request and response pair or a stored database row.
 * Each method forwards to that delegate without adding checks of its own. Bounds on getURIAt, null
 * handling in containsURI and hasInteractionPermission, and the freshness rules are therefore all
 * decided by the delegate. The wrapper keeps one delegate for its whole life, so parse, touch and
 * setDirty change the single shared state that later getters read.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

/**
 * The interface to access to "feed" service results, such as a list of resource
 * URIs. This interface also has cache-control related metadata through the
 * base interface GrokResource.
 */
public class FeedImpl implements Feed
{

  /**
   * Only the constructors assign this field, and a constructor that throws produces no FeedImpl,
   * so no method ever sees it unset.
   */
  private MutableFeedImpl mImpl;

  /**
   * @param request
   * @param response
   * @throws GrokResourceException
   */
  public FeedImpl( GrokServiceRequest request, GrokServiceResponse response )
      throws GrokResourceException
  {
    mImpl = new MutableFeedImpl( request, response );
  }

  /**
   * @param rs
   * @throws GrokResourceException
   */
  public FeedImpl( ResultSet rs )
      throws GrokResourceException
  {
    mImpl = new MutableFeedImpl( rs );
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
    // The index is passed through unchanged; what an out-of-range value returns or throws is the
    // delegate's rule.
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
  public boolean containsURI( String uri )
  {
    // The URI is matched by the delegate, so empty or null arguments behave however
    // MutableFeedImpl treats them.
    return mImpl.containsURI( uri );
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
      throws GrokResourceException
  {
    // Reuses the current delegate instead of building a new MutableFeedImpl, so objects obtained
    // earlier from getMutable stay in step.
    mImpl.parse( request, response );
  }

  @Override
  public void parse( ResultSet resultSet )
      throws GrokResourceException
  {
    mImpl.parse( resultSet );

  }

  @Override
  public GrokResource getMutable()
  {
    // Returns the live delegate, not a copy, so edits made through it also show up in this
    // wrapper.
    return mImpl;
  }

  @Override
  public String[] getSupportingURIs()
  {
    return mImpl.getSupportingURIs( );
  }

  @Override
  public String getAssetLocation()
  {
    return mImpl.getAssetLocation( );
  }

  @Override
  public boolean hasInteractionPermission( String uri )
  {
    // Forwarded unchanged; the permission rule belongs entirely to the delegate.
    return mImpl.hasInteractionPermission( uri );
  }

  @Override
  public String getProperties()
  {
    return mImpl.getProperties( );
  }

}
