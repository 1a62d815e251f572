/*
 * Parses one person's reading-challenge entry: its URI, the numerator and denominator of the
 * progress, and a web link.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.UserChallenge;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * One person's entry in a reading challenge: books read of the books pledged.
 */
public class UserChallengeImpl extends AbstractGrokResource implements UserChallenge {

    private int mNumerator;
    private int mDenominator;
    private String mWebUrl;

    public UserChallengeImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public UserChallengeImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mURI = (String) o.get("user_challenge_uri");
        // Each count goes through toLong and is narrowed to int with a cast, so a value outside
        // the int range would wrap. Ordinary values such as 12 of 50 pledged stay 12 and 50.
        mNumerator = (int) toLong(o.get("numerator"));
        // Stored as given, which may be 0; any ratio computed from these two values must allow for
        // that.
        mDenominator = (int) toLong(o.get("denominator"));
        mWebUrl = (String) o.get("web_url");
    }

    public int getNumerator() {
        return mNumerator;
    }

    public int getDenominator() {
        return mDenominator;
    }

    public String getWebUrl() {
        return mWebUrl;
    }
}
