package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The viewer's reviews of the books asked for ("reviews" entries); parse builds them.
 */
public class UserReviewsImpl extends AbstractGrokResource implements UserReviews {

    private List mReviews;

    public UserReviewsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public UserReviewsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() {
        parse();
    }

    /**
     * Builds the reviews from the JSON; a review that fails to parse is left out.
     */
    public void parse() {
        mReviews = new ArrayList();
        try {
            JSONArray reviews = (JSONArray) parseObject().get("reviews");
            for (int i = 0; reviews != null && i < reviews.size(); i++) {
                try {
                    mReviews.add(new UserReviewImpl((JSONObject) reviews.get(i)));
                } catch (GrokResourceException e) {
                    // this review is left out
                }
            }
        } catch (GrokResourceException e) {
            // no reviews
        }
    }

    public List getReviews() {
        return mReviews;
    }
}
