/*
 * Sends the requests of a WebRequestEngine and reports each one's stages to its callback.
 */
package com.DraroRa.Identity.Common;

public abstract class IWebRequestEngineDelegate {
    public abstract void issueWebRequest(WebRequestEngine engine, WebRequest request, WebRequestEngineCallback callback);
}
