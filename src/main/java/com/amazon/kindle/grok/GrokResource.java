/*
 * Contract every cached resource meets: URI and cache key, ETag, last-modified and age data, a
 * dirty flag and JSON for persistence, and parsing from either a service response or a database
 * row.
 */
package com.amazon.kindle.grok;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

public interface GrokResource {
    public String getURI();

    public String[] getSupportingURIs();

    public String getKey();

    public GrokResource getMutable();

    public String getETag();

    public String getLastModified();

    public Date getReceivedTime();

    public Date getLastAccessTime();

    public long getMaxAge();

    public boolean isDirty();

    public void setDirty(boolean dirty);

    public String getJSON();

    /**
     * GrokCacheManager uses isFresh for its needsFresh filter, calls touch on each cache hit or
     * insert, and uses isDirty and setDirty in flushToDatabase.
     */
    public boolean isFresh();

    public void touch();

    public void parse(GrokServiceRequest grokservicerequest, GrokServiceResponse grokserviceresponse)
            throws GrokResourceException;

    public void parse(ResultSet resultSet) throws GrokResourceException;

    public String getProperties();

    public String getAssetLocation();
}
