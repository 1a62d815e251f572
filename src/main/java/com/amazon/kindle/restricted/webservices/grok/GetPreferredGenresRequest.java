/*
 * Describes a GET request for a profile's preferred genres; ProfileRequest receives the profile
 * type and ID, and the Accept-Language value is set once during construction.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetPreferredGenresRequest extends ProfileRequest
{

    private static final String URL_KEY ="cmd.grok.getPreferredGenres";

    public GetPreferredGenresRequest(String profileType, String profileId, String acceptLanguage)
    {
        super(profileType, profileId);
        // Setting the language here means every instance carries it from the start; a null value
        // is handed on as is.
        setAcceptLanguage( acceptLanguage );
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

}
