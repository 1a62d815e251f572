/*
 * Parses the viewer's ad targeting settings, from a response or a stored row, taking the
 * "user_targeting_settings" object as one UserTargetingSettings value.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.UserTargeting;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;

/**
 * The viewer's ad targeting settings ("user_targeting_settings").
 */
public class UserTargetingImpl extends AbstractGrokResource implements UserTargeting {

    private UserTargetingSettings mSettings;

    public UserTargetingImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public UserTargetingImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // The settings object is passed on as it is, so a missing object reaches the
        // UserTargetingSettings constructor as null.
        mSettings = new UserTargetingSettings((JSONObject) parseObject().get("user_targeting_settings"));
    }

    public UserTargetingSettings getUserTargetingSettings() {
        return mSettings;
    }
}
