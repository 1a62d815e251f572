/*
 * Fetches a single question by id with a GET, writing the id into the $QUESTIONID placeholder of
 * the configured endpoint path.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class GetQuestionRequest extends GrokServiceRequest {
    private static final String URL_KEY = "cmd.grok.getQuestion";
    
    private final String mQuestionId;
    
    public GetQuestionRequest(String questionId) {
        mQuestionId = questionId;
    }

    public String getQuestionId() {
        return mQuestionId;
    }
    
    public URL setUrlVariables(URL url) throws MalformedURLException {
        URL requestURL = null;
        if (url != null) {
            String file = url.getFile();
            // An id that StringUtil.isNotEmpty rejects is written as an empty string instead of
            // the id; a null template URL returns null rather than throwing.
            file = StringUtil.replace(file, "$QUESTIONID", StringUtil.isNotEmpty(mQuestionId) ? mQuestionId : "");
            requestURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
        }
        return requestURL;
    }
    
    public String getURLKey() {
        return URL_KEY;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }
}
