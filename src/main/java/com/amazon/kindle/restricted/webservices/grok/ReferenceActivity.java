/*
 * Mutable holder that pairs an attribution URI with the Activity that originated it. It does no
 * parsing, validation or serialization, so either field may be null. Both fields can be replaced
 * through setters after construction.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.Activity;

/**
 * A reference to a reference activity. It is about the event represented by the
 * attribution URI, but provides details about the event from the perspective of
 * another user. It essentially provides an associative relationship between
 * another user's activity (in the form of an attribution URI) and activity
 * from the profile of the user responsible for recording this activity. For example
 * it links one user's like with another user's activity.
 * 
 */
public class ReferenceActivity 
{
    /**
     * Nothing here checks this URI against mOriginatingActivity, so keeping the two consistent is
     * left to whoever builds or updates the object.
     */
    private String mAttributionURI;
    private Activity mOriginatingActivity;
    
    public ReferenceActivity(String attributionURI, Activity originatingActivity)
    {
        mAttributionURI = attributionURI;
        mOriginatingActivity = originatingActivity;
    }

    public String getAttributionURI()
    {
        return mAttributionURI;
    }

    public void setAttributionURI(String attributionURI)
    {
        mAttributionURI = attributionURI;
    }

    public Activity getOriginatingActivity()
    {
        return mOriginatingActivity;
    }

    public void setOriginatingActivity(Activity originatingActivity)
    {
        mOriginatingActivity = originatingActivity;
    }
    
}
