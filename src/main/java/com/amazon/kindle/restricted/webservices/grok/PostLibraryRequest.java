/*
 * POSTs a list of library books to one library. setBooks both keeps the list and replaces the JSON
 * body with an array of each book's JSON, so the book body exists only once setBooks has been
 * called. setUrlVariables fills "$LIBRARYID", and getUrlParameters names the query keys with null
 * values. The Amazon id and both shelves are always null for this request.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class PostLibraryRequest extends GrokServiceRequest implements Dependency.LibraryRelated {
    
    public PostLibraryRequest( String libraryId ) {
        mLibraryId = libraryId;
    }
    
    public String getLibraryId() {
        return mLibraryId;
    }
    
    public void setLibraryId( String libraryId ) {
        mLibraryId = libraryId;
    }
    
    public List getBooks() {
        return mBooks;
    }
    
    /**
     * Every element must be a LibraryBookJSON, or the cast throws ClassCastException. An empty
     * list gives the body "[]", and two books give "[{...},{...}]".
     */
    public void setBooks( List books) {
        mBooks = books;
        
        JSONArray jsonBooks = new JSONArray();
        Iterator iter = books.iterator();
        while ( iter.hasNext() ) {
            LibraryBookJSON book = (LibraryBookJSON)iter.next();
            jsonBooks.add( book );
        }
        setJsonRequestBody( jsonBooks.toJSONString() );
    }
    
    /**
     * Uses the same substitution as LibraryBookRequest: a null or empty library id becomes "", and
     * only the path part changes.
     */
    public URL setUrlVariables( URL url ) throws MalformedURLException {

        URL result = null;
        
        if ( url != null ) {
            String urlFile = url.getFile();
            
            // Substitute the library id placeholder, empty if none is specified
            urlFile = StringUtil.replace( urlFile, LIBRARY_ID_KEY, StringUtil.isNotEmpty( mLibraryId ) ? mLibraryId : "" );
            
            result = new URL( url.getProtocol(), url.getHost(), url.getPort(), urlFile );
        }
        
        return result;
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }
    
    public String getURLKey() {
        return URL_KEY;
    }

    public String getAmazonId() {
        return null;
    }

    public String getSourceShelf() {
        return null;
    }

    public String getDestinationShelf() {
        return null;
    }
    
    /**
     * Names tags, shelves, sort_by, limit and start_after, each mapped to null, so none of these
     * parameters carries a value for this request.
     */
    public Map getUrlParameters() {
        
        HashMap parameters = new HashMap();
        
        parameters.put( "tags", null );
        parameters.put( "shelves", null );
        parameters.put( "sort_by", null );
        parameters.put( "limit", null );
        parameters.put( "start_after", null );
        return parameters;
    }
    
    private static final String URL_KEY = "cmd.grok.library";

    private static final String LIBRARY_ID_KEY = "$LIBRARYID";
    
    private String mLibraryId;
    private List mBooks;
}
