/*
 * Keeps a profile's raw membership_status string from the response and turns it into a
 * MembershipStatus only when the getter is called.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GroupMembership;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

import org.json.simple.JSONObject;

/**
 * A profile's membership of a group.
 */
public class GroupMembershipImpl extends AbstractGrokResource implements GroupMembership {

    private String mMembershipStatus;

    public GroupMembershipImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GroupMembershipImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mMembershipStatus = (String) o.get("membership_status");

    }

    public MembershipStatus getMemberhsipStatus() {
        // MembershipStatus.getMembershipStatus converts the value on every call, so the result
        // always follows the stored string. What null or unknown text becomes is decided by that
        // method.
        return MembershipStatus.getMembershipStatus(mMembershipStatus);
    }
}
