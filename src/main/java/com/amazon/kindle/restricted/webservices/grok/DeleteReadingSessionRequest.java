/*
 * DELETE of one reading session (a pair of start and finish dates) of a book.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.ReadingSession;

public class DeleteReadingSessionRequest extends ReadingSessionRequest {

    public DeleteReadingSessionRequest(ReadingSession readingSession) {
        super(readingSession);
    }

    public String getHttpRequestMethod() {
        return "DELETE";
    }
}
