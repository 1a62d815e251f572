/*
 * The headers of a web response.
 */
package com.DraroRa.Identity.Common;

public class WebResponseHeaders {
}
