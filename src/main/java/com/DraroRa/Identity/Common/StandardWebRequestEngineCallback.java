/*
 * Connects web request engine callbacks to a WebResponseParser. Headers start the parse, body
 * chunks feed the parser until it records an error, and on completion the parser is finalized. The
 * subclass is then told of either success or the parse error. Subclasses supply the handlers for
 * success, parse error, authentication failure and network error. The parser is used as
 * headersReceived, then bodyChunkReceived, then requestComplete.
 */
package com.DraroRa.Identity.Common;

public abstract class StandardWebRequestEngineCallback extends WebRequestEngineCallback {
    // Response parser used to parse result set.
    private WebResponseParser mResponseParser;

    /**
     * The parser is not checked here, but every callback dereferences it, so a non-null parser
     * must be in place before the first callback.
     */
    public StandardWebRequestEngineCallback (WebResponseParser inResponseParser) {
        mResponseParser = inResponseParser;
    }

    @Override
    public abstract void authenticationFailed();

    /**
     * Body chunk received from web request.
     * @param buffer Buffer containing bytes from request
     * @param numberBytesInBuffer Number of bytes in buffer
     */
    @Override
    public void bodyChunkReceived(byte[] buffer, int numberBytesInBuffer){
        // Chunks that arrive while the parser does not want the body are logged and discarded.
        if(!shouldPassBodyChunks()) {
            Log.error("bodyChunkReceived: could not parse body chunk since shouldPassBodyChunks is false.");
        } else {
            // Parse body chunk only if errors have not been encountered yet
            if (mResponseParser.getParseError() == ParseError.ParseErrorNoError) {
                mResponseParser.parseBodyChunk(buffer, numberBytesInBuffer);
            }
        }
    }

    /**
     * Returns the response parser.
     * @return the response parser
     */
    protected WebResponseParser getResponseParser() {
        return mResponseParser;
    }

    @Override
    public void headersReceived(WebResponseHeaders headers) {
        mResponseParser.beginParse(headers);
    }

    /**
     * Handles case when web request response parsed successfully.
     */
    protected abstract void internalRequestComplete();

    @Override
    public abstract void networkError();

    /**
     * Handles case when parse error occurs.
     * @param inError Parse error that occurred
     */
    protected abstract void parseError(ParseError inError);

    /**
     * Final callback once request completes to give information on the request.
     */
    @Override
    public void requestComplete() {
        // endParse runs only when no error has been recorded, and the error is checked again
        // afterwards because endParse itself may record one.
        if (mResponseParser.getParseError() == ParseError.ParseErrorNoError) {
            // Perform any final operations on results
            mResponseParser.endParse();
        }

        if (mResponseParser.getParseError() == ParseError.ParseErrorNoError) {
            // Handle successful parse completion
            internalRequestComplete();
        } else {
            // Handle parse error
            parseError(mResponseParser.getParseError());
        }
    }

    /**
     * Sets the response parser.
     * @param inResponseParser The WebResponseParser to set.
     */
    protected void setResponseParser(WebResponseParser inResponseParser) {
        // Later callbacks go to the new parser; headersReceived is not repeated for it.
        mResponseParser = inResponseParser;
    }

    // If false, body chunks from the web request are ignored, and assumed to be empty. If true, body chunks will be processed.
    @Override
    public boolean shouldPassBodyChunks() {
        return mResponseParser.shouldParseBody();
    }
}
