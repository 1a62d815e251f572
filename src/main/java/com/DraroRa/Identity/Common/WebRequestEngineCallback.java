/*
 * Receives the stages of one web request: headers, body chunks (only while shouldPassBodyChunks
 * says so), then completion, or a network or authentication failure.
 */
package com.DraroRa.Identity.Common;

public abstract class WebRequestEngineCallback {
    public abstract void authenticationFailed();

    public abstract void bodyChunkReceived(byte[] buffer, int numberBytesInBuffer);

    public abstract void headersReceived(WebResponseHeaders headers);

    public abstract void networkError();

    public abstract void requestComplete();

    public abstract boolean shouldPassBodyChunks();
}
