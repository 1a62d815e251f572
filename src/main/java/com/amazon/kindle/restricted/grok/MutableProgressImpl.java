/*
 * Holds reading progress for a book as a type plus numerator and optional denominator, with an
 * optional Kindle position URI. It can be built by splitting a compact progress URI, from a JSON
 * object, or by the base class from a service response or stored row. The JSON paths copy the
 * fields exactly as given, while the URI path decodes them from the URI text. isFresh always
 * reports true, so a cached instance is never seen as stale.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.log.PlatformLog;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.MutableProgress;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableProgressImpl extends AbstractGrokResource implements MutableProgress
{
    private String mKindlePositionURI;
    /**
     * Stays 0 when no denominator is known, as with percent progress.
     */
    private int    mDenominator;
    private int    mNumerator;
    private String mProgressType;
    
    /************************************
     * Constructors
     ************************************/
    
    public MutableProgressImpl(String URI) throws GrokResourceException {

        // For example "x_pct_50" splits into three fields and "x_pg_12_300" into four. A prefix
        // that contains "_" shifts the fields and can fail the count check.
        String[] fields = URI.split("_");
        if (fields.length != 3 && fields.length != 4) {
            throw new GrokResourceException("Parsing:" + URI, 1);
        }
        // Only this constructor stamps a receive time; the JSON constructor leaves it unset.
        mReceiveTime = new Date();
        mURI = URI;
        mKindlePositionURI = null;
        mDenominator = 0;
        mNumerator = 0;
        
        try {
            // Expected Format:
            // <prefix>_<type>_<numerator>[_<denominator>]
            // Where type is "pct" (Percent) or "pg" (Page). Please if you add new types include below accordingly.
            // Next field is equal to the given Numerator
            // Optional next field is the given Denominator.
            if (fields[1].equals("pct")) {
                mProgressType = "Percent";
                mNumerator = Integer.parseInt(fields[2]);
            }
            else if (fields[1].equals("pg")) {
                mProgressType = "Page";
                mNumerator = Integer.parseInt(fields[2]);
                mDenominator = Integer.parseInt(fields[3]);
            }
        }
        catch (Exception e) { // in case we expected a number, ArrayOutOfBounds...
            PlatformLog logger = PlatformLog.getInstance(this.getClass().getSimpleName()); 
            logger.warning(e.getMessage() + " for URI[" + URI + "]");            
        }
    }
    
    public MutableProgressImpl(JSONObject mJson) throws GrokResourceException {
        parse(mJson);
    }
    public MutableProgressImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }

    public MutableProgressImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }
    
    /************************************
     * Getters
     ************************************/
    
    public int    getDenominator( )       { return mDenominator; }
    public String getKindlePositionURI( ) { return mKindlePositionURI; }
    public int    getNumerator( )         { return mNumerator; }
    public String getType( )              { return mProgressType; }
    
    /************************************
     * Setters
     ************************************/

    public void  setDenominator(int denominator)             { mDenominator = denominator; }
    public void  setKindlePositionURI(String kindlePositionURI){ mKindlePositionURI = kindlePositionURI; } 
    public void  setNumerator(int numerator)                 { mNumerator = numerator; }
    public void  setType(String progressType)                { mProgressType = progressType; }
    
    
    public GrokResource getMutable() { return this; }

    public boolean isFresh()
    {
        return true;
    }
    
    /********************************
     * JSON Entries
     ********************************/
    @Override
    protected void parseJSON() throws GrokResourceException
    {
        parse((JSONObject)JSONValue.parse(mJSON));
    }
    
    private void parse(JSONObject mJson) throws GrokResourceException 	{
        if(mJson == null) throw new GrokResourceException("null comment JSON", 1);
        // json-simple reads JSON integers as Long. A missing key becomes 0, and intValue truncates
        // values beyond the int range.
        Long value = (Long)mJson.get("denominator");
        mDenominator = (value==null) ? 0 : value.intValue();
        mKindlePositionURI = (String)mJson.get("kindle_position_uri");
        value = (Long)mJson.get("numerator");
        mNumerator = (value==null) ? 0 : value.intValue();
        mProgressType = (String)mJson.get("progress_type");
        // The URI is taken as given and is not checked against the progress fields.
        mURI = (String)mJson.get("progress_uri");
    }
}
