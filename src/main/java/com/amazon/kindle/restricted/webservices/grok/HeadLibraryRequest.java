/*
 * Keeps the library request's ids, URL key and placeholders, but asks the server for status and
 * headers without a body.
 */
package com.amazon.kindle.restricted.webservices.grok;

/*
 * Same as GetLibraryRequest, but issued with the HEAD method.
 */
public class HeadLibraryRequest extends GetLibraryRequest {
    
    public HeadLibraryRequest( String libraryId ) {
        super( libraryId );
    }

    
    @Override
    public String getHttpRequestMethod() {
        return "HEAD";
    }
}
