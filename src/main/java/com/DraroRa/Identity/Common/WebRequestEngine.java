/*
 * Runs web requests through its IWebRequestEngineDelegate.
 */
package com.DraroRa.Identity.Common;

public class WebRequestEngine {
}
