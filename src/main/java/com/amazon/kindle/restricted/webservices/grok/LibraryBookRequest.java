/*
 * Base for requests on one book inside a library. It holds the Amazon, library and book ids and
 * fills the "$LIBRARYID" and "$BOOKID" placeholders in the configured URL path. Subclasses choose
 * the HTTP method and may set the source and destination shelves, which stay null until they do.
 * All such requests share the URL key "cmd.grok.libraryBook".
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class LibraryBookRequest extends GrokServiceRequest 
                                  implements Dependency.LibraryRelated {

    public LibraryBookRequest( String amazonId, String libraryId, String bookId ) {
        mAmazonId = amazonId;
        mLibraryId = libraryId;
        mBookId = bookId;
    }
    
    public String getAmazonId() {
        return mAmazonId;
    }
    
    public String getLibraryId() {
        return mLibraryId;
    }

    public String getBookId() {
        return mBookId;
    }
    
    /**
     * Only the path and query (getFile) are rewritten; protocol, host and port are kept. A null or
     * empty id becomes "", so "/library/$LIBRARYID/book/$BOOKID" with book id "b1" and no library
     * id gives "/library//book/b1". A null URL returns null.
     */
    public URL setUrlVariables( URL url ) throws MalformedURLException {

        URL result = null;
        
        if ( url != null ) {
            String urlFile = url.getFile();
            
            // Substitute the library id placeholder, empty if none is specified
            urlFile = StringUtil.replace( urlFile, LIBRARY_ID_KEY, StringUtil.isNotEmpty( mLibraryId ) ? mLibraryId : "" );
            
            // Substitute the book id placeholder, empty if none is specified
            urlFile = StringUtil.replace( urlFile, BOOK_ID_KEY, StringUtil.isNotEmpty( mBookId ) ? mBookId : "" );

            result = new URL( url.getProtocol(), url.getHost(), url.getPort(), urlFile );
        }
        
        return result;
    }
    
    public String getURLKey() {
        return URL_KEY;
    }
    
    public String getDestinationShelf() {
        return mDestinationShelf;
    }
    
    public String getSourceShelf() {
        return mSourceShelf;
    }

    private static final String LIBRARY_ID_KEY = "$LIBRARYID";
    private static final String BOOK_ID_KEY = "$BOOKID";
    
    private static final String URL_KEY = "cmd.grok.libraryBook";

    private final String mAmazonId;
    private final String mLibraryId;
    private final String mBookId;

    protected String mDestinationShelf;
    protected String mSourceShelf;
}
