/*
 * POSTs a social action from a source profile to a target profile. The constructor serialises the
 * SocialActionInput as the body and splits its source and target profile URIs into type and id;
 * getProfileType and getProfileId report the source side. The action string goes both into the
 * "$ACTION" placeholder of the URL path and into the "action" URL parameter. The public constants
 * name the 304, 401 and 409 status codes.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PostSocialRequest extends GrokServiceRequest implements Dependency.ProfileRelated {

    public PostSocialRequest ( String action, SocialActionInput input ) {
        super();
        mAction = action;
        // The body is taken once here, so later edits to input are not sent. input must not be
        // null, because its methods are called directly.
        setJsonRequestBody( input.toJSONString() );
        sourceProfileType = GrokResourceUtils.parseProfileTypeFromProfileURI( input.getSource() );
        sourceProfileId = GrokResourceUtils.parseIdFromURI( input.getSource() );
        targetProfileType = GrokResourceUtils.parseProfileTypeFromProfileURI( input.getTarget() );
        targetProfileId = GrokResourceUtils.parseIdFromURI( input.getTarget() );
    }
    
    public String getAction() {
        return mAction;
    }
    
    public String getProfileType() {
        return sourceProfileType;
    }
    public String getProfileId() {
        return sourceProfileId;
    }
    
    public String getTargetProfileType() {
        return targetProfileType;
    }
    public String getTargetProfileId() {
        return targetProfileId;
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }
    
    public String getURLKey() {
        return URL_KEY;
    }
    
    /**
     * Only the path changes; a null or empty action becomes "". So "/social/$ACTION" with action
     * "follow" gives "/social/follow", and with no action gives "/social/". A null URL gives null.
     */
    public URL setUrlVariables( URL url ) throws MalformedURLException {

        URL result = null;
        
        if ( url != null ) {
            String urlFile = url.getFile();
            
            // Substitute the action placeholder, empty if none is specified
            urlFile = StringUtil.replace( urlFile, ACTION_KEY, StringUtil.isNotEmpty( mAction ) ? mAction : "" );
            
            result = new URL( url.getProtocol(), url.getHost(), url.getPort(), urlFile );
        }
        
        return result;
    }
    
    public Map getUrlParameters() {
        
        HashMap parameters = new HashMap();
        parameters.put( "action", mAction );
        return parameters;
    }

    private static final String URL_KEY = "cmd.grok.postSocial";
    
    private static final String ACTION_KEY = "$ACTION";
    
    // HTTP status codes returned by the Grok social service
    public static final int HTTP_STATUS_CODE_NOT_AUTHORIZED    = 401;
    public static final int HTTP_STATUS_CODE_NOT_MODIFIED      = 304;
    public static final int HTTP_STATUS_CODE_COULD_NOT_BE_COMPLETED = 409;

    private final String sourceProfileType;
    private final String sourceProfileId;
    private final String targetProfileType;
    private final String targetProfileId;
    private final String mAction;
}
