package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.restricted.grok.GroupPrivacyAccessType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GetUserGroupsListRequest is a Grok request object used to hold parameters
 * for the Group service call operation.
 * <p>
 * Fields to be used for paging the profile request may be set at construction
 * time or using their corresponding setter method(s).
 * <p>
 */
public class GetUserGroupsListRequest extends GrokServiceRequest {

    /**
     * The default limit if it's not overridden.
     */
    public static final Integer DEFAULT_LIMIT = 10;

    /**
     * The access types that will be used in the request.
     */
    private List accessTypes = new ArrayList();

    /**
     * The profileId resource to retrieve.
     */
    private final String profileId;

    /**
     * The type of profile. Currently hardcoded to value Goodreads.
     */
    private String profileType;

    /**
     * An integer that indicates the maximum number of records returned within the response.
     */
    private Integer limit;

    /**
     * Provides the next page token which helps determine the page in the paged result.
     */
    private String nextPageToken;

    /**
     * Creates an instance of GetUserGroupsListRequest
     *
     * @param profileId    the user identifier
     * @param nextPageToken the page for pagination operation
     * @param accessTypes   the group access type
     */
    public GetUserGroupsListRequest(String profileId, String nextPageToken, List accessTypes) {
        // The profile type is fixed, and the limit starts at the default, so limit is never null.
        this.profileId = profileId;
        this.profileType = "goodreads";
        this.limit = DEFAULT_LIMIT;
        this.nextPageToken = nextPageToken;

        // accessTypes must not be null, and every element must be a GroupPrivacyAccessType or a
        // ClassCastException is thrown. Their string forms are copied into this object's own list.
        for (Iterator iter = accessTypes.iterator(); iter.hasNext(); ) {
            this.accessTypes.add(((GroupPrivacyAccessType)iter.next()).toString());
        }
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_USER_GROUPS_LIST;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net .URL)
     *
     * Sets the url variables necessary for sending the request to the server.
     */
    @Override
    public URL setUrlVariables(URL baseUrl) throws MalformedURLException {
        // baseUrl must not be null, because it is read without a check.
        String file = baseUrl.getFile();
        file = StringUtil.replace(file, "$PROFILEID", profileId);
        file = StringUtil.replace(file, "$PROFILETYPE", profileType);
        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), file);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    @Override
    public Map getUrlParameters() {
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("start_after", nextPageToken);

        String typesString = listToString(accessTypes);
        // access_types is added only when listToString returns a non-null value. start_after and
        // limit are always present.
        if (typesString != null) {
            parameterMap.put("access_types", typesString);
        }

        // limit can be used without a null check because the constructor and setLimit never leave
        // it null.
        parameterMap.put("limit", limit.toString());
        return parameterMap;
    }

    /**
     * The limit of the number of elements retrieved by this
     * request; the limit must be > 0.
     *
     * @param limit The limit of the number of elements retrieved by this request.
     */
    public void setLimit(Integer limit) {
        // Unboxing a null limit throws NullPointerException. Zero and negative values throw
        // IllegalArgumentException.
        if (limit > 0) {
            this.limit = limit;
        } else {
            throw new IllegalArgumentException("Limit must be > 0");
        }
    }

    /**
     * @return limit
     */
    public int getLimit() {
        // The Integer field is unboxed here to match the int return type.
        return this.limit;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    /**
     * @return the next page token
     */
    public String getNextPageToken() {
        return this.nextPageToken;
    }

    /**
     * @return Get profile id
     */
    public String getProfileId() {
        return this.profileId;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.getUserGroupsList";
    }
}
