/*
 * Models one user profile, filled either from a service request and response or from a stored row
 * through the base class, or from profile JSON in parseJSON. parseJSON reads the URI first and
 * derives the profile type and id from it, then reads the names, image, edit flag, description and
 * social networks. Relationship tags are not read from JSON; they arrive only through
 * setRelationships, and every relationship check reads that one set. Profiles compare equal by URI
 * alone, so two instances loaded by different paths match when their URIs agree.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableProfileImpl extends AbstractGrokResource implements MutableProfile
{
    private String  mId;
    private LString mDisplayName;
    private LString mPublicName;
    private String  mImageURL;
    private String  mWebUrl;
    private String  mAuthorUri;
    private String  mType;
    private LString mDescription;
    /**
     * Filled from the optional "social_networks" array through GrokResourceUtils.getStringArray,
     * and returned as the same array reference by the getter.
     */
    private String[] mSocialNetworks;
    private boolean mIsBlocked;
    private boolean mCanEditName;
    private boolean mIsPrivate;

    /**
     * Raw set of relationship tag strings such as "friend" or "follower". While it is null, every
     * relationship check returns false instead of failing.
     */
    private Set relationshipTypes;

    /********************************
     * Constructor
     ********************************/
    public MutableProfileImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }

    public MutableProfileImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }

    /********************************
     * Interface getters
     ********************************/
    public String   getId()         { return mId;     }
    public LString  getDisplayName(){ return mDisplayName; }
    public LString  getPublicName() { return mPublicName; }
    public String   getImageURL()   { return mImageURL; }
    public String   getWebUrl()     { return mWebUrl; }
    public String   getAuthorUri()  { return mAuthorUri; }
    public String[] getSocialNetworks() { return mSocialNetworks; }
    public String   getType()       { return mType;   }
    public LString  getDescription(){ return mDescription; }
    /**
     * Either tag counts, so a profile tagged only "topFriend" still reports true here.
     */
    public boolean  isFriend()       { return (relationshipTypes != null) && (relationshipTypes.contains("friend")||relationshipTypes.contains("topFriend")); }
    public boolean  isPendingFriend(){ return (relationshipTypes != null) && relationshipTypes.contains("sentPendingRequest"); }
    public boolean  isFollowee()     { return (relationshipTypes != null) && relationshipTypes.contains("followee");  }
    public boolean  isBlocked()      { return mIsBlocked; }
    public boolean  isPrivate()      { return mIsPrivate; }
    public boolean  isFollower()     { return (relationshipTypes != null) && relationshipTypes.contains("follower");  }
    public boolean  isCanEditName()      { return mCanEditName; }
    /**
     * Hands back the stored set itself, so changes made by a caller show up in the relationship
     * checks.
     */
    public Set getRelationshipTypes()      { return relationshipTypes; }

    /********************************
     * Interface setters
     ********************************/
    public void setDisplayName(LString dn) { mDisplayName = dn; }
    public void setPublicName(LString pn) { mPublicName = pn; }
    public void setDescription(LString dn) { mDescription = dn; }
    public void setIsBlocked(boolean isBlocked) { mIsBlocked = isBlocked; }
    public void setRelationships(Set val) { relationshipTypes = val; }

    public GrokResource getMutable() { return this; }

    /*************************************
     * Supporting URIs for a profile is always the
     * associated profile stats URI
     *************************************/
    public String[] getSupportingURIs() {
        // Holds at most one entry, the stats URI derived from this profile's URI.
        List<String> supportingURIs = new ArrayList<String>();

        // With no URI yet, the result is an empty array rather than null.
        if (this.mURI != null) {
            supportingURIs.add(GrokResourceUtils.getProfileStatsURIFromProfile(this.mURI));
        }

        return supportingURIs.toArray(new String[supportingURIs.size()]);
    }

    /*************************************
     * Contract for Profile :  A profile is a single resource.
     * As such it is equal to any other profile with matching profile uri.
     *************************************/
    public boolean equals(Object obj) 
    {
        boolean result = false;
        // Any Profile implementation can match, not only this class.
        if (obj instanceof Profile) {
            Profile otherProfile = (Profile)obj;
            // A profile whose URI is null is never equal to anything, not even to itself.
            if (mURI != null && mURI.equals(otherProfile.getURI())) {
                result = true;
            }
        }
        return result;
    }
    /********************************
     * JSON Entries
     * Example JSON for a "Profile":
     * {
         "profile_uri": "urn:amazon:profile:XXXXXXXXXXXXXX",
         "profile_image_url": "http://images.example/general.svg",
         "display_name": {"default": "MyProfileName"},
         "public_name": {"default": "My Public Name"},
         "can_edit_name": true,
         "description": { "default":... }
         
     * }
     ********************************/
    protected void parseJSON() throws GrokResourceException
    {
        // Null or empty JSON leaves every field as it was.
        if (mJSON != null && !mJSON.isEmpty()) {
            JSONObject jsonProfile = (JSONObject)JSONValue.parse(mJSON);
            // JSON that does not parse also leaves the fields unchanged, without raising an error.
            if (jsonProfile == null) { // some error occured, can't do anything about it...
                return;
            }
            mURI          = (String) jsonProfile.get("profile_uri");
            // Type and id come from the URI text, not from separate JSON keys, so they always
            // follow "profile_uri".
            mType         = GrokResourceUtils.parseProfileTypeFromProfileURI( mURI );
            mId           = GrokResourceUtils.parseIdFromURI( mURI );
            mDisplayName  = GrokResourceUtils.parseLString((JSONObject) jsonProfile.get("display_name"));
            mPublicName   = GrokResourceUtils.parseLString((JSONObject) jsonProfile.get("public_name"));
            mImageURL     = (String) jsonProfile.get("profile_image_url");
            mWebUrl       = (String) jsonProfile.get("web_url");
            mAuthorUri    = (String) jsonProfile.get("author_uri");
            mCanEditName  = Boolean.TRUE.equals(jsonProfile.get("can_edit_name"));
            mIsPrivate    = Boolean.TRUE.equals(jsonProfile.get("private"));
            mDescription  = GrokResourceUtils.parseLString((JSONObject) jsonProfile.get("description"));
            mSocialNetworks =GrokResourceUtils.getStringArray((JSONArray) jsonProfile.get("social_networks"));

            // Only the URI, the derived type and the display name go to validate; the image,
            // description, social networks and public name may stay null.
            validate(new Object[] {mURI, mType,mDisplayName});
        }
    }

}
