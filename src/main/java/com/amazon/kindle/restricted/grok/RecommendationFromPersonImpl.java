/*
 * Read-only face over a MutableRecommendationFromPersonImpl that does all the work. Each
 * constructor builds the inner instance from a JSON object, from a service request and response
 * pair, or from a ResultSet, and every interface method forwards to it unchanged. parse, setDirty
 * and touch forward as well, so they act on the same inner instance that getMutable hands out. The
 * wrapper itself holds no state but that one reference.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.RecommendationFromPerson;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

/**
 * POJO representing a Recommendation by a Person
 */
public class RecommendationFromPersonImpl implements RecommendationFromPerson
{

    // our real implementor
    private MutableRecommendationFromPersonImpl mImpl;

    /**
     * Any GrokResourceException from parsing the JSON propagates, so no wrapper is created for
     * input the inner instance rejects.
     */
    public RecommendationFromPersonImpl( JSONObject jsonObj ) throws GrokResourceException
    {
        // create the instance
        mImpl = new MutableRecommendationFromPersonImpl( jsonObj );
    }

    /**
     * Same as above, with the data taken from the service response for the given request.
     */
    public RecommendationFromPersonImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException
    {
        // create the instance
        mImpl = new MutableRecommendationFromPersonImpl( request, response );
    }

    /**
     * Builds the inner instance from a ResultSet; failures propagate unchanged.
     */
    public RecommendationFromPersonImpl( ResultSet resultSet ) throws GrokResourceException
    {
        // create the instance
        mImpl = new MutableRecommendationFromPersonImpl( resultSet );
    }

    /**
     * The recommendation fields (book, sender, recipient, text, status) are read straight from the
     * inner instance.
     */
    @Override
    public String getBookURI()
    {
        return mImpl.getBookURI();
    }

    @Override
    public String getFromURI()
    {
        return mImpl.getFromURI();
    }

    @Override
    public LString getText()
    {
        return mImpl.getText();
    }

    @Override
    public String getStatus()
    {
        return mImpl.getStatus();
    }

    @Override
    public String getToURI()
    {
        return mImpl.getToURI();
    }

    @Override
    public String getAssetLocation()
    {
        return mImpl.getAssetLocation();
    }

    /**
     * Cache metadata (ETag, last-modified, max age, access and received times) all come from the
     * inner instance, so they match whatever it last parsed.
     */
    @Override
    public String getETag()
    {
        return mImpl.getETag();
    }

    @Override
    public String getJSON()
    {
        return mImpl.getJSON();
    }

    @Override
    public String getKey()
    {
        return mImpl.getKey();
    }

    @Override
    public Date getLastAccessTime()
    {
        return mImpl.getLastAccessTime();
    }

    @Override
    public String getLastModified()
    {
        return mImpl.getLastModified();
    }

    @Override
    public long getMaxAge()
    {
        return mImpl.getMaxAge();
    }

    @Override
    public String getProperties()
    {
        return mImpl.getProperties();
    }

    @Override
    public Date getReceivedTime()
    {
        return mImpl.getReceivedTime();
    }

    @Override
    public String[] getSupportingURIs()
    {
        return mImpl.getSupportingURIs();
    }

    @Override
    public String getURI()
    {
        return mImpl.getURI();
    }

    /**
     * The dirty flag lives in the inner instance and is shared with setDirty below and with
     * anything that holds the object from getMutable.
     */
    @Override
    public boolean isDirty()
    {
        return mImpl.isDirty();
    }

    @Override
    public boolean isFresh()
    {
        return mImpl.isFresh();
    }

    /**
     * Re-parsing goes to the inner instance, so the values this wrapper reports change even though
     * it has no setters of its own.
     */
    @Override
    public void parse( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException
    {
        mImpl.parse( request, response );
    }

    @Override
    public void parse( ResultSet resultSet ) throws GrokResourceException
    {
        mImpl.parse( resultSet );
    }

    /**
     * Forwards unchanged; the flag set here is the one isDirty reads back.
     */
    @Override
    public void setDirty( boolean dirty )
    {
        mImpl.setDirty( dirty );
    }

    @Override
    public void touch()
    {
        mImpl.touch();
    }

    /**
     * Unlike the other resources in this package, which return null, this hands out the shared
     * inner instance itself; changes made through it show up in this wrapper.
     */
    @Override
    public GrokResource getMutable()
    {
        return mImpl;
    }

}
