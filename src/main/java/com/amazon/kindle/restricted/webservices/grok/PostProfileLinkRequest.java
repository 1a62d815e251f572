/*
 * POSTs login details to link a profile. The body is "{}" from construction until setInput
 * rebuilds it from the non-null email, password and login method. The public constants give names
 * to the 401, 404 and 409 statuses. This class uses org.json rather than json-simple, so
 * JSONObject.put can throw JSONException.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.log.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PostProfileLinkRequest extends GrokServiceRequest {

    public PostProfileLinkRequest() {
        super();
        // Start with an empty JSON body until input is set
        setJsonRequestBody("{}");
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }
    
    public String getURLKey() {
        return URL_KEY;
    }
    
    public void setInput ( String email, String password, String loginMethod ) {
        try {
            JSONObject input = new JSONObject();
            if ( null != email ) {
                input.put( "email", email );
            }
            if ( null != password ) {
                input.put( "password", password );
            }
            if ( null != loginMethod ) {
                input.put( "loginmethod", loginMethod );
            }
            setJsonRequestBody( input.toString() );
        } catch ( JSONException ex ) {
            PlatformLog.getInstance( "PostProfileLinkRequest" ).error( "Could not generate JSON Input", ex );
        }
    }
    
    
    private static final String URL_KEY = "cmd.grok.profileLink";
    
    public static final int INVALID_CREDENTIALS = 401;
    public static final int ACCOUNT_NOT_FOUND = 404;
    public static final int ALREADY_CREATED = 409;
}
