/*
 * Describes a GET request for books related to one book, to be rated. The book's ID replaces
 * $BOOKID in the URL path, and start_after and limit are sent as query parameters. It extends
 * GrokServiceRequest directly, so no profile data is put into the URL.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to get books related to a particular book
 */
public class GetRelatedBooksRequest extends GrokServiceRequest
    {

    private static final String URL_KEY = "cmd.grok.getRelatedBooksToRate";

    /**
     * Kept as given; only setUrlVariables reduces it to an ID.
     */
    private String mBookUri;
    private Integer mLimit;
    private String mStartAfter;

    /**
     * Construct the request object.
     *
     * @param bookUri the URI of the book the service is going to return related items for
     * @param limit the maximum number of related items wanted
     * @param startAfter paging token
     */
    public GetRelatedBooksRequest(String bookUri, Integer limit, String startAfter)
        {
        mBookUri = bookUri;
        mLimit = limit;
        mStartAfter = startAfter;
        }


    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net.URL)
     */
    @Override
    public URL setUrlVariables( URL url ) throws MalformedURLException
    {
        String file = url.getFile();
        // A null or empty book URI replaces $BOOKID with an empty string without calling
        // parseIdFromURI; otherwise a URI whose parsed ID is 123 turns a path segment $BOOKID into
        // 123.
        file = StringUtil.replace( file, "$BOOKID", StringUtil.isNotEmpty( mBookUri ) ? GrokResourceUtils.parseIdFromURI( mBookUri )
                : "" );
        // getFile includes the query string, so it is kept, while any fragment is dropped.
        return new URL( url.getProtocol(), url.getHost(), url.getPort(), file );
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    public Map getUrlParameters()
        {
        Map<String, String> parameters = new HashMap<String, String>();
        // Null paging values stay in the map as null entries; limit 10 with no token gives
        // start_after=null and limit="10".
        parameters.put( "start_after", mStartAfter );
        parameters.put( "limit", mLimit != null ? mLimit.toString() : null );
        return parameters;
        }


    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getHttpRequestMethod()
     */
    @Override
    public String getHttpRequestMethod()
        {
        // Related books are only read, so the method is GET.
        return "GET";
        }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getURLKey()
     */
    @Override
    public String getURLKey()
        {
        return URL_KEY;
        }

    /**
     * Returns the full book URI, not the ID put into the path.
     */
    public String getBookUri()
        {
        return mBookUri;
        }

    public String getStartAfter()
        {
        return mStartAfter;
        }

    public Integer getLimit()
        {
        return mLimit;
        }

    }
