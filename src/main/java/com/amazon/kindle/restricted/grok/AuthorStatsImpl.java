/*
 * Holds an author's ratings count, text reviews count and average rating, read from a server
 * reply. The parseJSON method reads the JSON text in the inherited mJSON field and fills the three
 * fields that the getters return.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.AuthorStats;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AuthorStatsImpl extends AbstractGrokResource implements AuthorStats {
    private int mRatingsCount;
    private int mTextReviewsCount;
    private float mAverageRating;
    
    /**
      * Construct with server response.
      * @param request
      * @param reply
      * @throws GrokResourceException
      */
    public AuthorStatsImpl(GrokServiceRequest request, GrokServiceResponse reply)throws GrokResourceException {
        super(request, reply);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // The json-simple parser returns null for text it cannot read, and that case is reported
        // as GrokResourceException code 1.
        JSONObject obj = (JSONObject)JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException(1);
        }
        
        // The json-simple parser yields integers as Long, so a missing count becomes 0, and
        // intValue wraps values beyond the int range.
        Long r = (Long)obj.get("ratings_count");
        mRatingsCount = r != null ? r.intValue() : 0;
        r = (Long)obj.get("text_reviews_count");
        mTextReviewsCount = r != null ? r.intValue() : 0;
        // A whole-number average such as 4 arrives as Long, not Double, so it is read as a
        // Number.
        Number avg = (Number)obj.get("average_rating");
        // A missing average becomes 0, which cannot be told apart from a real average of 0.
        mAverageRating = avg != null ? avg.floatValue() : 0;
    }

    public float getAverageRating() {
        return mAverageRating;
    }

    public int getRatingsCount() {
        return mRatingsCount;
    }

    public int getTextReviewsCount() {
        return mTextReviewsCount;
    }    
}
