/*
 * Collection that answers two questions about a URI: whether it is present and whether interaction
 * with it is permitted.
 */
package com.amazon.kindle.grok;

public interface Feed extends GrokCollection {
    public boolean containsURI( String uri );
    public boolean hasInteractionPermission( String uri );
}
