/*
 * Describes a GET request for books to rate within one genre. setUrlVariables puts the genre's ID
 * into the URL path, and getUrlParameters supplies the paging offset and page size. getURLKey
 * returns the key that names the endpoint for this request.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetBooksToRateForGenreRequest extends GrokServiceRequest
{

    private static final String URL_KEY = "cmd.grok.getBooksToRateForGenre";
    private String mGenreUri;
    private Integer mLimit;
    private String mStartAfter;

    public GetBooksToRateForGenreRequest( String genreUri, Integer limit, String startAfter )
    {
        mGenreUri = genreUri;
        mLimit = limit;
        mStartAfter = startAfter;
    }

    @Override
    public URL setUrlVariables( URL url ) throws MalformedURLException
    {
        String file = url.getFile();
        // $GENREID is replaced with the ID that parseIdFromURI takes from the genre URI; a null or
        // empty URI replaces the placeholder with an empty string.
        file = StringUtil.replace( file, "$GENREID", StringUtil.isNotEmpty( mGenreUri ) ? GrokResourceUtils.parseIdFromURI( mGenreUri )
                : "" );
        // getFile includes any query string, so the query survives the rebuild, but a fragment in
        // the URL is dropped.
        return new URL( url.getProtocol(), url.getHost(), url.getPort(), file );
    }

    public Map getUrlParameters()
    {
        Map<String, String> parameters = new HashMap<String, String>();
        // Both keys are always present, holding null when unset; limit 20 with no token gives
        // start_after=null and limit="20".
        parameters.put( "start_after", mStartAfter );
        parameters.put( "limit", mLimit != null ? mLimit.toString() : null );
        return parameters;
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "GET";
    }

    @Override
    public String getURLKey()
    {
        return URL_KEY;
    }

    public String getGenreUri()
    {
        return mGenreUri;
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
