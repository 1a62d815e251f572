/*
 * Base for reading-session requests. It fills the shared endpoint's path placeholders from a
 * ReadingSession, and subclasses supply the HTTP method that decides which placeholders apply.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.ReadingSession;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class ReadingSessionRequest extends GrokServiceRequest {
    private ReadingSession readingSession;

    public ReadingSessionRequest(ReadingSession readingSession) {
        this.readingSession = readingSession;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // The profile id is parsed out of the profile URI, and the type is fixed to "goodreads".
        String file = StringUtil.replace(StringUtil.replace(url.getFile(), "$PROFILEID", GrokResourceUtils.parseIdFromURI(this.readingSession.getProfileUri())), "$PROFILETYPE", "goodreads");
        // For POST, $READINGSESSIONID stays in the path. Other methods substitute the session's
        // full URI, not a parsed id.
        if (!getHttpRequestMethod().equals("POST")) {
            file = StringUtil.replace(file, "$READINGSESSIONID", this.readingSession.getUri());
        }
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    public String getURLKey() {
        return "cmd.grok.readingSession";
    }
}
