/*
 * Builds the JSON form of a like: the liked activity's URI, inherited from Unlike, plus the
 * external networks the like was posted to.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 *  Like POJO.
 */
public class Like extends Unlike {

    public Like ( String sourceActivityURI, String[] postedExternalNetworks ) {
        super( sourceActivityURI );
        this.mPostedExternalNetworks = postedExternalNetworks;
    }    
    
    /**
     * Get Posted External Networks
     * @return
     *    Array of network names.
     */
    public String[] getPostedExternalNetworks() {
        return mPostedExternalNetworks;
    }        

    /**
     * Convert this like to JSON
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("source_activity_uri", getSourceActivityURI());
        
        JSONArray networks = new JSONArray();
        // A null array still writes "posted_external_networks" as an empty JSON array, so the key
        // is always present. For example, {"a","b"} gives ["a","b"].
        if ( mPostedExternalNetworks != null ) {
            for ( int i=0; i<mPostedExternalNetworks.length; i++ ) {
                networks.add( mPostedExternalNetworks[i] );
            }
        }
        json.put("posted_external_networks", networks);

        return json.toJSONString();
    }
    
    private final String[] mPostedExternalNetworks;
}
