/*
 * Parses a web response: beginParse with the headers, parseBodyChunk for each chunk while
 * shouldParseBody, then endParse. getParseError reports the first error met.
 */
package com.DraroRa.Identity.Common;

public abstract class WebResponseParser {
    public abstract void beginParse(WebResponseHeaders headers);

    public abstract void parseBodyChunk(byte[] buffer, int numberBytesInBuffer);

    public abstract void endParse();

    public abstract boolean shouldParseBody();

    public abstract ParseError getParseError();
}
