/*
 * Holds one page of a profile's social connections and sorts each listed person into pending
 * friend, friend, followee and follower sets. parse(request, response) first reads the owner, page
 * token and collection type from a GetSocialRequest, then hands over to the base collection.
 * parseJSON reads the page: it stores the next page token, clears the four sets and walks the
 * "relationships" array. For each entry it records the person's URI in mURIs and adds it to sets
 * according to the actor relationship tags. The collection type decides whether an entry's person
 * is its "source" or its "target".
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.People;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PeopleImpl extends AbstractGrokCollection implements People
{
    /**
     * Raw sets of profile URIs, created or cleared at the start of each parse. They stay null
     * until a page with a "relationships" array is parsed.
     */
    private Set    mPendingFriends;
    private Set    mFriends;
    private Set    mFollowees;
    private Set    mFollowers;
    
    /********************************
     * Constructor
     ********************************/
    public PeopleImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }
    
    public PeopleImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }
    
    /********************************
     * Interface Getters
     ********************************/
    public GrokResource getMutable() { return this; }
    
    public boolean isPendingFriend(String profileURI) {
        return (mPendingFriends != null) && (mPendingFriends.contains(profileURI));
    }
    public boolean isFriend(String profileURI) {
        return (mFriends != null) && (mFriends.contains(profileURI));
    }
    public boolean isFollowee(String profileURI) {
        return (mFollowees != null) && (mFollowees.contains(profileURI));
    }
    public boolean isFollower(String profileURI)   {
        return (mFollowers != null) && (mFollowers.contains(profileURI));
    }
    
    /********************************
     * Interface Setters
     ********************************/
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        // Any other request type skips this setup and leaves owner, token and type as they were.
        if (request instanceof GetSocialRequest)
        {
            GetSocialRequest req = (GetSocialRequest) request;
            this.mOwnerURI = GrokResourceUtils.getProfileURI(req.getProfileType(), req.getProfileId());
            this.mToken = req.getStartAfter();
            // mType must be set before relationships are read; parseRelationship returns null for
            // every entry while mType is null.
            this.mType = GrokResourceUtils.getCollectionType(req.getEdges(), GrokResourceUtils.listToString(req.getRelationshipTypes()));
        }
        super.parse(request, response);
    }
    
    /**
     * Return set of people URIs for given relationship status
     * ("friend", "followee" or "follower").
     */
    public Set getURIsForRelationshipStatus(String status) {
        // Returns the stored set itself, or null before any parse. Pending friends cannot be
        // fetched here: "sentPendingRequest" reaches the exception branch.
        Set currentSet;
        if (status.equals("friend")) {
            currentSet = mFriends;
        } else if (status.equals("followee")) {
            currentSet = mFollowees;
        } else if (status.equals("follower")) {
            currentSet = mFollowers;
        } else {
            throw new RuntimeException("Unrecognized Relationship status:["+status+"]");
        }
        return currentSet;
    }
    
    /********************************
     * JSON Entries
     * 
     *  {
     *      "next_page_token":"token",
     *      "relationships":
     *      [
     *          {
     *              "target":"urn:amazon:profile:<profileId>",
     *              "edge":"inEdges",
     *              "source":"urn:amazon:profile:<profileId>",
     *              "actor_relationships":["sentPendingRequest"]
     *          }
     *      ]
     *  }
     ********************************/
    protected void parseJSON()
    {
        // Falls back to the raw JSON when no resources string is set; with neither one, nothing is
        // parsed.
        if(mResources == null)
        {
            if(mJSON != null) mResources = mJSON;
            else return;
        }
        
        JSONObject jsonObj = (JSONObject) JSONValue.parse(mResources);
        this.mNextPageToken = (String)jsonObj.get("next_page_token");
        JSONArray jsonRelationshipEntries = (JSONArray) jsonObj.get("relationships");
        // Without a "relationships" array, mURIs and the four sets keep their values from the
        // previous parse.
        if(jsonRelationshipEntries != null)
        {
            // Sized to the entry count. An entry with no usable URI leaves a null slot at its
            // position.
            this.mURIs = new String[jsonRelationshipEntries.size()];
            int i = 0;

            // Sets are reused and cleared so each parse reflects only the current page.
            if (this.mPendingFriends == null) {
                mPendingFriends = new HashSet <String> ();
            } else {
                this.mPendingFriends.clear();
            }
            if (this.mFriends == null) {
                mFriends = new HashSet <String> ();
            } else {
                this.mFriends.clear();
            }
            if (this.mFollowees == null) {
                mFollowees = new HashSet <String> ();
            } else {
                this.mFollowees.clear();
            }
            if (this.mFollowers == null) {
                mFollowers = new HashSet <String> ();
            } else {
                this.mFollowers.clear();
            }

            for(Iterator it = jsonRelationshipEntries.iterator(); it.hasNext();)
            {
                JSONObject n = (JSONObject) it.next();
                mURIs[i++] = parseRelationship(n);
            }
            mCount = mURIs.length;
        }

    }

    /** When each listed relationship was made, by profile URI. */
    private java.util.Map<String, Long> mTimes;

    public Long getTimeForProfileUri(String profileUri)
    {
        return mTimes == null ? null : mTimes.get(profileUri);
    }

    private String parseRelationship(JSONObject json)
    {
        String profileURI = null;
        if (json != null && mType != null)
        {
            String sourceTargetString = "";
            // For an "inEdges" collection the listed person is the one the edge comes from, so
            // "source" is read. With the sample entry, the source profile URI goes into mURIs.
            if (mType.indexOf("inEdges") >= 0)
            {
                sourceTargetString = "source";
            } else
            {
                sourceTargetString = "target";
            }
            profileURI = (String) json.get(sourceTargetString);
            if (mTimes == null)
            {
                mTimes = new java.util.HashMap<String, Long>();
            }
            if (profileURI != null && json.get("timestamp") != null)
            {
                mTimes.put(profileURI, (Long) json.get("timestamp"));
            }
            if (profileURI == null)
            {
                profileURI = null;
            } else 
            {
                JSONArray jsonActorRelationships = (JSONArray) json.get("actor_relationships");

                // An entry with no tag array still contributes its URI to mURIs but joins no set.
                if (jsonActorRelationships != null)
                {

                    for (java.util.Iterator it = jsonActorRelationships.iterator(); it.hasNext();)
                    {
                        // Trim the string of any surrounding whitespace before comparing
                        String actorRelationship = ((String) it.next());
                        // Tags are trimmed, so " friend " matches "friend". Null tags and
                        // unrecognized tags are skipped.
                        if(actorRelationship != null) {
                            actorRelationship = actorRelationship.trim();
                            
                            // One entry can carry several tags and so land in more than one set.
                            if ("sentPendingRequest".equals(actorRelationship)) {
                               mPendingFriends.add(profileURI);
                            } else if ("friend".equals(actorRelationship)) {
                               mFriends.add(profileURI);
                            } else if ("follower".equals(actorRelationship)) {
                               mFollowees.add(profileURI);
                            } else if ("followee".equals(actorRelationship)) {
                               mFollowers.add(profileURI);
                            }
                        }
                        
                    }
                }
            }

        }

        // Null when the JSON or mType is missing or the chosen source/target key is absent.
        return profileURI;
    }
}
