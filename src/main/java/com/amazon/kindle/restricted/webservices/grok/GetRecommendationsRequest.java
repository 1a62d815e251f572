/*
 * Describes a GET request for one profile's recommendations within a genre. The URL is built in
 * two passes: the superclass's setUrlVariables runs first, then this class fills $GENREID from the
 * genre URI. The paging offset and page size go as query parameters. getURLKey names the per-genre
 * recommendations endpoint.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Get recommendations for a profile
 */
public class GetRecommendationsRequest extends ProfileRequest
{

    private static final String URL_KEY = "cmd.grok.getRecommendationsForGenre";

    /**
     * Unlike the paging fields it is not final, though nothing here changes it after construction.
     */
    private String mGenreUri;
    private final Integer mLimit;
    private final String mStartAfter;


    public GetRecommendationsRequest( String profileType, String profileId, String genreUri, Integer limit, String startAfter )
    {
        super( profileType, profileId );
        mGenreUri = genreUri;
        mLimit = limit;
        mStartAfter = startAfter;
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getHttpRequestMethod()
     */
    @Override
    public String getHttpRequestMethod()
    {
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

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.ProfileRequest#setUrlVariables(java.net.URL)
     */
    @Override
    public URL setUrlVariables( URL url ) throws MalformedURLException
    {
        URL newUrl;
        // The superclass result is the starting point, so its substitutions are done before the
        // genre placeholder is filled.
        URL superUrl = super.setUrlVariables( url );
        // A null from the superclass is passed through as null instead of building a new URL.
        if (superUrl == null)
        {
            newUrl = null;
        }
        else
        {
            String newFile = superUrl.getFile();
            // Only the ID parsed from the genre URI; unlike GetBooksToRateForGenreRequest there is
            // no empty check before parsing.
            String genreId = GrokResourceUtils.parseIdFromURI( mGenreUri );
            newFile = StringUtil.replace( newFile, "$GENREID", genreId );
            // getFile keeps any query string of the superclass URL, but a fragment is dropped.
            newUrl = new URL( superUrl.getProtocol(), superUrl.getHost(), superUrl.getPort(), newFile );
        }

        return newUrl;
    }

    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    @Override
    public Map getUrlParameters()
    {
        Map<String, String> parameters = new HashMap<String, String>();
        // Both keys are always present, holding null when unset, the same as in the other paged
        // genre requests.
        parameters.put( "start_after", mStartAfter );
        parameters.put( "limit", mLimit != null ? mLimit.toString() : null );
        return parameters;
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
