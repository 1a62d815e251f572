/*
 * Wraps one review JSON object handed in by its caller, such as UserReviewsImpl, reading its URI,
 * text, spoiler flag, revision time, book URI and rating. The constructor serializes the object
 * into mJSON and parses it right away, so a bad object makes construction throw.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.UserReview;

import org.json.simple.JSONObject;

/**
 * One review of the viewer's, from its JSON object (review_uri, review_text, spoiler_flag,
 * last_revision_at, book_uri, rating); getJSON gives that object back.
 */
public class UserReviewImpl extends AbstractGrokResource implements UserReview {

    private ReviewText mReviewText;
    private boolean mSpoiler;
    private long mLastRevisionAt;
    private String mBookUri;
    private long mRating;

    public UserReviewImpl(JSONObject json) throws GrokResourceException {
        // A null json throws NullPointerException here, before any parsing happens.
        mJSON = json.toJSONString();
        parseJSON();
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mURI = (String) o.get("review_uri");
        final JSONObject text = (JSONObject) o.get("review_text");
        // The anonymous ReviewText keeps the JSON object and reads "text" on each call. With no
        // "review_text" entry, getReviewText returns null instead of a ReviewText with empty text.
        mReviewText = text == null ? null : new ReviewText() {
            public String getText() {
                return (String) text.get("text");
            }
        };
        // Only a JSON true counts as a spoiler; a missing flag, or the string "true", gives false.
        mSpoiler = Boolean.TRUE.equals(o.get("spoiler_flag"));
        mLastRevisionAt = toLong(o.get("last_revision_at"));
        mBookUri = (String) o.get("book_uri");
        mRating = toLong(o.get("rating"));
    }

    public String getReviewUri() {
        return mURI;
    }

    public ReviewText getReviewText() {
        return mReviewText;
    }

    public boolean isSpoiler() {
        return mSpoiler;
    }

    public long getLastRevisionAt() {
        return mLastRevisionAt;
    }

    public String getBookUri() {
        return mBookUri;
    }

    public long getRating() {
        return mRating;
    }
}
