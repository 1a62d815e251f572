/*
 * Read-only activity resource: actor, object and product URIs, type, timestamp, a referenced
 * activity, render objects, an attribution URI and the external networks it was posted to.
 */
package com.amazon.kindle.grok;

import com.amazon.kindle.restricted.webservices.grok.ReferenceActivity;

import java.util.Date;
import java.util.Map;

public interface Activity extends GrokResource {

    public String getActorURI();

    public String getObjectURI();

    public String getProductURI();

    public String getType();

    public Date getTimestamp();

    public ReferenceActivity getReferenceActivity();

    public Map getRenderObjects();

    public String getReferenceAttributionURI();

    public String[] getPostedExternalNetworks();
}
