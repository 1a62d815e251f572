/*
 * Copies a group's fields out of the response's JSON object in parseJSON, so the getters return
 * stored values. The group_uri fills both the inherited mURI and mGroupUri. The member count and
 * the last-activity time go through the inherited toLong and toDate helpers, and the privacy type
 * is kept as raw text until it is asked for.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Group;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import java.util.Date;
import org.json.simple.JSONObject;

/**
 * A group: title, description, picture, privacy, members and last activity.
 */
public class GroupImpl extends AbstractGrokResource implements Group {

    private String mGroupUri;
    private String mTitle;
    private String mDescription;
    private String mImageUrl;
    private boolean mAdultsOnly;
    private long mMemberCount;
    private Date mLastActivity;

    private String mPrivacyAccessType;

    public GroupImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GroupImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mPrivacyAccessType = (String) o.get("privacy_access_type");
        mURI = (String) o.get("group_uri");
        mGroupUri = (String) o.get("group_uri");
        mTitle = (String) o.get("title");
        mDescription = (String) o.get("description");
        mImageUrl = (String) o.get("image_url");
        // Only a JSON boolean true counts. A missing key, a null value or the string "true" all
        // give false.
        mAdultsOnly = Boolean.TRUE.equals(o.get("adults_only"));
        mMemberCount = toLong(o.get("member_count"));
        mLastActivity = toDate(o.get("last_activity_at"));
    }

    public String getGroupUri() {
        return mGroupUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isAdultsOnly() {
        return mAdultsOnly;
    }

    public long getMemberCount() {
        return mMemberCount;
    }

    public Date getLastActivity() {
        return mLastActivity;
    }

    public GroupPrivacyAccessType getPrivacyAccessType() {
        // The value is converted on each call, and null gives null. Otherwise the text is
        // upper-cased with Locale.ROOT and looked up by name, so "public" gives PUBLIC. A name
        // outside the four constants makes valueOf throw IllegalArgumentException.
        return GroupPrivacyAccessType.fromString(mPrivacyAccessType);
    }
}
