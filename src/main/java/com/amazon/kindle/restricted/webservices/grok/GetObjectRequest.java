/*
 * Describes a GET call that fetches one object by type and id: the URL key selects a configured
 * endpoint, and setUrlVariables fills that endpoint's path placeholders from the two immutable
 * constructor values.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetObjectRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getObject";

    private final String mType;
    private final String mId;

    public GetObjectRequest(String type, String id) {
        mType = type;
        mId = id;
    }

    public String getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        // Given a template whose path is /object/$OBJECTTYPE/$OBJECTID, type book and id 42 give
        // /object/book/42; a null template yields null instead of throwing.
        URL requestURL = null;
        if (url != null) {
            String file = url.getFile();
            file = StringUtil.replace(file, "$OBJECTTYPE", StringUtil.isNotEmpty(mType) ? mType : "");
            file = StringUtil.replace(file, "$OBJECTID", StringUtil.isNotEmpty(mId) ? mId : "");
            requestURL = new URL(
                url.getProtocol(), 
                url.getHost(),
                url.getPort(),
                file
            );
        }

        return requestURL;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }
}
