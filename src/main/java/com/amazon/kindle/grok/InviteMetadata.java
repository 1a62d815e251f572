/*
 * Resource that carries a single invite URL string.
 */
package com.amazon.kindle.grok;

public interface InviteMetadata extends GrokResource {
    public String getInviteUrl();
}
