/*
 * Describes a POST request for recommendations within one genre that isn't tied to any profile.
 * The constructor builds the JSON body once, a "preferred_genre_uris" array holding the single
 * genre URI, and the page size goes as a query parameter. The response body policy is set to
 * PROCESS.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.restricted.ResponseBodyPolicy;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PostGenericRecommendationsRequest extends GrokServiceRequest
{

    private static final String URL_KEY = "cmd.grok.getGenericRecommendationsForGenre";
    private String mGenreUri;
    private final Integer mLimit;

    public PostGenericRecommendationsRequest( String genreUri, Integer limit )
    {
        mGenreUri = genreUri;
        mLimit = limit;

        JSONObject jsonObj= new JSONObject();
        JSONArray genreArray = new JSONArray();
        // A null genreUri is still added, so the body becomes {"preferred_genre_uris":[null]}.
        genreArray.add( genreUri );
        jsonObj.put( "preferred_genre_uris", genreArray );

        // The body is fixed here; nothing in this class rebuilds it if the fields change.
        setJsonRequestBody( jsonObj.toJSONString() );
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "POST";
    }

    @Override
    public com.amazon.kindle.restricted.ResponseBodyPolicy getResponseBodyPolicy()
    {
        // Overrides the response body policy with PROCESS.
        return ResponseBodyPolicy.PROCESS;
    }

    @Override
    public String getURLKey()
    {
        return URL_KEY;
    }

    public Map getUrlParameters()
    {
        Map<String, String> parameters = new HashMap<String, String>();
        // The limit key is always present and holds null when no limit was given; there is no
        // paging token for this request.
        parameters.put( "limit", mLimit != null ? mLimit.toString() : null );
        return parameters;
    }

    public String getGenreUri()
    {
        return mGenreUri;
    }

    public Integer getLimit()
    {
        return mLimit;
    }

}
