/*
 * Describes a PUT that replaces a profile's preferred genres. The constructor hands the profile
 * type and ID to ProfileRequest, keeps the profile URI for getProfileUri, and serializes the genre
 * list into the JSON body once as {"genres":[{"name":..., "genre_uri":...}, ...]}. Because the
 * body is fixed at construction, later changes to the genre objects are not sent.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Service on the grokinator for updating the details of the specified preferredGenre
 * resource.
 */
public class PutPreferredGenresRequest extends ProfileRequest
{
    private static final String URL_KEY = "cmd.grok.putPreferredGenres";
    /**
     * Only stored and returned here; it plays no part in the body or the URL built in this class.
     */
    private final String profileUri;
    
    /**
     * Constructor a PUT preferred genres request pacakge object
     */
    public PutPreferredGenresRequest(String type, String id, String profileUri, List<Genres.Genre> genres)
    {
        super(type, id);
        this.profileUri = profileUri;
        
        // Construct the Json request body
        // manually create the JSon
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonGenres = new JSONArray();
        // Genres keep their list order; an empty list sends "genres":[] and a null list throws
        // NullPointerException here.
        for (Genres.Genre genre : genres)
        {
            JSONObject jsonGenre = new JSONObject();
            // The genre's localized text is converted by createLanguageJSON before being stored
            // under "name".
            jsonGenre.put("name", GrokResourceUtils.createLanguageJSON(genre.getText()));
            jsonGenre.put("genre_uri", genre.getURI());
            jsonGenres.add(jsonGenre);
        }
        jsonObj.put("genres", jsonGenres);
        // The body string is built once here and handed to the base request.
        setJsonRequestBody( jsonObj.toJSONString() );
    }
    
    /* (non-Javadoc)
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getHttpRequestMethod()
     */
    @Override
    public String getHttpRequestMethod()
    {
        return "PUT";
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
     * @return the profileUri
     */
    public String getProfileUri()
    {
        return profileUri;
    }
    
}
