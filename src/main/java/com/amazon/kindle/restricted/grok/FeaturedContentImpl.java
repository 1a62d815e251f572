/*
 * Turns a Grok service JSON reply into one featured-content item with title text, like and comment
 * counts and two URLs. parseJSON reads the inherited mJSON string and fills the five fields from
 * only the first entry of featured_content_items. It then passes the three strings to validate.
 * equals and hashCode use the same five fields, so equal objects share a hash.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.FeaturedContent;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FeaturedContentImpl extends AbstractGrokResource implements FeaturedContent {

    private String text;
    private long likesCount;
    private long commentsCount;
    private String webUrl;
    private String imageUrl;

    public FeaturedContentImpl(GrokServiceRequest pGrokRequest, GrokServiceResponse pGrokResponse)
            throws GrokResourceException {
        super(pGrokRequest, pGrokResponse);
    }

    public FeaturedContentImpl(ResultSet pResultSet) throws GrokResourceException {
        super(pResultSet);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // An absent or zero-length body fails with code 1 before any parsing is tried.
        if (mJSON == null || mJSON.isEmpty()) {
            throw new GrokResourceException("null or empty XML", 1);
        }

        // A missing key, an empty array or a value of another type ends in a runtime exception
        // here, which is reported as a GrokResourceException.
        try {
            JSONObject root = (JSONObject)JSONValue.parse(mJSON);
            JSONArray items = (JSONArray)root.get("featured_content_items");
            // Only the first entry is read; any further items in the array are ignored.
            JSONObject firstItem = (JSONObject)items.get(0);
            JSONObject titleObject = (JSONObject)firstItem.get("title");
            // A missing title object leaves text null rather than failing here, and that null then
            // goes to validate.
            this.text = titleObject != null ? (String)titleObject.get("text") : null;
            this.likesCount = (Long)firstItem.get("likes_count");
            this.commentsCount = (Long)firstItem.get("comments_count");
            this.webUrl = (String)firstItem.get("web_url");
            this.imageUrl = (String)firstItem.get("image_url");
        } catch (RuntimeException e) {
            // The caught exception is not chained, so only this message and code 1 reach the
            // caller.
            throw new GrokResourceException("invalid featured content JSON", 1);
        }
        validate(new Object[]{this.text, this.webUrl, this.imageUrl});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a FeaturedContentImpl.
        if (o == null || getClass() != o.getClass())
            return false;
        FeaturedContentImpl that = (FeaturedContentImpl)o;
        if (likesCount != that.likesCount)
            return false;
        if (commentsCount != that.commentsCount)
            return false;
        if (text != null ? !text.equals(that.text) : that.text != null)
            return false;
        if (webUrl != null ? !webUrl.equals(that.webUrl) : that.webUrl != null)
            return false;
        return imageUrl != null ? imageUrl.equals(that.imageUrl) : that.imageUrl == null;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        // Each long is folded into an int by XOR of its high and low halves: 4294967297 has high
        // half 1 and low half 1, the XOR gives 4294967296, and the int cast keeps the low 32 bits,
        // 0.
        result = 31 * result + (int)(likesCount ^ (likesCount >>> 32));
        result = 31 * result + (int)(commentsCount ^ (commentsCount >>> 32));
        result = 31 * result + (webUrl != null ? webUrl.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }

    @Override
    public long getCommentsCount() {
        return commentsCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public long getLikesCount() {
        return likesCount;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

}
