package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Challenge;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Challenge resource parsed from a service response; title, description and annual metadata are
 * required once a title is present.
 */
public class ChallengeImpl extends AbstractGrokResource implements Challenge {

    /** The type of challenge */
    private String challengeType;

    /** The URI of the creator */
    private String creatorUri;

    /** The title of the challenge */
    private LString title;

    /** The description of the challenge */
    private LString description;

    /** The annual metadata related to the specific annual challenge */
    private ChallengeAnnualMetadata annualMetadata;

	
	public ChallengeImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        parse(request, response);
    }
	
	/**
	 * Parse JSON
	 */
	@Override
	protected void parseJSON() throws GrokResourceException {
		JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
		if (obj == null) {
            throw new GrokResourceException("null JSON", 1);
        }
		// A response without a title leaves every field null, and equals and hashCode on such an
		// instance throw.
		if (!obj.containsKey("title")) {
			return;
		}
		
		mURI = (String) obj.get("uri");
		creatorUri = (String) obj.get("creator_uri");
		
		JSONObject titleObj = (JSONObject) obj.get("title");
		// Title, description and annual_metadata must all be objects here; a missing one throws.
		title = new LString((String) titleObj.get("text"), (String) titleObj.get("language"));
		JSONObject descObj = (JSONObject) obj.get("description");
		description = new LString((String) descObj.get("text"), (String) descObj.get("language"));
		
		challengeType = (String) obj.get("challenge_type");
		JSONObject metadataObj = (JSONObject) obj.get("annual_metadata");
		annualMetadata = new ChallengeAnnualMetadata((Long) metadataObj.get("year"),
		                                             (String) metadataObj.get("primary_color"), 
		                                             (String) metadataObj.get("background_color"),
		                                             (String) metadataObj.get("challenge_image"),
		                                             (String) metadataObj.get("completed_image"));
	}
	
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ChallengeImpl challenge = (ChallengeImpl) obj;

        if (creatorUri == null ? challenge.getCreatorUri() != null : !creatorUri.equals(challenge.getCreatorUri())) {
            return false;
        }

        if(!title.equals(challenge.getTitle())) {
            return false;
        }

        if(!description.equals(challenge.getDescription())) {
            return false;
        }

        if(!annualMetadata.equals(challenge.getAnnualMetadata())) {
            return false;
        }

        return challengeType.equals(challenge.getChallengeType());
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        // A null creatorUri leaves the hash unchanged instead of adding a 0 term.
        result = creatorUri != null ? 31 * result + creatorUri.hashCode() : result;
        result = 31 * result + description.hashCode();
        result = 31 * result + challengeType.hashCode();
        return result;
    }

    /**
     * Retrieves the annual metadata of a challenge.
     *
     * @return The annual metadata of the challenge.
     */
    @Override
    public ChallengeAnnualMetadata getAnnualMetadata() {
        return annualMetadata;
    }

    /**
     * Retrieves the type of a challenge.
     *
     * @return The challenge type.
     */
    public String getChallengeType() {
        return challengeType;
    }

    /**
     * Retrieves the URI of the creator of a challenge.
     *
     * @return The creator URI.
     */
    public String getCreatorUri() {
        return creatorUri;
    }

    /**
     * Retrieves the description of a challenge.
     *
     * @return The challenge description.
     */
    public LString getDescription() {
        return description;
    }

    @Override
    public LString getTitle() {
        return title;
    }
}
