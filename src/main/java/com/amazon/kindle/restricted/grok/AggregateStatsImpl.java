/*
 * Reads a work's rating totals from one flat JSON object, whether it comes from a fresh response
 * or a cached row, because both of the parent's parse paths end in parseJSON. The work_uri value
 * becomes the resource URI, replacing the URI the row path restored from column 1.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.AggregateStats;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * How many readers gave a work each star rating.
 */
public class AggregateStatsImpl extends AbstractGrokResource implements AggregateStats {

    /**
     * These fields are set only in parseJSON, which runs inside the super constructor; they have
     * no initializers, so nothing resets them after it.
     */
    private long mRatingsCount;
    private long mRatingsDist1;
    private long mRatingsDist2;
    private long mRatingsDist3;
    private long mRatingsDist4;
    private long mRatingsDist5;

    public AggregateStatsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public AggregateStatsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Fails with GrokResourceException if the body is not a JSON object.
        JSONObject o = parseObject();
        // A missing work_uri sets mURI to null, even on the row path, where column 1 had supplied
        // a value.
        mURI = (String) o.get("work_uri");
        // Missing counts read as 0 through toLong. The total is taken as sent rather than summed
        // from the five star counts, so the two can disagree.
        mRatingsCount = toLong(o.get("ratings_count"));
        mRatingsDist1 = toLong(o.get("ratings_dist_1"));
        mRatingsDist2 = toLong(o.get("ratings_dist_2"));
        mRatingsDist3 = toLong(o.get("ratings_dist_3"));
        mRatingsDist4 = toLong(o.get("ratings_dist_4"));
        mRatingsDist5 = toLong(o.get("ratings_dist_5"));
    }

    public long getRatingsCount() {
        return mRatingsCount;
    }

    public long getRatingsDist1() {
        return mRatingsDist1;
    }

    public long getRatingsDist2() {
        return mRatingsDist2;
    }

    public long getRatingsDist3() {
        return mRatingsDist3;
    }

    public long getRatingsDist4() {
        return mRatingsDist4;
    }

    public long getRatingsDist5() {
        return mRatingsDist5;
    }
}
