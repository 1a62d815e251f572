/*
 * A GET request for one book. The identifier goes into the $BOOKID slot of the URL path, and an
 * optional show_description query parameter asks the service to include the description.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BaseGetBookRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getBook";

    private final String mIdentifier;
    /**
     * Not final, so setDescriptionNeeded can change it after construction. It is read only when
     * getUrlParameters builds the map.
     */
    private boolean mShowDescription;

    public BaseGetBookRequest(String identifier, boolean descriptionNeeded) {
        mIdentifier = identifier;
        mShowDescription = descriptionNeeded;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setDescriptionNeeded(boolean needDescription) {
        mShowDescription = needDescription;
    }
    
    /**
     * Replaces $BOOKID in the url with the book id.
     */
    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }
        String file = url.getFile();
        // A null or empty identifier becomes an empty string in the path.
        file = StringUtil.replace(file, "$BOOKID",
                StringUtil.isNotEmpty(mIdentifier) ? mIdentifier : "");
        
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    @Override
	public String getURLKey() {
        return URL_KEY;
    }

	@Override
	public Map getUrlParameters() {
		
		// A new map on every call. With the flag false the map is empty, so show_description is
		// never sent as false; with the flag true the map is {show_description=true}.
		Map<String,String > parameters = new HashMap<String, String>();
		
		if (mShowDescription) {
			parameters.put("show_description", Boolean.toString(true));
		}
		
		return parameters;
	}

	@Override
    public String getHttpRequestMethod() {
        return "GET";
    }
}
