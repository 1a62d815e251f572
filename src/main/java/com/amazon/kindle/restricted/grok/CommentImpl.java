/*
 * Wraps a MutableCommentImpl and forwards every Comment and GrokResource call to it, so the
 * wrapper holds no comment data of its own. Each constructor builds the delegate from one source:
 * a JSON object, a service request and response pair, or a database row. Any GrokResourceException
 * from the delegate's constructor passes straight out, so a failed build leaves no wrapper behind.
 * The parse methods reload that same delegate in place, and touch and setDirty change its flags,
 * so later getters always reflect the most recent call.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class CommentImpl implements Comment
{
  /**
   * Assigned once, by whichever constructor runs, and never reassigned, so every method on this
   * object reaches the same delegate.
   */
  private MutableCommentImpl mImpl;

  /**
   * @param obj
   * @throws GrokResourceException
   */
  public CommentImpl( JSONObject obj )
      throws GrokResourceException
  {
    mImpl = new MutableCommentImpl( obj );
  }

  /**
   * @param request
   * @param response
   */
  public CommentImpl( GrokServiceRequest request, GrokServiceResponse response )
      throws GrokResourceException
  {
    mImpl = new MutableCommentImpl( request, response );
  }

  /**
   * @param rs
   */
  public CommentImpl( ResultSet rs )
      throws GrokResourceException
  {
    mImpl = new MutableCommentImpl( rs );
  }

  @Override
  public String getActivityId()
  {
    return mImpl.getActivityId( );
  }

  @Override
  public String getActorURI()
  {
    return mImpl.getActorURI( );
  }

  @Override
  public Date getCreatedAt()
  {
    return mImpl.getCreatedAt( );
  }

  @Override
  public Date getDeletedAt()
  {
    return mImpl.getDeletedAt( );
  }

  @Override
  public String getDeletedBy()
  {
    return mImpl.getDeletedBy( );
  }

  @Override
  public String getId()
  {
    return mImpl.getId( );
  }

  @Override
  public LString getText()
  {
    return mImpl.getText( );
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
    // Re-parses into the existing delegate instead of replacing it, so a reference taken earlier
    // from getMutable sees the new values too.
    mImpl.parse( request, response );
  }

  @Override
  public void parse( ResultSet resultSet )
      throws GrokResourceException
  {
    // Same in-place reload as above, but reading from a database row.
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
    // Hands out the delegate itself, not a copy, so a setter or parse call on the returned object
    // changes what this wrapper's getters report.
    return mImpl;
  }

}
