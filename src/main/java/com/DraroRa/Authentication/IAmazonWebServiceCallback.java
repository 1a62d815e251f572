/*
 * Receives the stages of one web service call.
 */
package com.DraroRa.Authentication;

import com.DraroRa.Identity.Common.WebResponseHeaders;

public interface IAmazonWebServiceCallback {
    void onNetworkError();

    void onHeadersReceived(WebResponseHeaders headers);

    void onBodyChunkReceived(byte[] inData, int inLength);

    void onRequestComplete();

    void onProgress(int inBytesSent, int inTotalestimatedBytesToSend);
}
