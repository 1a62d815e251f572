/*
 * Sends each WebRequestEngine request through an IAmazonWebserviceCaller and passes that caller's
 * callbacks back to the engine's callback. When the request requires authentication, the headers,
 * body chunks and completion also go to an AuthenticatedResponseHandlerAdapter, and its verdict
 * decides whether the engine gets authenticationFailed or requestComplete. Each request gets its
 * own wrapper, so parse state is never shared between requests.
 */
package com.DraroRa.Authentication;

import com.DraroRa.Identity.Common.IWebRequestEngineDelegate;
import com.DraroRa.Identity.Common.WebRequest;
import com.DraroRa.Identity.Common.WebRequestEngine;
import com.DraroRa.Identity.Common.WebRequestEngineCallback;
import com.DraroRa.Identity.Common.WebResponseHeaders;

public class StandardWebRequestEngineDelegate extends IWebRequestEngineDelegate
{
    private final IAmazonWebserviceCaller mCaller;

    public StandardWebRequestEngineDelegate(IAmazonWebserviceCaller caller) {
        mCaller = caller;
    }

    @Override
    public void issueWebRequest(WebRequestEngine engine, WebRequest origRequest, WebRequestEngineCallback origCallback)
    {
        // The call is created and started at once, and the wrapper records at this point whether
        // authentication is required.
        mCaller.createCall(origRequest, new WebRequestEngineDelegateCallback(origCallback, origRequest.getAuthenticationRequired()))
                .call();
    }

    static class WebRequestEngineDelegateCallback implements IAmazonWebServiceCallback
    {
        private WebRequestEngineCallback mCallback;
        /**
         * This is null when authentication isn't required, and every use checks for null.
         */
        private AuthenticatedResponseHandlerAdapter mAuthRespHandler;

        public WebRequestEngineDelegateCallback(WebRequestEngineCallback callback, boolean authenticate) {
            mCallback = callback;

            if(authenticate) {
                mAuthRespHandler = new AuthenticatedResponseHandlerAdapter(null);
            }
        }

        @Override
        public void onNetworkError()
        {
            mCallback.networkError();
        }

        @Override
        public void onHeadersReceived(WebResponseHeaders headers)
        {
            if (mAuthRespHandler != null)
            {
                // beginParse runs before the headers are forwarded, ahead of any body parsing or
                // endParse.
                mAuthRespHandler.beginParse(headers);
            }
            mCallback.headersReceived(headers);
        }

        @Override
        public void onBodyChunkReceived(byte[] inData, int inLength)
        {
            // The auth handler and the callback each decide for themselves whether to take a
            // chunk, so either, both or neither may receive it.
            if (mAuthRespHandler != null && mAuthRespHandler.shouldParseBody())
            {
                mAuthRespHandler.parseBodyChunk(inData, inLength);
            }
            if (mCallback.shouldPassBodyChunks())
            {
                mCallback.bodyChunkReceived(inData, inLength);
            }
        }

        @Override
        public void onRequestComplete()
        {
            if (mAuthRespHandler != null)
            {
                // endParse is called before the success check is read.
                mAuthRespHandler.endParse();
            }

            // Without a handler the request always completes normally, and exactly one of the two
            // outcomes is reported.
            if (mAuthRespHandler != null && !mAuthRespHandler.authenticationSucceeded())
            {
                mCallback.authenticationFailed();
            }
            else
            {
                mCallback.requestComplete();
            }
        }

        @Override
        public void onProgress(int inBytesSent, int inTotalestimatedBytesToSend) {
            // progress is not forwarded to the callback
        }
    }
}
