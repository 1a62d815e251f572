/*
 * Fetches part of a user's social model with a GET. The profile type, id and requested edges are
 * written into the endpoint path by setUrlVariables, while the optional book URI,
 * relationship-type and bookshelf filters, limit and start_after cursor go into the query map from
 * getUrlParameters. Every field has a setter, so a caller can adjust filters or advance the cursor
 * between calls, and both methods read the current values each time they run.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request for fetching a social model from the Grok service.
 */
public class GetSocialRequest extends GrokServiceRequest implements Dependency.ProfileRelated {
    private static final String URL_KEY = "cmd.grok.social";
    /**
     * The HTTP status code for a not authorized response.
     */
    public static final int HTTP_STATUS_CODE_NOT_AUTHORIZED = 401;
    
    /** Profile id */
    private String mProfileId;

    /** Profile type */
    private String mProfileType;

    /** The book uri */
    private String mBookURI;
    
    /** What edges the caller wants to fetch from the social model. */
    private String mEdges;

    /** Relationship types to filter on */
    private List mRelationshipTypes;

    /** Bookshelves to filter on */
    private List mBookShelves;
    
    /**
     * Null leaves limit as a null value in the map; otherwise its decimal text is sent, e.g. 50
     * becomes "50".
     */
    private Integer mLimit;
    
    private String mStartAfter;
    
    /**
     * Request for fetching a social model via the grok service.
     *
     * @param profileType The profile type to fetch.
     * @param profileId The id of the user profile to fetch.
     * @param edges The social model edges you want to fetch.
     */
    public GetSocialRequest(String profileType, String profileId, String edges) {
        // Book URI, filters, limit and cursor start null and are filled only by their setters.
        mProfileType = profileType;
        mProfileId = profileId;
        mEdges = edges;
    }
    
    public String getProfileType() {
        return mProfileType;
    }

    public void setProfileType(String profileType) {
        mProfileType = profileType;
    }
    
    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public String getBookURI() {
        return mBookURI;
    }

    public void setBookURI(String bookURI) {
        this.mBookURI = bookURI;
    }
    
    public String getEdges() {
        return mEdges;
    }

    public void setEdges(String edges) {
        mEdges = edges;
    }

    public List getRelationshipTypes() {
        return mRelationshipTypes;
    }

    public void setRelationshipTypes(List relationshipTypes) {
        this.mRelationshipTypes = relationshipTypes;
    }

    public List getBookShelves() {
        return mBookShelves;
    }

    public void setBookShelves(List bookShelves) {
        this.mBookShelves = bookShelves;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public String getStartAfter() {
        return mStartAfter;
    }

    public void setStartAfter(String startAfter) {
        mStartAfter = startAfter;
    }

    /**
     * @see GrokServiceRequest#getHttpRequestMethod()
     */
    public String getHttpRequestMethod() {
        return "GET";
    }

    /**
     * @see GrokServiceRequest#getURLKey()
     */
    public String getURLKey() {
        return URL_KEY;
    }
    
    /**
     * @see GrokServiceRequest#setUrlVariables(java.net.URL)
     */
    public URL setUrlVariables(URL url) throws MalformedURLException {
        URL requestURL = null;
        if (url != null) {
            String file = url.getFile();
            // Replacement runs in the order type, id, edges on the path-and-query text; e.g.
            // /$PROFILETYPE/$PROFILEID/$EDGES with customer, 7 and friends gives
            // /customer/7/friends. A field StringUtil.isNotEmpty rejects is written as empty text.
            file = StringUtil.replace(file, "$PROFILETYPE", StringUtil.isNotEmpty(mProfileType) ? mProfileType : "");
            file = StringUtil.replace(file, "$PROFILEID", StringUtil.isNotEmpty(mProfileId) ? mProfileId : "");
            file = StringUtil.replace(file, "$EDGES", StringUtil.isNotEmpty(mEdges) ? mEdges : "");
            // Protocol, host and port come from the template; user info and any fragment are not
            // kept.
            requestURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
        }
        
        return requestURL;
    }

    /**
     * Returns the GET parameters for this request
     */
    public Map getUrlParameters() {
        Map result = new HashMap();

        // Both lists pass through the inherited listToString; every key is put even when its field
        // is null, so the map always holds five entries.
        result.put("relationship_types", listToString(mRelationshipTypes));
        result.put("book_shelves", listToString(mBookShelves));
        result.put("book_uri", mBookURI);
        result.put("limit", mLimit != null ? mLimit.toString() : null);
        result.put("start_after", mStartAfter);
        
        return result;
    }
}
