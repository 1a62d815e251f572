/*
 * Describes a GET request for samples a profile is likely to read, with the profile type and ID
 * handed to ProfileRequest. getUrlParameters always sends the marketplace ID and adds the paging
 * offset and start time only when they are set. The start time is formatted by
 * getStartTimeInISO8601 in the JVM's default time zone.
 */
package com.amazon.kindle.restricted.webservices.grok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Get samples for books / magazines the use is likely to want to read
 *
 */
public class GetKindleSamplesRequest extends ProfileRequest
{
    /**
     * The Z pattern letter writes the zone offset without a colon, so an offset five hours behind
     * UTC prints as -0500.
     */
    private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String URL_KEY = "cmd.grok.getToReadKindleSamples";

    private String mMarketPlaceId;
    private Date mStartTime;
    private Integer mStartAfter;

    public GetKindleSamplesRequest(String type, String id, String marketPlaceId, Date startTime, Integer startAfter)
    {
        super(type, id);
        mMarketPlaceId = marketPlaceId;
        mStartTime = startTime;
        mStartAfter = startAfter;
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getHttpRequestMethod()
     */
    @Override
    public String getHttpRequestMethod()
    {
        return "GET";
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getURLKey()
     */
    @Override
    public String getURLKey()
    {
        return URL_KEY;
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    @Override
    public Map getUrlParameters()
    {
        Map<String, String> params = new HashMap<String, String>();
        // The marketplace entry is always present, even when the ID is null.
        params.put( "obfuscated_marketplace_id", mMarketPlaceId );
        // Unlike the other requests here, optional values are left out of the map when unset
        // instead of being stored as null.
        if ( mStartAfter != null ) params.put( "start_after", mStartAfter.toString() );
        if ( mStartTime != null ) params.put( "start_time", getStartTimeInISO8601() );
        return params;
    }

    public Date getStartTime()
    {
        return mStartTime;
    }

    public String getStartTimeInISO8601()
    {
        // A new SimpleDateFormat is made on each call, since a shared SimpleDateFormat is not
        // thread-safe; the JVM's default time zone applies.
        return mStartTime == null ? null : new SimpleDateFormat( ISO_8601_FORMAT ).format( mStartTime );
    }

    public Integer getStartAfter()
    {
        return mStartAfter;
    }

}
